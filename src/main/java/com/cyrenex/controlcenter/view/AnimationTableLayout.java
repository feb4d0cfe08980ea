package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TableLayout;

import com.cyrenex.controlcenter.inland.R;

/**
 * Table that scales up while pressed and returns to normal size on release or cancel.
 */
public class AnimationTableLayout extends TableLayout
{
    private float pressedScale = 1.1F;

    public AnimationTableLayout( Context context )
    {
        super( context );
    }

    public AnimationTableLayout( Context context , AttributeSet attrs )
    {
        super( context , attrs );
        // Reads the animationValue attribute as the pressed scale, defaulting to 1.1. The
        // single-context constructor always uses 1.1.
        TypedArray a = context.obtainStyledAttributes( attrs , new int[] { R.attr.animationValue } );
        pressedScale = a.getFloat( 0 , 1.1F );
        a.recycle();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        // Returns the parent's result, so scaling does not change which views receive touches.
        boolean handled = super.onTouchEvent( event );
        if ( null != event )
        {
            switch ( event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                    // Only sets up the animation. ViewPropertyAnimator starts it on the next
                    // frame. Without the parent taking the gesture no release or cancel would
                    // follow to undo it, so the table then keeps its size.
                    if ( handled )
                    {
                        animate().scaleX( pressedScale ).scaleY( pressedScale ).setDuration( 150L );
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX( 1.0F ).scaleY( 1.0F ).setDuration( 150L );
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
