package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that passes touches to its children until disableIntercept is called; from then on it
 * takes every touch from them.
 */
public class ChildClickableRelativeLayout extends RelativeLayout
{
    private boolean interceptEnabled;

    public ChildClickableRelativeLayout(Context context)
    {
        super(context);
        interceptEnabled = true;
    }

    public ChildClickableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        interceptEnabled = true;
    }

    public ChildClickableRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        interceptEnabled = true;
    }

    /**
     * Whatever value is passed, clears interceptEnabled; with interception disabled this way, the
     * layout takes every touch from its children.
     */
    public final void disableIntercept(boolean disable)
    {
        this.interceptEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When interception is off, this returns true.
        return !this.interceptEnabled || super.onInterceptTouchEvent(event);
    }
}
