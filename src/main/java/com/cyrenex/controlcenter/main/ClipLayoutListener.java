/*
 * Fits the loaded picture to the clip frame once the clip view reports its layout. It picks a
 * scale at which the picture covers the frame and centres the picture on the frame's centre
 * through the activity's shared image matrix. Only after that does it turn on touch handling for
 * the picture view.
 */
package com.cyrenex.controlcenter.main;

import android.widget.ImageView;

import com.cyrenex.controlcenter.view.ActionCallback;

final class ClipLayoutListener implements ActionCallback {
    private ClipPictureActivity activity;
    ClipLayoutListener(final ClipPictureActivity aActivity) {
        this.activity = aActivity;
    }
    
    @Override
    public void onAction() {
        // The fit is done once, on the first draw: the listener takes itself off.
        this.activity.clipView.clearListener();
        final int clipHeight = this.activity.clipView.
                getClipHeight();
        final int clipWidth = this.activity.clipView
                .getClipWidth();
        // clipLeft and clipTop hold the frame's centre point, not its top-left corner.
        final int clipLeft = this.activity.clipView.getClipLeft()
                + clipWidth / 2;
        final int clipTop = this.activity.clipView.getClipTop()
                + clipHeight / 2;
        final int bitmapWidth = this.activity.sourceBitmap
                .getWidth();
        final int bitmapHeight = this.activity.sourceBitmap
                .getHeight();
        this.activity.initialScale = clipWidth / (float) bitmapWidth;
        // If the picture is wider than the frame's aspect ratio, height sets the scale; otherwise
        // width does. Example: frame 600x400, bitmap 1200x600; 1200 > 600*600/400 = 900, so scale
        // = 400/600 ≈ 0.667. That gives 800x400, which fills the height and overflows the width.
        // The right-hand side uses integer division.
        if (bitmapWidth > bitmapHeight * clipWidth / clipHeight) {
            this.activity.initialScale = clipHeight / (float) bitmapHeight;
        } else {
            this.activity.initialScale = clipWidth / (float) bitmapWidth;
        }
        final float posXOffset = bitmapWidth * this.activity.initialScale / 2;
        // The clip view's top offset is added in the vertical direction only.
        final float posYOffset = this.activity.clipView.getTopOffset()
                + bitmapHeight * this.activity.initialScale / 2;
        this.activity.pictureView
                .setScaleType(ImageView.ScaleType.MATRIX);
        // The scale goes on before the translation so the offsets, already in scaled pixels, are
        // not scaled again.
        this.activity.imageMatrix.postScale(
                this.activity.initialScale,
                this.activity.initialScale);
        this.activity.imageMatrix.postTranslate(clipLeft
                - posXOffset, clipTop - posYOffset);
        this.activity.pictureView
                .setImageMatrix(this.activity.imageMatrix);
        this.activity.pictureView.setImageBitmap(this.activity.sourceBitmap);
        // Touch handling starts only once the matrix is set, so every gesture begins from the
        // fitted position.
        this.activity.pictureView.setOnTouchListener(this.activity);
    }
}
