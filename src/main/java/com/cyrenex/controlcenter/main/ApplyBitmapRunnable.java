package com.cyrenex.controlcenter.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Shows a bitmap behind the panel preview, once the preview's container is laid out, and keeps
 * it as the bitmap the save action writes. The container keeps its height and takes the width
 * that gives it the bitmap's shape. A missing bitmap leaves the preview as it is and nothing to
 * save.
 */
final class ApplyBitmapRunnable implements Runnable {
    private BackgroundSettings settings;
    private Bitmap bitmap;

    ApplyBitmapRunnable(final BackgroundSettings theSettings, final Bitmap aBitmap) {
        this.settings = theSettings;
        this.bitmap = aBitmap;
    }

    @Override
    public void run() {
        // The bitmap is stored even when null, so a null bitmap also clears what the save action
        // writes.
        settings.themeBitmap = bitmap;
        if (bitmap != null) {
            // Height is 0 before layout, which would give width 0. Multiplying first keeps
            // precision. Example: 600 tall with a 1080 x 1920 bitmap gives 600 * 1080 / 1920 =
            // 337.
            settings.containerLayoutParams.width =
                    settings.chooseContainer.getHeight() * bitmap.getWidth() / bitmap.getHeight();
            settings.chooseContainer.setLayoutParams(settings.containerLayoutParams);
            settings.chooseContainer.setBackground(new BitmapDrawable(settings.getResources(), bitmap));
        }
    }
}
