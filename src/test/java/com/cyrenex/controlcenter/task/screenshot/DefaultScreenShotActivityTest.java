/*
 * Runs the screenshot activity end to end under Robolectric. grant answers its capture request
 * with a proxy projection, captureScreen posts one frame to the capturer's virtual display, and
 * FramePlanes turns that frame into planes that hold a known screen. The tests follow the saved
 * PNG through the media scanner, the finished broadcast, and the notification's share and delete
 * actions. They also cover a refused grant, a grant that never gets a frame, a reader without
 * RGBA_8888, and file paths that climb out of the screenshot folder. screen() is the single source
 * of pixels, used both to fill the planes and to check the PNG.
 */
package com.cyrenex.controlcenter.task.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.compat.Compatibility;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Surface;

import com.cyrenex.controlcenter.core.DisplayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The screenshot job from the capture request to the notification's actions. Robolectric's image
 * reader counts the frames posted to its surface but holds no pixels (its native graphics, which
 * would, has no Linux Arm build), so FramePlanes hands the reader's image the planes of the
 * screen the test shows; the rest of the path is the program's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DefaultScreenShotActivityTest.FramePlanes.class)
public class DefaultScreenShotActivityTest {
    /**
     * Extra pixels on every row, so the saved image comes out right only if the row stride is used
     * rather than the width.
     */
    private static final int PADDING = 8;

    /** The screen: red left half, blue right half, a white dot at (3, 5). */
    static int screen(int x, int y, int width) {
        // For a 1080-wide screen, columns 0 to 539 are red and 540 onward blue, apart from the
        // white pixel at (3, 5).
        return x == 3 && y == 5 ? Color.WHITE : x < width / 2 ? Color.RED : Color.BLUE;
    }

    /**
     * The frame's one plane: the screen's pixels as Bitmap.copyPixelsToBuffer lays them out (on
     * Android that is RGBA_8888's layout), each row padded with green pixels as a device's may be.
     * A YUV_420_888 frame has a luma plane of one byte a pixel and two quarter-size chroma planes.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FramePlanes extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            int width = ((Image) image).getWidth();
            int height = ((Image) image).getHeight();
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> constructor = null;
            for (Constructor<?> candidate : planeClass.getDeclaredConstructors()) {
                // The four-parameter constructor is called as (image, row stride, pixel stride,
                // buffer) in both branches below.
                if (candidate.getParameterCount() == 4) {
                    constructor = candidate;
                }
            }
            constructor.setAccessible(true);
            // Sized to numPlanes; the YUV branch fills three entries and the RGBA branch fills
            // only the first.
            Object planes = Array.newInstance(planeClass, numPlanes);
            if (format == ImageFormat.YUV_420_888) {
                for (int p = 0; p < 3; p++) {
                    // Chroma planes halve both sides: a shift of 1 halves width, height and stride
                    // and samples every second screen pixel.
                    int shift = p == 0 ? 0 : 1;
                    // With the padding, luma rows are width + 8 bytes and chroma rows half that:
                    // 548 and 274 for a width of 540, with the padding bytes left at zero.
                    int rowStride = (width + PADDING) >> shift;
                    ByteBuffer plane = ByteBuffer.allocate(rowStride * (height >> shift));
                    for (int y = 0; y < height >> shift; y++) {
                        for (int x = 0; x < width >> shift; x++) {
                            int c = screen(x << shift, y << shift, width);
                            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                            // Integer RGB to YUV with offsets of 16 for luma and 128 for chroma,
                            // the shift by 8 dividing by 256. Red (255, 0, 0) gives Y 82, U 90 and
                            // V 240, because the arithmetic shift rounds the negative U term down
                            // to -38.
                            int v = p == 0 ? ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16
                                    : p == 1 ? ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128
                                    : ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                            plane.put(y * rowStride + x, (byte) v);
                        }
                    }
                    // Pixel stride 1: each luma or chroma byte lies right next to the following
                    // one in its row.
                    Array.set(planes, p, constructor.newInstance(image, rowStride, 1, plane));
                }
                return planes;
            }
            // The bitmap is wider than the image by the padding, so its row bytes become the
            // plane's row stride.
            Bitmap frame = Bitmap.createBitmap(width + PADDING, height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width + PADDING; x++) {
                    frame.setPixel(x, y, x < width ? screen(x, y, width) : Color.GREEN);
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(frame.getByteCount()).order(ByteOrder.nativeOrder());
            // The buffer is sized to the whole padded bitmap; the rewind that follows the copy
            // moves the position back to 0, so the plane is read from its first byte.
            frame.copyPixelsToBuffer(buffer);
            buffer.rewind();
            // Row stride is the padded row's bytes and pixel stride is 4: for a width of 540, a
            // row holds 548 pixels in 2192 bytes, the last 32 of them green.
            Array.set(planes, 0, constructor.newInstance(image, frame.getRowBytes(), 4, buffer));
            return planes;
        }
    }

    /** A device whose image readers cannot take the RGBA_8888 format. */
    @Implements(ImageReader.class)
    public static class NoRgbaReader extends ShadowImageReader {
        @Implementation
        protected void nativeInit(Object weakSelf, int width, int height, int maxImages, long usage,
                                  int hardwareBufferFormat, int dataSpace) {
            // Only RGBA_8888 fails; any other format returns without doing anything.
            if (hardwareBufferFormat == PixelFormat.RGBA_8888) {
                throw new UnsupportedOperationException("RGBA_8888");
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private File folder;

    /**
     * As on a device, the public folders lie in the external storage; and Android requires a
     * projection callback only from target SDK 34, while this app targets 28. The file provider
     * keeps the folders it first met for the process, but each test has folders of its own.
     */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // ChangeConfig takes the enabled change IDs and then the disabled ones, so this disables
        // that single change for each test.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.<Long>emptySet(), Collections.singleton(269849258L)));
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        // Clears the override so that it does not reach later test classes in the same process.
        Compatibility.clearOverrides();
    }

    @Test
    public void captureSavesScansAndNotifiesWithWorkingShareAndDelete() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DefaultScreenShotActivity activity = grant();
        final File file = captureScreen(activity);

        // Flash and shrink animation, then the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The animation runs on main-looper time, but the file, the scan and the notification are
        // awaited with waitFor rather than idling.
        assertTrue(activity.isFinishing());
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        Intent finished = null;
        // The loop keeps the last finished broadcast; if none was sent, finished stays null and
        // the next line fails.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.cyrenex.controlcenter.action.screenshot.finished".equals(sent.getAction())) {
                finished = sent;
            }
        }
        assertEquals(file.getPath(), finished.getStringExtra("screenshot_saved_filepath"));
        waitFor(() -> shadowOf(notifications).getNotification(119) != null);
        Notification notification = shadowOf(notifications).getNotification(119);
        // Action 0 is share and action 1 is delete; they are fired in that order, since share
        // needs the file that delete removes.
        assertEquals(2, notification.actions.length);

        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI, and opening it gives the same size as the file, so
        // it points at this screenshot.
        assertEquals(file.length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
        assertTrue(file.exists());

        // Robolectric's media scan indexes nothing: the media store has no row for the file.
        RoboCursor noRows = new RoboCursor();
        // Gives the delete action's media-store query an empty result with an _ID column; in that
        // case the file must still be gone and the notification cancelled.
        noRows.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        noRows.setResults(new Object[0][]);
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noRows);
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertNull(shadowOf(notifications).getNotification(119));
    }

    @Test
    @Config(shadows = NoRgbaReader.class)
    public void withoutAnRgbaReaderTheFallbackReaderSavesTheScreen() throws Exception {
        // Under NoRgbaReader, creating an RGBA_8888 reader fails, so reaching the notification
        // shows that another reader took the frame through FramePlanes.
        DefaultScreenShotActivity activity = grant();
        captureScreen(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        waitFor(() -> shadowOf(notifications).getNotification(119) != null);
    }

    @Test
    public void refusedOrFramelessCaptureFailsWithoutFile() {
        // Built without grant, so its capture request is answered with a refusal below.
        DefaultScreenShotActivity refused = Robolectric.buildActivity(DefaultScreenShotActivity.class).setup().get();
        Intent request = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertEquals(app.getString(com.cyrenex.controlcenter.inland.R.string.toast_error_screenshot),
                ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so the next check sees only the toast from the frameless
        // capture.
        ShadowToast.reset();
        DefaultScreenShotActivity frameless = grant();
        // No frame is ever posted; two seconds of looper time must be enough for the capture to
        // give up with the error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(frameless.isFinishing());
        assertEquals(app.getString(com.cyrenex.controlcenter.inland.R.string.toast_error_screenshot),
                ShadowToast.getTextOfLatestToast());
        // A failed capture leaves no file: the folder is either never created or left empty.
        assertTrue(!folder.exists() || folder.listFiles().length == 0);
    }

    @Test
    public void shareAndDeleteIgnoreFilesOutsideTheScreenshotFolders() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        folder.mkdirs();
        File outside = new File(folder.getParentFile(), "private.png");
        outside.createNewFile();
        // The path starts in the screenshot folder, but .. resolves to its parent, which is where
        // the outside file lies.
        String sneaky = new File(folder, "../private.png").getPath();
        ScreenShotBroadcastReceiver receiver = new ScreenShotBroadcastReceiver();
        receiver.onReceive(app, new Intent("com.cyrenex.controlcenter.action.screenshot.notification.share")
                .putExtra("screenshot_saved_filepath", sneaky));
        receiver.onReceive(app, new Intent("com.cyrenex.controlcenter.action.screenshot.notification.delete")
                .putExtra("screenshot_saved_filepath", sneaky));
        // Neither action may act on the file: no chooser starts and the file survives.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(outside.exists());
    }

    /** Starts the activity and grants its capture request as the system's consent screen does. */
    private DefaultScreenShotActivity grant() {
        DefaultScreenShotActivity activity = Robolectric.buildActivity(DefaultScreenShotActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Binder token = new Binder();
        // Like FakeProjection in the recorder tests: asBinder returns the token, and any other
        // call gets true, 0 or null according to its return type.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? token
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? 0 : null);
        // Attaching makes the token resolve in-process to the proxy when the framework reads the
        // projection back from the result.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(extras));
        // A non-null presenter shows that the grant was accepted and a capturer was built.
        assertNotNull(ReflectionHelpers.getField(activity, "presenter"));
        return activity;
    }

    /**
     * The mirrored screen renders one frame into the reader's surface; returns the PNG saved from
     * it, checked to show the screen.
     */
    private File captureScreen(DefaultScreenShotActivity activity) throws Exception {
        ScreenShotCapturer capturer = ReflectionHelpers.getField(activity, "presenter");
        // Posting an empty canvas adds one frame to the reader, and FramePlanes supplies that
        // frame's pixels.
        Surface surface = capturer.virtualDisplay.getSurface();
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        // 300 ms of looper time lets the frame be taken, after which the projection is expected to
        // be released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull("projection released", capturer.mediaProjection);

        // Exactly one file must appear; it is polled for because the save is awaited instead of
        // being run by the looper.
        waitFor(() -> folder.listFiles().length == 1);
        final File file = folder.listFiles()[0];
        assertTrue(file.getName().endsWith(".png"));
        // A PNG that is still being written fails to decode, so the read is retried until it
        // succeeds.
        waitFor(() -> readPng(file) != null);
        BufferedImage png = readPng(file);
        int width = png.getWidth();
        assertEquals(DisplayUtils.getScreenWidth(), width);
        // Checks the red top-left pixel, the white dot, the last red and first blue columns on row
        // 9, and the blue bottom-right pixel; for a width of 1080, the row-9 columns are 539 and
        // 540.
        for (int[] p : new int[][] {{0, 0}, {3, 5}, {width / 2 - 1, 9}, {width / 2, 9}, {width - 1, png.getHeight() - 1}}) {
            // getRGB returns ARGB in the same packing as the Color constants, so a shifted row or
            // a changed colour fails here.
            assertEquals("pixel " + p[0] + "," + p[1], screen(p[0], p[1], width), png.getRGB(p[0], p[1]));
        }
        return file;
    }

    private static BufferedImage readPng(File file) {
        try {
            // ImageIO gives null when no reader recognises the data, and an exception is mapped to
            // null as well, so waitFor keeps retrying.
            return ImageIO.read(file);
        } catch (Exception e) {
            return null;
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 25 ms for at most 200 rounds, about 5 seconds, then asserts once more, so a
        // condition that is still false fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
