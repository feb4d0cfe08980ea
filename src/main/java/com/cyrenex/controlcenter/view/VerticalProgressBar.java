package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar that fills from the bottom up. It draws a horizontal progress drawable on a canvas
 * turned a quarter turn, so the drawable's left end sits at the bottom of the view.
 */
public class VerticalProgressBar extends View
{
    /**
     * android:max, android:progress and android:progressDrawable, in ascending id order.
     */
    private static final int[] ATTRS = { android.R.attr.max, android.R.attr.progress, android.R.attr.progressDrawable };
    /**
     * Drawable levels run from 0 to 10000; a full bar gets 10000.
     */
    private static final int MAX_LEVEL = 10000;

    private int progress;
    private int max;
    private Drawable progressDrawable;
    /**
     * The constructing thread is taken as the UI thread; postRefresh compares against it.
     */
    private final long uiThreadId;
    /**
     * A spare runnable for updates from other threads; ProgressUpdateRunnable hands itself back
     * here after it has run.
     */
    ProgressUpdateRunnable refreshProgressRunnable;

    public VerticalProgressBar(Context context)
    {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        uiThreadId = Thread.currentThread().getId();
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        // Indexes follow ATTRS: 0 max, 1 progress, 2 drawable. Defaults are max 100 and progress
        // 0.
        max = a.getInt(0, 100);
        // Clamped like setProgress; a negative max makes progress 0.
        progress = Math.max(0, Math.min(a.getInt(1, 0), max));
        Drawable drawable = a.getDrawable(2);
        a.recycle();
        setProgressDrawable(drawable);
    }

    public final void setProgressDrawable(Drawable drawable)
    {
        if (progressDrawable != null) {
            // Detaching the old drawable stops its invalidations and scheduled frames reaching
            // this view.
            progressDrawable.setCallback(null);
            unscheduleDrawable(progressDrawable);
        }
        progressDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        // Before the first layout width and height are 0; onSizeChanged sets the bounds again
        // then.
        updateBounds(getWidth(), getHeight());
        // Gives the new drawable the current level at once.
        refreshProgress(progress, max, false);
        // The drawable's intrinsic height sets the measured width, so layout runs again.
        requestLayout();
    }

    public final synchronized int getProgress()
    {
        return progress;
    }

    public final synchronized int getMax()
    {
        return max;
    }

    public final synchronized void setMax(int max)
    {
        // A negative max becomes 0, which refreshProgress draws as an empty bar.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        // Refreshes even if progress is unchanged, because the share progress/max has changed.
        postRefresh(progress, false);
    }

    /**
     * Sets the progress from code; listeners see it with fromUser false.
     */
    public final void updateProgress(int progress)
    {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..max; an unchanged value refreshes nothing.
     */
    final synchronized void setProgress(int progress, boolean fromUser)
    {
        // With max 100, 150 becomes 100 and -3 becomes 0.
        progress = Math.max(0, Math.min(progress, max));
        if (progress != this.progress) {
            this.progress = progress;
            postRefresh(progress, fromUser);
        }
    }

    /**
     * Refreshes at once on the UI thread; from any other thread the refresh is posted, and only the
     * latest values of a pending update are applied.
     */
    private synchronized void postRefresh(int progress, boolean fromUser)
    {
        // On the UI thread the drawable is updated directly; any other thread only posts.
        if (uiThreadId == Thread.currentThread().getId()) {
            refreshProgress(progress, max, fromUser);
            return;
        }
        // Taking the spare clears the field, so a runnable already posted is never posted twice;
        // while it is out, each further update gets a new one.
        ProgressUpdateRunnable runnable = refreshProgressRunnable;
        if (runnable != null) {
            refreshProgressRunnable = null;
            runnable.update(progress, max, fromUser);
        } else {
            runnable = new ProgressUpdateRunnable(this, progress, max, fromUser);
        }
        post(runnable);
    }

    /**
     * Sets the drawable's level to the filled share and reports it through onValueChanged.
     */
    final synchronized void refreshProgress(int progress, int max, boolean fromUser)
    {
        // A max of 0 gives share 0 rather than a division by zero. Example: 30 of 120 gives 0.25.
        float scale = max > 0 ? (float) progress / (float) max : 0f;
        Drawable drawable = progressDrawable;
        if (drawable instanceof LayerDrawable) {
            // In a layered drawable only the progress layer gets the level, so the track behind
            // stays whole; without such a layer the whole drawable gets it.
            Drawable layer = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress);
            drawable = layer != null ? layer : drawable;
        }
        if (drawable != null) {
            // A share of 0.25 gives level 2500.
            drawable.setLevel((int) (scale * MAX_LEVEL));
        }
        onValueChanged(scale, fromUser);
        invalidate();
    }

    /**
     * Called after each progress change with the filled share, 0 to 1.
     */
    void onValueChanged(float scale, boolean fromUser)
    {
    }

    /**
     * The bar's thickness across the view; subclasses with a thumb widen it.
     */
    int getTrackThickness()
    {
        // onMeasure uses this as the view's width before paddings; 0 without a drawable.
        return progressDrawable != null ? progressDrawable.getIntrinsicHeight() : 0;
    }

    /**
     * Lays the drawable out in the turned frame: along the height, between the paddings and
     * inset by trackInset at each end, and centred across the width.
     */
    void updateBounds(int width, int height)
    {
        if (progressDrawable == null) {
            return;
        }
        int inset = getTrackInset();
        int across = width - getPaddingLeft() - getPaddingRight();
        int thickness = progressDrawable.getIntrinsicHeight();
        int top = getPaddingLeft();
        // A thinner drawable is centred across the view; with no intrinsic height, or one wider
        // than the room, it fills the width between paddings. Example: room 40, thickness 10 gives
        // top paddingLeft + 15 and a thickness of 10.
        if (thickness > 0 && thickness < across) {
            top += (across - thickness) / 2;
            across = thickness;
        }
        // In the turned frame x counts up from the bottom edge, so the bottom padding sets the
        // left end and the top padding the right end.
        progressDrawable.setBounds(getPaddingBottom() + inset, top, height - getPaddingTop() - inset, top + across);
    }

    /**
     * How far the track stops short of each end; a thumb needs half its size there.
     */
    int getTrackInset()
    {
        return 0;
    }

    /**
     * Turns the canvas so that x runs from the bottom edge upwards and y from the left edge.
     */
    final void rotateCanvas(Canvas canvas)
    {
        // The translate works in the rotated frame. A point (x, y) lands on screen at (y, height -
        // x), so x = 0 is the bottom edge.
        canvas.rotate(-90f);
        canvas.translate(-getHeight(), 0f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (progressDrawable != null) {
            // save and restore keep the rotation from reaching anything drawn after the bar.
            canvas.save();
            rotateCanvas(canvas);
            progressDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Width is the track's thickness plus side paddings; height is only what the insets and
        // paddings need, so the length comes from the layout.
        int width = getTrackThickness() + getPaddingLeft() + getPaddingRight();
        int height = 2 * getTrackInset() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSizeAndState(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec, 0),
                resolveSizeAndState(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds depend on the size, so they are recomputed on every size change.
        updateBounds(w, h);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        // Without this, invalidate and scheduling calls from the progress drawable would be
        // ignored by the view.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        ProgressSavedState state = new ProgressSavedState(super.onSaveInstanceState());
        state.progress = progress;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast expects the state saved by onSaveInstanceState above; any other Parcelable
        // throws.
        ProgressSavedState saved = (ProgressSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Goes through setProgress, so it is clamped to the current max and refreshes only if the
        // value differs.
        setProgress(saved.progress, false);
    }
}
