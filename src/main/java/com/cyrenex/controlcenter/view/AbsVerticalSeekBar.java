/*
 * Adds a draggable thumb to VerticalProgressBar and draws it in the same quarter-turned frame as
 * the track, so its x bounds run along the view's height. A touch's y position becomes a progress
 * value through setProgress with fromUser true. The base class then calls onValueChanged with the
 * new share, and that moves the thumb. The thumb's size widens the measured track and insets its
 * ends by half the thumb's length.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * Vertical progress bar with a thumb that the user drags: the top end is the maximum, the bottom
 * end zero.
 */
public abstract class AbsVerticalSeekBar extends VerticalProgressBar
{
    private static final int[] ATTRS = { android.R.attr.thumb };

    private Drawable thumb;
    /**
     * The last filled share, 0 to 1, that placeThumb turns into a position.
     */
    private float scale;

    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        thumb = a.getDrawable(0);
        a.recycle();
        if (thumb != null) {
            thumb.setCallback(this);
        }
        // The super constructor already ran updateBounds and refreshProgress while thumb was still
        // null, so neither the thumb nor the track inset was laid out. This repeats the layout now
        // that the thumb is known; scale has no initializer, so the value set by that refresh is
        // kept.
        updateBounds(getWidth(), getHeight());
    }

    /**
     * A drag has started.
     */
    void onStartTracking()
    {
    }

    /**
     * A drag has ended or was cancelled.
     */
    void onStopTracking()
    {
    }

    @Override
    void onValueChanged(float scale, boolean fromUser)
    {
        this.scale = scale;
        placeThumb(getHeight());
    }

    @Override
    int getTrackThickness()
    {
        // In the turned frame a thumb's intrinsic height runs across the view, so the measured
        // width grows to fit it.
        int thumbSize = thumb != null ? thumb.getIntrinsicHeight() : 0;
        return Math.max(super.getTrackThickness(), thumbSize);
    }

    @Override
    int getTrackInset()
    {
        // A thumb 20 wide gives an inset of 10, so the thumb's centre can reach each end of the
        // track without leaving the view.
        return thumb != null ? Math.max(0, thumb.getIntrinsicWidth()) / 2 : 0;
    }

    @Override
    void updateBounds(int width, int height)
    {
        super.updateBounds(width, height);
        if (thumb != null) {
            int thumbHeight = Math.max(0, thumb.getIntrinsicHeight());
            int across = width - getPaddingLeft() - getPaddingRight();
            // Centres the thumb across the view. With width 60, paddings 5 and a thumb 20 high,
            // across is 50 and top is 20. The x bounds are set to 0 here and filled in by
            // placeThumb.
            int top = getPaddingLeft() + (across - thumbHeight) / 2;
            thumb.setBounds(0, top, 0, top + thumbHeight);
            placeThumb(height);
        }
    }

    /**
     * Moves the thumb along the turned frame's x axis: at the bottom for 0, at the top for the
     * maximum.
     */
    private void placeThumb(int height)
    {
        if (thumb == null) {
            return;
        }
        int thumbWidth = Math.max(0, thumb.getIntrinsicWidth());
        int available = Math.max(0, height - getPaddingTop() - getPaddingBottom() - thumbWidth);
        // With height 200, paddings 10 and a thumb 20 wide, available is 160, so scale 0.5 puts
        // the thumb at x 90 to 110, centred on the middle.
        int left = getPaddingBottom() + (int) (scale * available);
        thumb.setBounds(left, thumb.getBounds().top, left + thumbWidth, thumb.getBounds().bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (thumb != null) {
            canvas.save();
            // The thumb is drawn after the track and in the same turned frame, so its bounds line
            // up with the track's.
            rotateCanvas(canvas);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled()) {
            // A disabled bar does not take the touch, so its parent can handle it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTracking();
                trackTouchEvent(event);
                // The request is repeated on each move, not only on the down event.
                claimDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                claimDrag();
                break;
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTracking();
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel leaves the progress at the last tracked position.
                onStopTracking();
                setPressed(false);
                break;
            default:
                break;
        }
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Sets the progress from the touch height: the thumb's centre follows the finger, clamped to
     * the ends.
     */
    private void trackTouchEvent(MotionEvent event)
    {
        int thumbWidth = thumb != null ? Math.max(0, thumb.getIntrinsicWidth()) : 0;
        int available = getHeight() - getPaddingTop() - getPaddingBottom() - thumbWidth;
        // This is the finger's distance above the lowest point the thumb's centre can reach. With
        // height 200, paddings 10 and a thumb 20 wide, a touch at y 100 gives 80 of 160, which is
        // half of max. A touch above the top end clamps to max.
        float fromBottom = getHeight() - getPaddingBottom() - thumbWidth / 2f - event.getY();
        // When there is no room to move, every touch gives 0.
        float touchScale = available > 0 ? fromBottom / available : 0f;
        touchScale = Math.max(0f, Math.min(touchScale, 1f));
        setProgress(Math.round(touchScale * getMax()), true);
    }

    /**
     * Keeps a scrolling or swiping parent from taking the drag.
     */
    private void claimDrag()
    {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) {
            // Lets the thumb show the pressed state set in onTouchEvent.
            thumb.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        // The thumb's callback is this view, so its redraw requests are accepted only if it is
        // recognised here.
        return who == thumb || super.verifyDrawable(who);
    }
}
