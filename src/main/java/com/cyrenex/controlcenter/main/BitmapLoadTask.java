/*
 * Loads the picture the clip screen was opened with in the background, resizes it to about 256000
 * pixels and hands it to ClipPictureActivity. A progress dialog is shown in onPreExecute and
 * dismissed on every outcome. On success the bitmap goes to setSourceBitmap. A null result clears
 * the task, sets RESULT_CANCELED and finishes the activity. Cancellation only clears the task
 * reference and dismisses the dialog.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyrenex.controlcenter.inland.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private ClipPictureActivity activity;
    public BitmapLoadTask(final ClipPictureActivity aActivity) {
        this.activity = aActivity;
    }

    private Bitmap loadBitmap() {
        Bitmap scaledBitmap = null;
        InputStream is = null;
        try {
            // Content and file URIs are opened through the ContentResolver; for any other URI, the
            // whole URI string is used as a filesystem path.
            if ("content".equals(activity.imageUri.getScheme())
                    || "file"
                            .equals(activity.imageUri.getScheme())) {
                is = activity.self.getContentResolver()
                        .openInputStream(activity.imageUri);
            } else {
                is = new FileInputStream(new File(
                        activity.imageUri.toString()));
            }
            final Bitmap decodedBitmap = BitmapFactory.decodeStream(is);
            
            // scale so that the result holds about 256000 pixels
            final float scale = (float) Math
                    .sqrt(256000.0f
                            * decodedBitmap.getHeight()
                            / decodedBitmap.getWidth());
            // The height target is scale and the width target is width*scale/height, so their
            // product is about 256000 and the aspect ratio holds. A 1600x1200 image gives scale =
            // sqrt(256000*0.75) ≈ 438.2, sizes 584 and 438, and 255792 pixels. Smaller images are
            // enlarged by the same formula.
            scaledBitmap = android.support.b.a.g
                    .scaleBitmap(
                            decodedBitmap,
                            (int) (decodedBitmap.getWidth()
                                    * scale / decodedBitmap
                                        .getHeight()),
                            (int) scale);
        } catch (Throwable ex) {
            // Any Throwable leaves scaledBitmap null, including the one thrown at getHeight when
            // decodeStream returns null; only an OutOfMemoryError also shows a toast.
            if (ex instanceof OutOfMemoryError) {
                android.support.b.a.g.showToast(R.string.background_settings_error);
            }
            ex.printStackTrace();
        }  finally {
            // The stream is closed whether or not decoding succeeded; a failed close is only
            // logged.
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        
        return scaledBitmap;
    }
    
    @Override
    protected Bitmap doInBackground(final Void ... params) {
        return loadBitmap();
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        ClipPictureActivity.clearLoadTask(activity, null);
        ClipPictureActivity.cancelProgressDialog(activity);
    }
    
    @Override
    protected void onPostExecute(final Bitmap aBitmap) {
        super.onPostExecute(aBitmap);
        if (aBitmap != null) {
            ClipPictureActivity.cancelProgressDialog(activity);
            ClipPictureActivity.setSourceBitmap(activity, aBitmap);
        } else {
            ClipPictureActivity.clearLoadTask(activity, null);
            ClipPictureActivity.cancelProgressDialog(activity);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ClipPictureActivity.showProgressDialog(activity, false);
    }
}
