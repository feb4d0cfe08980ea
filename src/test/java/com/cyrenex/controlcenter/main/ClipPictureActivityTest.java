package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.ClipView;
import com.cyrenex.controlcenter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crop step of the panel background: the picked picture is loaded, fitted under the frame,
 * moved within it and cropped to it; a picture that cannot be loaded ends the step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ClipPictureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The load runs on a worker thread, as on a device, and is waited for.
        TestSupport.runTasksOnWaitedWorker();
    }


    /**
     * Opens the crop screen for the picture, then runs the main looper until it is idle, so that
     * whatever the load posts back to the main thread has already run.
     */
    private ClipPictureActivity open(Uri uri) {
        // The picture's address is passed under this extra key.
        Intent intent = new Intent(app, ClipPictureActivity.class).putExtra("picture_imageUri", uri);
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A frame of the screen: the clip view places its frame and the picture under it. */
    private static void drawFrame(ClipPictureActivity activity) {
        // The canvas matches the configured 360 by 640 screen. Drawing lays out the clip view,
        // which places the frame and fits the picture.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Where the whole bitmap lands on screen: its own rectangle mapped through the image view's
     * matrix.
     */
    private static RectF pictureBounds(ClipPictureActivity activity) {
        RectF bounds = new RectF(0, 0, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
        activity.pictureView.getImageMatrix().mapRect(bounds);
        return bounds;
    }

    @Test
    public void pickedPictureIsFittedUnderTheFrameAndCroppedToIt() throws Exception {
        ClipPictureActivity activity = open(TestSupport.picture(app));
        assertFalse(activity.progressDialog.isShowing());
        // Scaled to about 256000 pixels, keeping its shape.
        assertEquals(584, activity.sourceBitmap.getWidth());
        // 584 × 438 = 255792 pixels, and 584 / 438 is 4:3.
        assertEquals(438, activity.sourceBitmap.getHeight());
        // The picked picture's colour survives the scaling.
        assertEquals(0xffff0000, activity.sourceBitmap.getPixel(10, 10));

        drawFrame(activity);
        ClipView clip = activity.clipView;
        // The view shows this very bitmap object.
        assertSame(activity.sourceBitmap, ((android.graphics.drawable.BitmapDrawable) activity.pictureView.getDrawable()).getBitmap());
        // The picture is wider than the frame: it fills the frame's height and overlaps its sides
        // equally.
        RectF bounds = pictureBounds(activity);
        assertEquals(clip.getClipTop(), bounds.top, 0.01f);
        assertEquals(clip.getClipTop() + clip.getClipHeight(), bounds.bottom, 0.01f);
        assertTrue(bounds.left < clip.getClipLeft());
        assertEquals(clip.getClipLeft() - bounds.left, bounds.right - clip.getClipLeft() - clip.getClipWidth(), 0.01f);
        // Later frames leave the fitted picture as it is.
        Matrix fitted = new Matrix(activity.pictureView.getImageMatrix());
        drawFrame(activity);
        assertEquals(fitted, activity.pictureView.getImageMatrix());

        // This menu item crops the picture and ends the step with RESULT_OK.
        shadowOf(activity).clickMenuItem(R.id.menu_theme_edit);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The crop is handed over through BitmapHolder. It has exactly the frame's size in pixels.
        Bitmap cropped = BitmapHolder.getInstance().takeBitmap();
        assertEquals(clip.getClipWidth(), cropped.getWidth());
        assertEquals(clip.getClipHeight(), cropped.getHeight());
    }

    @Test
    public void draggingStopsWhereThePictureStillCoversTheFrame() throws Exception {
        ClipPictureActivity activity = open(TestSupport.picture(app));
        drawFrame(activity);
        ClipView clip = activity.clipView;
        float left = pictureBounds(activity).left;
        long now = SystemClock.uptimeMillis();
        activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The picture already fills the frame's height, so its top already sits on the frame's
        // top, and the 300 down is clamped to nothing.
        activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 110, 400, 0));
        // Moved right by 10, and down only until its top edge meets the frame's.
        assertEquals(left + 10, pictureBounds(activity).left, 0.01f);
        assertEquals(clip.getClipTop(), pictureBounds(activity).top, 0.01f);
        // A far move to the right is clamped: the left edge stops on the frame's left edge and
        // never moves inside it.
        activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2000, 100, 0));
        assertEquals(clip.getClipLeft(), pictureBounds(activity).left, 0.01f);
        // A far move to the left stops when the right edges meet.
        activity.pictureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -2000, 100, 0));
        assertEquals(clip.getClipLeft() + clip.getClipWidth(), pictureBounds(activity).right, 0.01f);
    }

    @Test
    public void pictureThatCannotBeLoadedEndsTheStep() {
        // Too large for the memory left: the user is told.
        Uri huge = Uri.parse("content://media/external/images/media/7");
        // Reading throws an Error, not an exception, the way decoding a huge picture can. The
        // activity has to handle that too for the toast to show.
        shadowOf(app.getContentResolver()).registerInputStream(huge, new InputStream() {
            @Override
            public int read() {
                throw new OutOfMemoryError();
            }
        });
        ClipPictureActivity activity = open(huge);
        assertEquals(app.getString(R.string.background_settings_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The load task is cleared once the load has failed.
        assertNull(activity.loadTask);

        // A file that is gone: the step ends with nothing cropped.
        ClipPictureActivity missing = open(Uri.fromFile(new File(app.getFilesDir(), "gone.png")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
        assertTrue(missing.isFinishing());
        // For a missing file the crop view is never set up.
        assertNull(missing.clipView);
    }
}
