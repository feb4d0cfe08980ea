/*
 * Runs an image effect on the background settings' current bitmap off the UI thread, then hands
 * the result back to the settings screen.
 */
package com.cyrenex.controlcenter.main;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cyrenex.controlcenter.core.ActionSpec;

final class ApplyEffectTask extends AsyncTask<Integer, Void, Bitmap> {
    private BackgroundSettings settings;
    ApplyEffectTask(BackgroundSettings theSettings) {
        this.settings = theSettings;
    }
    
    @Override
    protected Bitmap doInBackground(final Integer... objects) {
        // Effect type 2 is used when execute gets no argument; otherwise the first argument
        // chooses it.
        int effectType = 2;
        if (objects != null && objects.length > 0) {
            effectType = objects[0].intValue();
        }
        // The spec is built from the current bitmap's width and height and the chosen effect type;
        // whatever g.blurBackground returns becomes the task result.
        return android.support.b.a.g.blurBackground(settings, 
                this.settings.currentBitmap, 
                new ActionSpec(this.settings.currentBitmap.getWidth(), 
                        this.settings.currentBitmap.getHeight(),
                        effectType));
    }
    
    @Override
    protected void onPostExecute(final Bitmap result) {
        super.onPostExecute(result);
        // The result is applied only while the activity exists and is not finishing, so a late
        // result never reaches a closing screen.
        if (this.settings.activity != null 
            && !this.settings.activity.isFinishing()) {
            this.settings.applyBitmap(result);
        }
    }
}
