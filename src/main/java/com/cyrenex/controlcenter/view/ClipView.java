/*
 * Draws a translucent mask over the whole view except a centred rectangle, then a thin white frame
 * around that rectangle, and calls the registered callback after each draw. The rectangle's width
 * is a dp size capped at 90% of the screen width. Its height scales that width by the device
 * height over the screen width, so the rectangle keeps the screen's proportions. The position is
 * set during onDraw, so getClipLeft and getClipTop hold real values only after the first draw. The
 * callback firing at the end of onDraw is the point where callers can read them.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cyrenex.controlcenter.core.DisplayUtils;

public class ClipView extends View {
    /**
     * Converts the dp size to pixels and caps it at 90% of the screen width. For example, 270 dp
     * at density 2 gives 540 px, which stays 540 on a 1080 px screen (cap 972) but becomes 486 on
     * a 540 px screen.
     */
    public static int computeClipSize(int baseSizeDp) {
        float sizePx = DisplayUtils.dpToPx(baseSizeDp);
        float screenWidth = DisplayUtils.getScreenWidth();
        return (int) Math.min(sizePx, screenWidth * 0.9f);
    }

    /**
     * A new Paint starts out opaque black; onDraw only lowers its alpha, so the mask is
     * translucent black.
     */
    private Paint maskPaint = new Paint();
    private Paint borderPaint = new Paint();
    /**
     * Only stored and returned through its accessors; nothing in this class draws with it.
     */
    private int topOffset = 0;

    /**
     * The -1 values are replaced in the constructor before any draw.
     */
    private int clipWidth = -1;
    private int clipHeight = -1;
    private int clipLeft = 0;
    private int clipTop = 0;
    /**
     * The frame's stroke width in pixels; the getClip accessors subtract it so they report the
     * area inside the frame.
     */
    private int strokeWidth = 1;
    private boolean visible = false;
    private ActionCallback listener;

    public final int getTopOffset() {
        return topOffset;
    }

    public final void setListener(final ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * The clip values exclude the border stroke on both sides, giving the area strictly inside the
     * drawn frame.
     */
    public final int getClipWidth() {
        return clipWidth - strokeWidth * 2;
    }

    public final void setTopOffset(final int topOffset) {
        this.topOffset = topOffset;
    }

    public final int getClipHeight() {
        return clipHeight - strokeWidth * 2;
    }

    public final int getClipLeft() {
        return clipLeft + strokeWidth;
    }

    public final int getClipTop() {
        return clipTop + strokeWidth;
    }

    public final void clearListener() {
        listener = null;
    }

    public ClipView(final Context context) {
        super(context);
        clipWidth = computeClipSize(270);
        int deviceHeight = DisplayUtils.getDisplayHeight(context);
        // The double cast happens after the int product, so deviceHeight * clipWidth is computed
        // in int. For example, height 1920, clipWidth 540 and screen width 1080 give 960.
        clipHeight = (int) ((double) (deviceHeight * clipWidth) / DisplayUtils.getScreenWidth());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Recomputed on every draw, so the clip stays centred after size changes. The getClip
        // values depend on it.
        clipLeft = (width - clipWidth) / 2;
        clipTop = (height - clipHeight) / 2;

        this.maskPaint.setAlpha(112);
        // The four bands (full-width top, left strip, right strip, full-width bottom) tile
        // everything outside the clip rectangle, leaving its inside undimmed.
        canvas.drawRect(0, 0, width, clipTop, this.maskPaint);
        canvas.drawRect(0, clipTop, clipLeft, clipTop + clipHeight, this.maskPaint);
        canvas.drawRect(clipLeft + clipWidth, clipTop, width, clipTop + clipHeight, this.maskPaint);
        canvas.drawRect(0, clipTop + clipHeight, width, height, this.maskPaint);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStrokeWidth(strokeWidth);
        canvas.drawRect(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight, this.borderPaint);
        // Runs on every redraw, not just the first, so the listener must tolerate repeated calls.
        if (listener != null) {
            listener.onAction();
        }
    }
}
