/*
 * Animated drawable of four coloured dots at the corners of a centred square. onBoundsChange sizes
 * the square and the rest positions. Each setLevel call reaches onLevelChange, which maps the
 * level onto a cycle in which every dot slides to the diagonally opposite corner and back, and
 * which steps a draw-order state up to twice per cycle. draw then paints the dots at those
 * positions. onBoundsChange must run before any level change or draw, since only it creates
 * dotCenters.
 */
package com.cyrenex.controlcenter.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class FourDotsDrawable extends Drawable implements Drawable.Callback
{
    private ColorFilter colorFilter;
    private int alpha = 255;

    private double dotProgress;

    /**
     * Divides the 0..10000 level range; with 2, a full cycle is 5000 levels and each quarter is
     * 1250.
     */
    private int levelScale = 2;
    private double speedFactor = 6250000d;
    /**
     * The constructor sets 2500, twice a quarter length, so (i*2500 - i*i) stops growing at i =
     * 1250 and motion eases out; speedFactor becomes 1250 squared, so progress reaches 1 at a
     * quarter's end.
     */
    private double acceleration;
    /**
     * Bit set recording which quarters were passed: it starts at 1, then 2, 4 and 8 are ORed in;
     * 15 means a full ordered cycle.
     */
    private int phase;

    private Paint firstPaint;
    private Paint secondPaint;
    private Paint thirdPaint;
    private Paint fourthPaint;

    /**
     * Used as state - 1 to index StateOrdinalMap.stateOrdinals, so it must stay within 1 to the
     * length of that table.
     */
    private int state = DotState.FIRST;

    private double dotRadius;
    private Point[] dotCenters;
    private int size;
    private int offsetX;
    private int offsetY;
    /**
     * Distance each dot is moved from its rest corner toward the opposite one, from 0 to 3 *
     * dotRadius.
     */
    private int animOffset;

    /**
     * colors needs at least four entries, one per dot.
     */
    public FourDotsDrawable(int[] colors)
    {
        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setColor(colors[0]);
        firstPaint.setAntiAlias(true);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(colors[1]);
        secondPaint.setAntiAlias(true);

        thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thirdPaint.setColor(colors[2]);
        thirdPaint.setAntiAlias(true);

        fourthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fourthPaint.setColor(colors[3]);
        fourthPaint.setAntiAlias(true);

        setAlpha(alpha);
        setColorFilter(colorFilter);
        levelScale = 2;
        speedFactor = 1562500d;
        acceleration = 2500d;
        dotProgress = 0d;
        phase = 1;
    }

    private void advanceState()
    {
        // Each case number moves state to the next constant, and case 4 wraps to FIRST; any other
        // number leaves it unchanged.
        switch (StateOrdinalMap.stateOrdinals[state - 1])
        {
            case 1:
                state = DotState.SECOND;
                break;

            case 2:
                state = DotState.THIRD;
                break;

            case 3:
                state = DotState.FOURTH;
                break;

            case 4:
                state = DotState.FIRST;
                break;

            default:
                break;
        }
    }

    @Override
    public final void draw(Canvas canvas)
    {
        // The first pass skips one dot, chosen by state; the switch below paints one dot last so
        // it lies over the others.
        if (state != DotState.THIRD)
        {
            canvas.drawCircle(dotCenters[0].x, dotCenters[0].y, (float) dotRadius, firstPaint);
        }
        if (state != DotState.FOURTH)
        {
            canvas.drawCircle(dotCenters[1].x, dotCenters[1].y, (float) dotRadius, secondPaint);
        }
        if (state != DotState.SECOND)
        {
            canvas.drawCircle(dotCenters[2].x, dotCenters[2].y, (float) dotRadius, thirdPaint);
        }
        if (state != DotState.FIRST)
        {
            canvas.drawCircle(dotCenters[3].x, dotCenters[3].y, (float) dotRadius, fourthPaint);
        }

        // For example, case 1 paints the fourth dot, the same dot the first pass skips when state
        // is FIRST.
        switch (StateOrdinalMap.stateOrdinals[state - 1])
        {
            case 1:
                canvas.drawCircle(dotCenters[3].x, dotCenters[3].y, (float) dotRadius, fourthPaint);
                break;

            case 2:
                canvas.drawCircle(dotCenters[2].x, dotCenters[2].y, (float) dotRadius, thirdPaint);
                break;

            case 3:
                canvas.drawCircle(dotCenters[0].x, dotCenters[0].y, (float) dotRadius, firstPaint);
                break;

            case 4:
                canvas.drawCircle(dotCenters[1].x, dotCenters[1].y, (float) dotRadius, secondPaint);
                break;

            default:
                break;
        }
    }

    @Override
    public final int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void invalidateDrawable(Drawable who)
    {
        Drawable.Callback drawableCallback = getCallback();
        if (drawableCallback != null)
        {
            drawableCallback.invalidateDrawable(this);
        }
    }

    @Override
    protected final void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();

        int totalOffsetX;
        int totalOffsetY;
        // Fits the largest square with side min(width, height) - 1, centred on the longer axis
        // with a 1 px inset. Example: 100 x 60 gives size 59, offsetX 21 and offsetY 1.
        if (width > height)
        {
            totalOffsetX = width - height;
            totalOffsetY = 0;
            size = height - 1;
            offsetX = totalOffsetX / 2 + 1;
            offsetY = 1;
        }
        else
        {
            totalOffsetX = 0;
            totalOffsetY = height - width;
            size = width - 1;
            offsetX = 1;
            offsetY = totalOffsetY / 2 + 1;
        }

        // Centres sit at r and 4r with r = size / 5, so each dot touches the square's edges (4r +
        // r = size). With size 59, r = 11.8, the top-left centre is (32, 12) and the bottom-right
        // is (68, 48).
        dotRadius = size / 5d;
        // Order: 0 top-left, 1 bottom-right, 2 bottom-left, 3 top-right; dots 0 and 1 travel
        // toward each other's corner, as do 2 and 3.
        dotCenters = new Point[4];
        dotCenters[0] = new Point((int) dotRadius + offsetX, (int) dotRadius + offsetY);
        dotCenters[1] = new Point((int) (4d * dotRadius) + offsetX, (int) (4d * dotRadius) + offsetY);
        dotCenters[2] = new Point((int) dotRadius + offsetX, (int) (4d * dotRadius) + offsetY);
        dotCenters[3] = new Point((int) (4d * dotRadius) + offsetX, (int) dotRadius + offsetY);
    }

    @Override
    protected final boolean onLevelChange(int level)
    {
        // Levels past a cycle wrap, and internalLevel is the position within the current quarter;
        // e.g. level 6300 gives 1300, which is 50 into the second quarter.
        level %= 10000 / levelScale;
        int internalLevel = level % (2500 / levelScale);
        int animationRadius = (int) (3d * dotRadius);
        if (level < 5000 / levelScale)
        {
            if (level < 2500 / levelScale)
            {
                // A new cycle that follows all four quarters, passed in order, advances the state
                // once and resets phase; the equality test stops later frames of this quarter from
                // advancing again.
                if (phase == 15)
                {
                    advanceState();
                    phase = 1;
                }
                dotProgress = (internalLevel * 0.5d * levelScale * internalLevel) / speedFactor;
                animOffset = (int) (dotProgress * animationRadius / 2d);
            }
            else
            {
                // The second quarter eases progress from 1 to 2, e.g. i = 625 gives (1562500 -
                // 390625) / 1562500 + 1 = 1.75; the offset then runs from 1.5r to 3r, so the dots
                // reach the opposite corners.
                phase |= 2;
                dotProgress = (internalLevel * acceleration - (internalLevel * 0.5d *
                        levelScale * internalLevel)) / speedFactor + 1d;
                animOffset = (int) (dotProgress * animationRadius / 2d);
            }
        }
        else
        {
            if (level < 7500 / levelScale)
            {
                // The second half reverses the trip with offset = 3r - 1.5r * progress. The state
                // advances here once, and only when phase is exactly 3, meaning quarters one and
                // two were seen.
                if (phase == 3)
                {
                    advanceState();
                    phase |= 4;
                }
                dotProgress = (internalLevel * 0.5d * levelScale * internalLevel) / speedFactor;
                animOffset = (int) (animationRadius - animationRadius * dotProgress / 2d);
            }
            else
            {
                phase |= 8;
                dotProgress = (internalLevel * acceleration - (internalLevel * 0.5d *
                        levelScale * internalLevel)) / speedFactor + 1d;
                // Only internalLevel 0 gives exactly 1 here; it is replaced by 2, which puts the
                // offset at 0 for that frame.
                if (dotProgress == 1d)
                {
                    dotProgress = 2d;
                }
                animOffset = (int) (animationRadius - animationRadius * dotProgress / 2d);
            }
        }

        dotCenters[0].set((int) dotRadius + offsetX + animOffset, (int) dotRadius + offsetY + animOffset);
        dotCenters[1].set((int) (4d * dotRadius) + offsetX - animOffset,
                (int) (4d * dotRadius) + offsetY - animOffset);
        dotCenters[2].set((int) dotRadius + offsetX + animOffset,
                (int) (4d * dotRadius) + offsetY - animOffset);
        dotCenters[3].set((int) (4d * dotRadius) + offsetX - animOffset, (int) dotRadius + offsetY + animOffset);
        // Returning true tells Drawable that the level change needs a redraw.
        return true;
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        Drawable.Callback drawableCallback = getCallback();
        if (drawableCallback != null)
        {
            drawableCallback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public final void setAlpha(int alpha)
    {
        firstPaint.setAlpha(alpha);
        secondPaint.setAlpha(alpha);
        thirdPaint.setAlpha(alpha);
        fourthPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter)
    {
        this.colorFilter = colorFilter;
        firstPaint.setColorFilter(colorFilter);
        secondPaint.setColorFilter(colorFilter);
        thirdPaint.setColorFilter(colorFilter);
        fourthPaint.setColorFilter(colorFilter);
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what)
    {
        Drawable.Callback drawableCallback = getCallback();
        if (drawableCallback != null)
        {
            drawableCallback.unscheduleDrawable(this, what);
        }
    }
}
