/*
 * Draws a two-part icon that morphs between two vertical bars at progress 0 and a triangle at
 * progress 1 while rotating. createToggleAnimator animates progress through
 * PlayPauseProgressProperty, whose setter invalidates on each frame, and PlayPauseAnimatorListener
 * flips pauseState at the end. onBoundsChange derives every size from the height and must run
 * before draw.
 */
package com.cyrenex.controlcenter.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public final class PlayPauseDrawable extends Drawable
{
    private static final Property<PlayPauseDrawable, Float> progressProperty =
            new PlayPauseProgressProperty(Float.class, "progress");
    private final Path leftPath = new Path();
    private final Path rightPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    /**
     * Progress 0 draws bars and 1 draws the triangle; showPauseState pairs 1 with pauseState true,
     * and showPlayState pairs 0 with false.
     */
    float progress = 1f;
    boolean pauseState = true;
    private float minorSize;
    private float majorSize;
    private float offset;
    private float viewWidth;
    private float viewHeight;

    public PlayPauseDrawable(int size)
    {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    private static float lerp(float start, float end, float fraction)
    {
        return start + (end - start) * fraction;
    }

    /**
     * Sets the state directly, with no animation and no invalidateSelf.
     */
    public final void showPauseState()
    {
        pauseState = true;
        progress = 1f;
    }

    public final void showPlayState()
    {
        pauseState = false;
        progress = 0f;
    }

    /**
     * Animates from the current state's progress to the other end, 1 to 0 or 0 to 1; the caller
     * must start it.
     */
    public final Animator createToggleAnimator()
    {
        Animator progressAnimator =
                ObjectAnimator.ofFloat(this, progressProperty, pauseState ? 1f : 0f, pauseState ? 0f : 1f);
        progressAnimator.addListener(new PlayPauseAnimatorListener(this));
        return progressAnimator;
    }

    public final boolean isPauseState()
    {
        return pauseState;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        leftPath.rewind();
        rightPath.rewind();
        // At progress 0 the parts are bars of width minorSize spaced offset - 1 apart; at 1 each
        // is a right triangle of width majorSize / 2, and the two overlap by 1 px to form one
        // triangle.
        float middleGap = lerp(offset, 0f, progress) - 1f;
        float leftPauseFina = lerp(minorSize, majorSize / 2f, progress);
        float leftXFinal = lerp(0f, leftPauseFina, progress);
        float rightXFinal = lerp(leftPauseFina * 2f + middleGap, leftPauseFina + middleGap, progress);

        leftPath.moveTo(0f, 0f);
        leftPath.lineTo(leftXFinal, -majorSize);
        leftPath.lineTo(leftPauseFina, -majorSize);
        leftPath.lineTo(leftPauseFina, 0f);
        leftPath.close();

        rightPath.moveTo(leftPauseFina + middleGap, 0f);
        rightPath.lineTo(leftPauseFina + middleGap, -majorSize);
        rightPath.lineTo(rightXFinal, -majorSize);
        rightPath.lineTo(leftPauseFina * 2f + middleGap, 0f);
        rightPath.close();

        canvas.save();
        float translationFinal = lerp(0f, majorSize / 8f, progress);
        canvas.translate(translationFinal, 0f);
        // Rotation always increases during a toggle: from pauseState true it runs from 90 to 180
        // degrees as progress falls, and from false it runs from 0 to 90 as progress rises, so the
        // triangle always sits at 90.
        float rotationProgress = pauseState ? 1f - progress : progress;
        float rotationStart = pauseState ? 90f : 0f;
        float rotationEnd = pauseState ? 180f : 90f;
        float rotationFinal = lerp(rotationStart, rotationEnd, rotationProgress);
        canvas.rotate(rotationFinal, viewWidth / 2f, viewHeight / 2f);
        // Centres the shape: the paths span y from -majorSize to 0, so shifting down by half of
        // that centres it vertically.
        canvas.translate(viewWidth / 2f - (leftPauseFina * 2f + middleGap) / 2f, viewHeight / 2f + (majorSize / 2f));
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);
        canvas.restore();
    }

    @Override
    public final int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected final void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        viewWidth = this.bounds.width();
        viewHeight = this.bounds.height();
        // Example: height 100 gives majorSize 40, minorSize 16 and an offset of about 10.7.
        majorSize = viewHeight / 2.5f;
        minorSize = majorSize / 2.5f;
        offset = minorSize / 1.5f;
    }

    @Override
    public final void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
