/*
 * Lets the user pan and pinch-zoom a picture beneath a crop rectangle, then returns the cropped
 * region to the caller. onCreate reads the image Uri from the intent and starts a BitmapLoadTask;
 * setSourceBitmap stores the loaded bitmap and lays a full-size ClipView over the content. onTouch
 * rebuilds imageMatrix on each event from savedMatrix plus the gesture so far, and keeps the image
 * covering the clip rectangle. The edit menu item snapshots the ImageView's drawing cache, cuts
 * the clip rectangle out of it, hands the piece to BitmapHolderSingleton and finishes with
 * RESULT_OK, or with RESULT_CANCELED when the rectangle runs past the snapshot's bottom. Saving or
 * restoring instance state finishes the activity instead of rebuilding it.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.ClipView;

public class ClipPictureActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Picture being clipped; setSourceBitmap recycles the previous one when it is replaced, and
     * onDestroy and onSaveInstanceState recycle the current one.
     */
    Bitmap sourceBitmap;

    /**
     * Created on the first showProgressDialog call and reused afterwards; onDestroy and
     * onSaveInstanceState dismiss it and set it back to null.
     */
    ProgressDialog progressDialog;

    /**
     * Set to this in onCreate and used as the Context when the progress dialog is built.
     */
    ClipPictureActivity self;

    /**
     * Null until setSourceBitmap runs, which is why the crop menu action checks it first; onTouch
     * reads it without a check.
     */
    ClipView clipView;

    // The image view to present image
    ImageView pictureView;

    Uri imageUri;

    /**
     * Current transform of the picture in the ImageView's coordinates; onTouch rewrites it and
     * getImageTranslation and getImageBottomRight read it back.
     */
    Matrix imageMatrix = new Matrix();

    // Saved matrix to calculate the zooming and translation
    private Matrix savedMatrix = new Matrix();

    // The flags denoting which is the current touch mode
    private int touchMode = 0;
    /**
     * Raw position of the first finger at ACTION_DOWN; each move measures its delta from here and
     * applies it to savedMatrix, not to the previous move.
     */
    private PointF startPoint = new PointF();
    /**
     * Pivot for pinch zoom, set to the clip rectangle's center rather than the midpoint between
     * the fingers, so zooming stays centered on the crop area.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; the zoom factor is the current spacing
     * divided by this.
     */
    private float oldDistance = 1f;

    /**
     * Handle of the running bitmap load, set in onCreate and cleared through clearLoadTask.
     */
    AsyncTask loadTask = null;

    protected float initialScale;

    /**
     * Drops the activity's reference to the load task and always returns null.
     */
    static AsyncTask clearLoadTask(ClipPictureActivity activity, AsyncTask task) {
        activity.loadTask = null;
        return null;
    }

    /**
     * Replace the source bitmap and add the clip view on top of the picture.
     */
    static void setSourceBitmap(ClipPictureActivity activity, Bitmap bitmap) {
        // recycle the previous bitmap if it is replaced
        if (activity.sourceBitmap != null && activity.sourceBitmap != bitmap) {
            // The old bitmap is recycled only when it is a different object, so passing the
            // current bitmap again leaves it usable.
            Bitmap oldBitmap = activity.sourceBitmap;
            // A failure while recycling is caught and printed, so the new bitmap is still
            // installed and the clip view still added.
            try {
                if (!oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        activity.sourceBitmap = bitmap;
        // A new ClipView is created on every call and added as extra content filling the whole
        // window.
        activity.clipView = new ClipView(activity);
        // With a top offset of 0, the clipTop - getTopOffset() expressions in onTouch reduce to
        // the clip view's own top.
        activity.clipView.setTopOffset(0);
        activity.clipView.setListener(new ClipLayoutListener(activity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(activity.clipView, params);
    }

    /**
     * Builds the dialog with the loading text and cancel listener on the first call only; every
     * call then makes it non-cancelable and shows it, so the back key cannot close it.
     */
    static void showProgressDialog(ClipPictureActivity activity, boolean show) {
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity.self, "", activity.getString(R.string.loading));
            activity.progressDialog.setOnCancelListener(new ClipCancelListener(activity));
        }
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    /**
     * Dialog.cancel also fires the cancel listener registered in showProgressDialog; before the
     * first showProgressDialog call this does nothing.
     */
    static void cancelProgressDialog(ClipPictureActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.clip_activity_layout);

        self = this;

        // initialize extra parameters
        Intent intent = getIntent ();
        // Without an intent there is no Uri to load, and the activity stays without a source
        // bitmap.
        if (null != intent) {
            try {
                // The Uri comes from the "picture_imageUri" extra; it is read before the load task
                // starts.
                imageUri = intent.getParcelableExtra("picture_imageUri");
                // Executed through its own type, so the task gets the Void[] its doInBackground
                // takes.
                loadTask = new BitmapLoadTask(this).execute();
            } catch (Exception e) {
                // If reading the extra or starting the task throws, the activity ends at once with
                // RESULT_CANCELED.
                e.printStackTrace();
                setResult(Activity.RESULT_CANCELED);
                this.finish();
            }
        }

        // set the title
        this.setTitle(getString(R.string.clip_bg_title));
        ActionBar actionBar = this.getSupportActionBar();
        // The resulting up arrow arrives in onOptionsItemSelected as android.R.id.home and just
        // finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        // initialize UI
        pictureView = (ImageView) this.findViewById(R.id.src_pic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bg_choose, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled and the dialog dismissed before super.onDestroy so neither
        // outlives the activity.
        if (null != this.sourceBitmap && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * get the translation of the image out of the matrix.
     *
     * @return the point indicating the translation
     */
    private PointF getImageTranslation() {
        // The 3x3 matrix is read as nine floats; because onTouch only translates and scales,
        // MTRANS_X/Y is the image's top-left corner in view coordinates.
        float[] matrixValues = new float[9];
        this.imageMatrix.getValues(matrixValues);
        return new PointF(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
    }

    /**
     * Bottom-right corner is translation plus drawable size times scale, e.g. bounds 1000x800,
     * scale 0.5, translation (-20, 10) gives (480, 410); it needs the ImageView to have a
     * drawable.
     */
    private PointF getImageBottomRight() {
        Rect bounds = this.pictureView.getDrawable().getBounds();
        float[] matrixValues = new float[9];
        this.imageMatrix.getValues(matrixValues);
        return new PointF(matrixValues[Matrix.MTRANS_X] + bounds.width() * matrixValues[Matrix.MSCALE_X],
                matrixValues[Matrix.MTRANS_Y] + bounds.height() * matrixValues[Matrix.MSCALE_Y]);
    }

    /**
     * calculate the space between two fingers
     */
    private static float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, so it is only valid while two fingers are
        // down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        // Finishing without setResult leaves the activity's default result, RESULT_CANCELED.
        if (id == android.R.id.home) {
            this.finish();
        } else if (id == R.id.menu_theme_edit) {
            // The crop action does nothing until setSourceBitmap has created the clip view.
            if (null != clipView) {
                Intent intent = new Intent();

                // The drawing cache is the view as displayed, matrix included, so the clip
                // rectangle's view coordinates index straight into the snapshot's pixels.
                this.pictureView.setDrawingCacheEnabled(true);
                this.pictureView.buildDrawingCache();
                Bitmap bitmap = this.pictureView.getDrawingCache();

                int left = clipView.getClipLeft();
                int top = clipView.getClipTop();
                int width = clipView.getClipWidth();
                int height = clipView.getClipHeight();

                Bitmap thumbnail = null;
                // Only the bottom edge is checked against the snapshot, while left and top are
                // clamped at 0; e.g. a 1080-pixel-tall snapshot with top 300 and height 800 gives
                // 1100 > 1080, so no thumbnail is made.
                if (top + height <= bitmap.getHeight()) {
                    thumbnail = Bitmap.createBitmap(bitmap,
                            Math.max(left, 0),
                            Math.max(top, 0),
                            width,
                            height);
                }

                // clean up memory
                this.pictureView.destroyDrawingCache();

                if (null != thumbnail) {
                    // The cropped bitmap reaches the caller through BitmapHolderSingleton; the
                    // result intent itself carries no extras.
                    BitmapHolderSingleton.INSTANCE.addBitmap(thumbnail);
                    this.setResult(Activity.RESULT_OK, intent);
                } else {
                    android.support.b.a.g.showToast(R.string.background_settings_error);
                    this.setResult(Activity.RESULT_CANCELED, intent);
                }

                // Reached in both the success and error cases, so the crop action always ends the
                // activity once the clip view exists.
                this.finish();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A non-null bundle means the activity was recreated, and it finishes instead of restoring
        // the gesture state.
        if (null != savedInstanceState) {
            this.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saving state releases the bitmap and dialog and finishes, so a recreated instance never
        // resumes a half-done crop.
        if (null != savedInstanceState) {
            if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
                this.sourceBitmap.recycle();
            }
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            this.finish();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The cast needs this listener to be attached to an ImageView, which then receives the
        // updated matrix.
        ImageView topView = (ImageView) view;

        // Handle touch events here...
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the matrix at gesture start; moves are always applied to this
                // snapshot, so no error builds up across events.
                savedMatrix.set(this.imageMatrix);
                // remember where the finger went down
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                // Mode 1 is a one-finger drag, mode 2 a pinch, and 0 is idle.
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the base spacing and a fresh snapshot so the zoom factor is relative to
                // the moment the second finger landed.
                oldDistance = spacing(motionEvent);
                savedMatrix.set(this.imageMatrix);
                // zoom around the center of the clip area
                midPoint.set(
                        clipView.getClipLeft() + clipView.getClipWidth() / 2,
                        clipView.getClipTop() - clipView.getTopOffset() + clipView.getClipHeight() / 2);
                touchMode = 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; moves of a remaining finger are ignored
                // until a new ACTION_DOWN sets mode 1 again.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // compute the possible left and top positions
                // used by the clip view
                int clipTop = clipView.getClipTop();
                // The clip edges are in view coordinates; top and bottom are compared after
                // subtracting the top offset to match the image's coordinate space.
                int clipLeft = clipView.getClipLeft();
                int clipRight = clipLeft + clipView.getClipWidth();
                int clipBottom = clipTop + clipView.getClipHeight();

                if (touchMode == 1) {
                    // Reset to the snapshot, then apply the total finger delta since ACTION_DOWN.
                    this.imageMatrix.set(this.savedMatrix);
                    this.imageMatrix.postTranslate(
                            motionEvent.getX() - startPoint.x,
                            motionEvent.getY() - startPoint.y);

                    // translate the image to make sure it is not out of the clip view
                    PointF translation = this.getImageTranslation();
                    // The image's left edge may not sit right of the clip's left edge, e.g.
                    // translation.x 50 with clipLeft 40 is shifted by -10.
                    if (translation.x > clipLeft) {
                        imageMatrix.postTranslate(-translation.x + clipLeft, 0.0F);
                    }

                    PointF paintBottomRight = this.getImageBottomRight();
                    // The image's right edge must reach clipRight; when the image is narrower than
                    // the clip, this correction is applied after the left one and wins.
                    if (paintBottomRight.x < clipRight) {
                        imageMatrix.postTranslate(clipRight - paintBottomRight.x, 0.0F);
                    }

                    // Translation is read again because the horizontal corrections changed the
                    // matrix; the vertical checks then mirror the horizontal ones.
                    translation = this.getImageTranslation();
                    if (translation.y > clipTop - clipView.getTopOffset()) {
                        imageMatrix.postTranslate(0.0F, -translation.y + clipTop - clipView.getTopOffset());
                    }

                    paintBottomRight = this.getImageBottomRight();
                    if (paintBottomRight.y < clipBottom - clipView.getTopOffset()) {
                        imageMatrix.postTranslate(0.0F, clipBottom - clipView.getTopOffset() - paintBottomRight.y);
                    }
                } else if (touchMode == 2) {
                    float newDist = spacing(motionEvent);
                    // Zoom also restarts from the snapshot, so scale is the total factor since the
                    // second finger went down.
                    this.imageMatrix.set(this.savedMatrix);
                    float scale = newDist / oldDistance;

                    // make sure the image won't be scale down too many (LEAVE_SCALE_SEGMENT/2 based on 1)
                    final int LEAVE_SCALE_SEGMENT = 4;
                    // Shrinking is damped: with LEAVE_SCALE_SEGMENT 4 the integer half is 2, so
                    // the gap to 1 is halved, e.g. a raw 0.6 becomes 0.6 + 0.4 / 4 * 2 = 0.8.
                    if (scale < 1) {
                        scale += (1 - scale) / LEAVE_SCALE_SEGMENT * (LEAVE_SCALE_SEGMENT / 2);
                    }

                    PointF translation = this.getImageTranslation();
                    PointF paintBottomRight = this.getImageBottomRight();

                    // compute the image edges after scaling
                    float newLeft = midPoint.x - (midPoint.x - translation.x) * scale;
                    // Each edge is scaled about the pivot with mid - (mid - edge) * scale, e.g.
                    // pivot x 540, left 40, scale 1.2 gives 540 - 500 * 1.2 = -60.
                    float newTop = midPoint.y - (midPoint.y - translation.y) * scale;
                    float newRight = midPoint.x - (midPoint.x - paintBottomRight.x) * scale;
                    float newBottom = midPoint.y - (midPoint.y - paintBottomRight.y) * scale;

                    // The plain scale is used only when all four scaled edges lie strictly outside
                    // the clip rectangle; if any edge would touch or cut into it, a bounded factor
                    // is used.
                    if (!(newLeft < clipLeft && newTop < clipTop - clipView.getTopOffset()
                            && newRight > clipRight && newBottom > clipBottom - clipView.getTopOffset())) {
                        // limit the engrossment of clip view
                        float deltaLeft = clipLeft - newLeft;
                        // Each delta is positive while that edge stays outside the clip and
                        // negative when it would cut in; the edge with the smallest negative delta
                        // picks the limiting factor below.
                        float deltaTop = clipTop - clipView.getTopOffset() - newTop;
                        float deltaRight = newRight - clipRight;
                        float deltaBottom = newBottom - (clipBottom - clipView.getTopOffset());

                        // left lines
                        if ((deltaLeft < 0) && (Math.min(deltaLeft, deltaRight) == deltaLeft)
                                && (Math.min(deltaLeft, deltaTop) == deltaLeft)
                                && (Math.min(deltaLeft, deltaBottom) == deltaLeft)) {
                            // The factor puts the left edge exactly on clipLeft, e.g. pivot 540,
                            // clipLeft 40 and left 0 give 500 / 540 ≈ 0.926; if no delta is
                            // negative, none of these branches runs and the matrix stays at the
                            // snapshot.
                            this.imageMatrix.postScale((midPoint.x - clipLeft) / (midPoint.x - translation.x),
                                    (midPoint.x - clipLeft) / (midPoint.x - translation.x),
                                    midPoint.x, midPoint.y);
                        }

                        // right lines
                        if ((deltaRight < 0) && (Math.min(deltaLeft, deltaRight) == deltaRight)
                                && (Math.min(deltaRight, deltaTop) == deltaRight)
                                && (Math.min(deltaRight, deltaBottom) == deltaRight)) {
                            // Same rule for the right edge: the factor maps paintBottomRight.x
                            // onto clipRight about the pivot.
                            this.imageMatrix.postScale((midPoint.x - clipRight) / (midPoint.x - paintBottomRight.x),
                                    (midPoint.x - clipRight) / (midPoint.x - paintBottomRight.x),
                                    midPoint.x, midPoint.y);
                        }

                        // top lines
                        if ((deltaTop < 0) && (Math.min(deltaTop, deltaRight) == deltaTop)
                                && (Math.min(deltaLeft, deltaTop) == deltaTop)
                                && (Math.min(deltaTop, deltaBottom) == deltaTop)) {
                            // Same rule for the top edge, measured against the clip top minus the
                            // top offset.
                            this.imageMatrix.postScale((midPoint.y - (clipTop - clipView.getTopOffset())) / (midPoint.y - translation.y),
                                    (midPoint.y - (clipTop - clipView.getTopOffset())) / (midPoint.y - translation.y),
                                    midPoint.x, midPoint.y);
                        }

                        // bottom lines
                        if ((deltaBottom < 0) && (Math.min(deltaBottom, deltaRight) == deltaBottom)
                                && (Math.min(deltaBottom, deltaTop) == deltaBottom)
                                && (Math.min(deltaLeft, deltaBottom) == deltaBottom)) {
                            // Same rule for the bottom edge, measured against the clip bottom
                            // minus the top offset.
                            this.imageMatrix.postScale(
                                    (midPoint.y - (clipBottom - clipView.getTopOffset()))
                                            / (midPoint.y - paintBottomRight.y),
                                    (midPoint.y - (clipBottom - clipView.getTopOffset()))
                                            / (midPoint.y - paintBottomRight.y),
                                    midPoint.x, midPoint.y);
                        }
                    } else {
                        // all scaled lines are out of the borders of clip view
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }

                break;
        }

        // The matrix is applied on every event, including down and up, where it is unchanged.
        topView.setImageMatrix(imageMatrix);
        // Every event is consumed so the ImageView keeps receiving the rest of the gesture.
        return true;
    }
}
