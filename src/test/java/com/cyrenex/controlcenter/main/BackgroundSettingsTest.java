/*
 * Drives BackgroundSettings and ClipPictureActivity through Robolectric on a 360x640dp screen. A
 * gallery pick hands a URI to the crop step, the crop result returns as the new preview, touches
 * on the blur chooser replace the preview, and the edit menu item writes the background file and
 * asks ControlCenterService to reload. Async tasks run on a joined worker thread and the main
 * looper is idled after each step, so every assertion sees finished work. The second test covers a
 * picture that fails to load and a background file that cannot be written.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The panel background from the settings screen: pick, crop, blur level, save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BackgroundSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The tasks run on a worker thread, as on a device, and are waited for.
        TestSupport.runTasksOnWaitedWorker();
    }

    @Test
    public void pickedPictureIsCroppedBlurredAndSavedAsThePanelBackground() throws Exception {
        // open() idles after setup, so the default background is already in themeBitmap when the
        // preview is checked.
        BackgroundSettings settings = open();
        // The preview: the default background behind the panel.
        assertTrue(settings.themeBitmap != null);
        assertSame(settings.themeBitmap, ((BitmapDrawable) settings.chooseContainer.getBackground()).getBitmap());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.main_layout_control).getVisibility());

        ShadowActivity.IntentForResult pick = choosePicture(settings);
        ClipPictureActivity clip = crop(settings, pick, TestSupport.picture(app));
        // Drawing one frame places the crop frame, whose size the cropped bitmap must match below.
        clip.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        shadowOf(clip).clickMenuItem(R.id.menu_theme_edit);
        // The crop activity is not a real child of the settings screen here, so its result is
        // handed over by hand with the intent it was started with; idling lets the screen apply
        // it.
        shadowOf(settings).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap cropped = settings.themeBitmap;
        // The crop keeps the frame's pixel size, so the new preview equals the frame in width and
        // height.
        assertEquals(clip.clipView.getClipWidth(), cropped.getWidth());
        assertEquals(clip.clipView.getClipHeight(), cropped.getHeight());
        assertSame(cropped, ((BitmapDrawable) settings.chooseContainer.getBackground()).getBitmap());

        // Blur levels: strong, none (the cropped picture itself), light.
        chooseLevel(settings, 1f);
        // Touches at 100%, 0% and 50% of the chooser's width pick strong, none and light; none
        // gives back the very cropped bitmap, which assertSame checks by identity.
        Bitmap strong = settings.themeBitmap;
        chooseLevel(settings, 0f);
        assertSame(cropped, settings.themeBitmap);
        chooseLevel(settings, 0.5f);
        Bitmap light = settings.themeBitmap;
        for (Bitmap blurred : new Bitmap[] {strong, light}) {
            assertEquals(cropped.getWidth(), blurred.getWidth());
            assertEquals(cropped.getHeight(), blurred.getHeight());
            // sameAs compares pixels, so each blur must change at least one pixel while keeping
            // the cropped size.
            assertFalse(blurred.sameAs(cropped));
        }
        assertFalse(strong.sameAs(light));

        // Saving runs on the worker and posts back; after idling, the screen has finished and
        // queued the service start.
        shadowOf(settings).clickMenuItem(R.id.menu_theme_edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), reload.getComponent().getClassName());
        assertTrue(reload.getBooleanExtra("update_control_background", false));
        // The file the panel's BackgroundLoadTask reads holds the light blur; the screen opens on
        // it next time.
        assertTrue(BitmapFactory.decodeFile(BitmapHolder.getBackgroundFile(app).getPath()).sameAs(light));
        // Light is saved, not strong, because it was the last level chosen before the save.
        assertTrue(open().themeBitmap.sameAs(light));
    }

    @Test
    public void unreadablePictureKeepsThePreviewAndAFailedSaveIsShown() {
        BackgroundSettings settings = open();
        Bitmap preview = settings.themeBitmap;
        // The stream's first read throws OutOfMemoryError, the error that a picture too large for
        // memory raises.
        Uri huge = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(huge, new InputStream() {
            @Override
            public int read() {
                throw new OutOfMemoryError();
            }
        });
        ClipPictureActivity clip = crop(settings, choosePicture(settings), huge);
        assertEquals(app.getString(R.string.background_settings_error), ShadowToast.getTextOfLatestToast());
        assertTrue(clip.isFinishing());
        // No result intent comes back, so the screen must keep its current preview, checked by
        // identity below.
        shadowOf(settings).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(preview, settings.themeBitmap);
        assertFalse(settings.isFinishing());

        // The background file cannot be written: the user is told and the screen stays.
        assertTrue(BitmapHolder.getBackgroundFile(app).mkdirs());
        // A directory now sits at the background file's path, so writing the bitmap there fails.
        shadowOf(settings).clickMenuItem(R.id.menu_theme_edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.bg_set_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // The saving flag is reset once the failure is handled, and no service reload is
        // requested.
        assertFalse(settings.saving);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private BackgroundSettings open() {
        // Idling after setup lets posted work, such as loading the stored or default background,
        // finish before callers read themeBitmap.
        BackgroundSettings settings = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** "Choose picture" asks the gallery for an image. */
    private static ShadowActivity.IntentForResult choosePicture(BackgroundSettings settings) {
        settings.findViewById(R.id.choose_pic).performClick();
        // If the click started a plain activity instead of one for a result, this would return
        // null and the next line would throw.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        return pick;
    }

    /** The gallery returns the picture; the screen opens the crop step with it, which loads it. */
    private static ClipPictureActivity crop(BackgroundSettings settings, ShadowActivity.IntentForResult pick, Uri uri) {
        // RESULT_OK with the picture as data stands for the gallery's answer; the screen reacts by
        // starting the crop step with the URI under picture_imageUri.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent clip = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(uri, clip.getParcelableExtra("picture_imageUri"));
        // Robolectric does not launch started activities, so the crop activity is built from that
        // intent here; idling lets its picture load finish.
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Slides the blur chooser to the given share of its width. */
    private static void chooseLevel(BackgroundSettings settings, float share) {
        View chooser = settings.findViewById(R.id.blur_type_choose);
        // For example, on a chooser 300px wide, share 0.5 touches at x = 150; a down and an up at
        // the same point make a tap with no drag.
        float x = chooser.getWidth() * share;
        long now = SystemClock.uptimeMillis();
        chooser.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        chooser.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Idling lets the blur task finish and replace the preview before the caller reads
        // themeBitmap.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
