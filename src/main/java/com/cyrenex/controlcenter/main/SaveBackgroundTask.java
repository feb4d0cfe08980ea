/*
 * Writes the chosen background bitmap to the fixed background file in the background. On success
 * it tells ControlCenterService to reload its background and closes the settings screen; on
 * failure it shows a toast. The settings' saving flag is raised when the write starts and lowered
 * in onPostExecute.
 */
package com.cyrenex.controlcenter.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;

import com.cyrenex.controlcenter.inland.R;

import java.io.File;
import java.io.FileOutputStream;

final class SaveBackgroundTask extends AsyncTask<Bitmap, Void, Boolean> {
    private BackgroundSettings settings;
    SaveBackgroundTask(final BackgroundSettings theSettings) {
        this.settings = theSettings;
    }
    
    private Boolean saveBitmap(final Bitmap ... objects) {
        Bitmap theBitmap = null;
        if (objects != null && objects.length > 0) {
            theBitmap = objects[0];
        }
        // saving is set on the worker thread and cleared only in onPostExecute, and only when the
        // activity is still alive.
        settings.saving = true;
        FileOutputStream fos;
        try {
            File destFile = BitmapHolder.getInstance().getBackgroundFile(this.settings);
            fos = new FileOutputStream(destFile);
            // PNG is lossless, so the quality value 90 does not change the output. A null bitmap
            // throws NullPointerException here, which the catch below turns into a false result.
            theBitmap.compress(CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    @Override
    protected Boolean doInBackground(final Bitmap... objects) {
        return saveBitmap(objects);
    }
    
    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        if (this.settings.activity != null 
            && !this.settings.activity.isFinishing()) {
            if (result.booleanValue()) {
                // The service is started with update_control_background set to true; finish
                // happens only after a successful write.
                Intent intent = new Intent(settings, ControlCenterService.class);
                intent.putExtra("update_control_background", true);
                settings.startService(intent);
                settings.finish();
            } else {
                android.support.b.a.g.showToast(this.settings.activity.getString(
                        R.string.bg_set_failed));
            }
            settings.saving = false;
        }
    }
}
