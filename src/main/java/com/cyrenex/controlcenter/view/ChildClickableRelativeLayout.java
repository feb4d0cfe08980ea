package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that can stop taking touches away from its children.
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
     * Always turns interception off, whatever value is passed.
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
