package com.cyrenex.controlcenter.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Round button that draws a filled circle in the current color behind a play/pause icon, and
 * animates both when toggled.
 */
public class PlayPauseView extends FrameLayout{
    private final PlayPauseDrawable iconDrawable;
    private final Paint paint = new Paint();
    private final int onColor = Color.BLUE;
    private final int offColor = Color.CYAN;

    private AnimatorSet animatorSet;
    private int width;
    private int height;
    private int color;
    /**
     * Animated property that toggle uses to fade the background color.
     */
    private static final Property<PlayPauseView, Integer> colorProperty =
            new PlayPauseColorProperty(Integer.class, "color");

    public PlayPauseView(Context context) {
        super(context);
        iconDrawable = new PlayPauseDrawable(Color.WHITE);
        initPaint();
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconDrawable = new PlayPauseDrawable(Color.WHITE);
        initPaint();
    }

    /**
     * Sets the icon and color state of this view
     * @param pause <code>true</code> sets the pause state,
     * <code>false</code>the play state.
     */
    private void applyState(boolean pause) {
        if (pause) {
            iconDrawable.showPauseState();
            setColor(onColor);
        } else {
            iconDrawable.showPlayState();
            setColor(offColor);
        }
    }

    private void initPaint() {
        setWillNotDraw(false); // Allow custom drawing

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Together with verifyDrawable below, this lets the icon's own invalidations redraw this
        // view while it animates.
        iconDrawable.setCallback(this);
        color = Color.BLUE;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final void toggle(boolean animate) {
        if (animate) {
            // Cancel any possible running animations
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            // Start a new animation
            animatorSet = new AnimatorSet();
            boolean pauseState = iconDrawable.isPauseState();
            // The target is the color of the state being switched to: a pause icon means the next
            // state is play, so offColor.
            ObjectAnimator colorAnimator =
                    ObjectAnimator.ofInt(this, colorProperty, pauseState ? offColor : onColor);
            // ArgbEvaluator blends each channel separately; plain int interpolation between two
            // colors would pass through unrelated hues.
            colorAnimator.setEvaluator(new ArgbEvaluator());

            Animator iconAnimator = iconDrawable.createToggleAnimator();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(200);
            animatorSet.playTogether(colorAnimator, iconAnimator);
            animatorSet.start();
        } else {
            // Without animation the state flips at once, from the state a running toggle
            // animation leads to; ending that animation first keeps it from overwriting this one.
            if (animatorSet != null) {
                animatorSet.end();
            }
            applyState(!iconDrawable.isPauseState());
            invalidate();
        }
    }

    /**
     * Toggles only on a real change, so repeating the current state does nothing and does not
     * restart the animation. A running toggle animation is ended first, so the state compared is
     * the one it leads to.
     */
    public final void updateState(boolean pause, boolean animate) {
        if (animatorSet != null) {
            animatorSet.end();
        }
        boolean pauseState = iconDrawable.isPauseState();
        if (pauseState != pause) {
            toggle(animate);
        }
    }

    /**
     * The pause icon is shown while playing, so the pause state means playing.
     */
    public final boolean isPlaying() {
        return iconDrawable.isPauseState();
    }

    /**
     * Paused shows the play icon.
     */
    public final boolean isPaused() {
        return !isPlaying();
    }

    public final void setPaused(boolean paused, boolean animate) {
        updateState(!paused, animate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);

        // Draw the background
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);

        // Draw the icon
        iconDrawable.draw(canvas);
    }

    /**
     * Measures view to make a perfect circle
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller offered size for both sides, e.g. 300x200 gives 200x200.
        int minMeasure = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(minMeasure, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(minMeasure, View.MeasureSpec.EXACTLY));
    }

    /**
     * Recovers last play/pause button state
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the BooleanSavedState built by onSaveInstanceState; checked holds the
        // pause state.
        BooleanSavedState ss = (BooleanSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        applyState(ss.checked);
        invalidate();
    }

    /**
     * Saves current play/pause button state
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BooleanSavedState ss = new BooleanSavedState(superState);
        ss.checked = iconDrawable.isPauseState();
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon is laid out over the whole view.
        iconDrawable.setBounds(0, 0, w, h);
        this.width = w;
        this.height = h;

        // Outline clipping exists from API 21; older versions show only the drawn circle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new CircleOutlineProvider(this));
            setClipToOutline(true);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == iconDrawable || super.verifyDrawable(who);
    }
}
