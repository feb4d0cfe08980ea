/*
 * Toggle view for Bluetooth using the default adapter. setBluetoothEnabled turns the adapter on or
 * off and fades the view to alpha 1 or 0.3, and isBluetoothEnabled reports the adapter state.
 * refreshAlpha syncs the alpha to that state unless a fade has just started.
 */
package com.cyrenex.controlcenter.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;

public class BluetoothActionView extends ImageViewClickAnimation
{
    /**
     * getDefaultAdapter returns null on devices without Bluetooth; each method then treats
     * Bluetooth as off or does nothing.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothActionView(Context context)
    {
        super(context);
    }

    public BluetoothActionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BluetoothActionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final void setBluetoothEnabled(boolean enabled)
    {
        if (bluetoothAdapter != null)
        {
            try
            {
                if (enabled)
                {
                    bluetoothAdapter.enable();
                    animate().setDuration(300L).alpha(1.0F).start();
                }
                else
                {
                    bluetoothAdapter.disable();
                    animate().setDuration( 300L).alpha(0.3F).start();
                }
                // The flag is set only after the call and the fade succeed; if enable or disable
                // throws, neither the fade nor the flag happens.
                animating = true;
            }
            catch (Throwable error)
            {
                error.printStackTrace();
            }
        }
    }

    public final boolean isBluetoothEnabled()
    {
        // Any error while querying the adapter is printed and reported as disabled.
        try
        {
            if (bluetoothAdapter != null)
            {
                return bluetoothAdapter.isEnabled();
            }
        }
        catch (Throwable error)
        {
            error.printStackTrace();
        }
        return false;
    }

    public final void refreshAlpha()
    {
        if (animating)
        {
            animating = false;
        }
        else
        {
            if (isBluetoothEnabled())
            {
                this.setAlpha(1.0F);
            }
            else
            {
                this.setAlpha(0.3F);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (isBluetoothEnabled())
        {
            animate().setDuration(300L).alpha(1.0F).start();
        }
        else
        {
            animate().setDuration(300L).alpha(0.3F).start();
        }
    }
}
