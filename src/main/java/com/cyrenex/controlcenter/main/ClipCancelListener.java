/*
 * When the progress dialog is cancelled, stops any running load task with cancel(false), which
 * lets doInBackground finish but routes the task to onCancelled instead of onPostExecute. It then
 * clears the activity's reference to the task.
 */
package com.cyrenex.controlcenter.main;

import android.content.DialogInterface;

final class ClipCancelListener implements DialogInterface.OnCancelListener {
    private ClipPictureActivity activity;
    ClipCancelListener(final ClipPictureActivity aActivity) {
        this.activity = aActivity;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(false);
            ClipPictureActivity.clearLoadTask(this.activity, null);
        }
    }
}
