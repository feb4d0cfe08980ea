package com.cyrenex.controlcenter.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.cyrenex.controlcenter.ControlCenterApplication;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.BitmapHolder;

import java.io.File;

/**
 * Decodes the saved background image off the main thread and applies it, falling back to the
 * default image.
 */
final class BackgroundLoadTask extends AsyncTask {

    private ControlView view;

    BackgroundLoadTask(ControlView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Application app = ControlCenterApplication.getInstance();
        BitmapDrawable bgDrawable = null;

        Bitmap bitmap;
        BitmapHolder.getInstance();
        File file = BitmapHolder.getBackgroundFile(app);
        // With no saved file, or one that cannot be decoded, the result stays null, and
        // onPostExecute shows the default background.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // A failed decode returns a null bitmap; the result then stays null as well.
            if (bitmap != null) {
                bgDrawable = new BitmapDrawable(view.getResources(), bitmap);
            }
        }
        return bgDrawable;
    }

    @Override
    protected final void onPostExecute(Object bgDrawable) {
        BitmapDrawable result = (BitmapDrawable) bgDrawable;
        // Runs on the main thread. If the view has been detached, even a loaded image is replaced
        // by the default resource.
        if (null != result && view.attached) {
            view.setBackgroundDrawable(result);
        } else {
            view.setBackgroundResource(R.drawable.default_background_temp);
        }
    }
}
