package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that passes touches to its children until disableChildClicks is called; from then on it
 * takes every touch from them.
 */
public class ChildClickableRelativeLayout extends RelativeLayout
{
    private boolean childClickable;

    public ChildClickableRelativeLayout(Context context)
    {
        super(context);
        childClickable = true;
    }

    public ChildClickableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        childClickable = true;
    }

    public ChildClickableRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        childClickable = true;
    }

    /**
     * Whatever value is passed, clears childClickable; from then on the layout takes every touch
     * from its children.
     */
    public final void disableChildClicks(boolean ignored)
    {
        this.childClickable = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Once child clicks are disabled, this returns true.
        return !this.childClickable || super.onInterceptTouchEvent(event);
    }
}
