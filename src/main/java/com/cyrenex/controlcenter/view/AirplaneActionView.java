/*
 * Toggle view for airplane mode: it writes the airplane_mode_on setting, fades itself to full
 * alpha when on or 0.3 when off, and announces the change by broadcast. The animating flag set by
 * setAirplaneMode makes the next refreshAlpha skip once, so a refresh that arrives during the 300
 * ms fade does not snap the alpha.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;

public class AirplaneActionView extends ImageViewClickAnimation
{
    public AirplaneActionView(Context context)
    {
        super(context);
    }

    public AirplaneActionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AirplaneActionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final void setAirplaneMode(boolean airplaneMode)
    {
        // 值为1表示打开飞行模式，0则表示关闭。
        int i = airplaneMode ? 1 : 0;
        // Before JELLY_BEAN_MR1 the setting lives in Settings.System, and later in
        // Settings.Global; isAirplaneModeOn reads from the same table.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", i);
        }
        else
        {
            Settings.Global.putInt(context.getContentResolver(), "airplane_mode_on", i);
        }
        animating = true;
        if (airplaneMode)
        {
            animate().setDuration(300L).alpha(1.0F).start();
        }
        else
        {
            animate().setDuration(300L).alpha(0.3F).start();
        }
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        // The broadcast carries the new state as the boolean extra "state".
        intent.putExtra("state", airplaneMode);
        context.sendBroadcast(intent);
    }

    public final boolean isAirplaneModeOn()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // A missing setting reads as 0, so it counts as off.
            return 0 != Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        }
        else
        {
            return 0 != Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        }
    }

    public final void refreshAlpha()
    {
        if (animating)
        {
            animating = false;
        }
        else
        {
            if (isAirplaneModeOn())
            {
                setAlpha(1.0F);
            }
            else
            {
                setAlpha(0.3F);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (isAirplaneModeOn())
        {
            // On attach, the alpha fades to match the stored setting.
            this.animate().setDuration(300L).alpha(1.0F).start();
        }
        else
        {
            this.animate().setDuration(300L).alpha(0.3F).start();
        }
    }
}
