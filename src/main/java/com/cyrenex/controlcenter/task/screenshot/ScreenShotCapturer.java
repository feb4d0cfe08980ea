/*
 * Drives one capture after consent: onProjectionResult sizes an ImageReader, mirrors the screen
 * into it through a virtual display and schedules ScreenShotCaptureTask. That task calls
 * captureBitmap and saveBitmap and then releases the projection objects, which are package-visible
 * so it can close and null them. finishCapture reports the outcome through notifyResult and closes
 * the host activity, so every capture path ends with it.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrenex.controlcenter.ControlCenterApplication;
import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.inland.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenShotCapturer implements ProjectionCallback {

    /**
     * Main-looper handler; ScreenShotCaptureTask and SaveCompleteRunnable are posted to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onProjectionResult and closed and nulled by ScreenShotCaptureTask, so it lives for
     * one capture only.
     */
    ImageReader imageReader;
    private ActivityHost host;
    private MediaProjectionManager projectionManager;

    MediaProjection mediaProjection;
    VirtualDisplay virtualDisplay;
    Context context;
    /**
     * Capture size in pixels. onProjectionResult sets it and captureBitmap reads it.
     */
    private int width;

    private int height;
    int windowType;

    /**
     * 截屏原理是创建一个Activity,跳转到系统截屏授权页,处理系统截屏后返回数据
     */
    public ScreenShotCapturer(ActivityHost activityHost, int windowType) {
        host = activityHost;
        context = activityHost.getContext();
        this.windowType = windowType;
        projectionManager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Copies the newest frame into an exact width × height bitmap. It returns null when no frame
     * is available or the reader does not support the call.
     */
    Bitmap captureBitmap() {
        Image image = null;
        try {
            // acquireLatestImage returns null when no new frame is queued. acquireNextImage is
            // then the second attempt.
            image = imageReader.acquireLatestImage();
            if (image == null) {
                image = imageReader.acquireNextImage();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        Bitmap result = null;
        if (image != null) {
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Row padding is the byte gap at the end of each row. For example, width 1080 with
            // 4-byte pixels and rowStride 4352 gives 4352 − 4320 = 32 bytes of padding.
            int rowPadding = rowStride - pixelStride * width;
            // The wider bitmap makes each bitmap row span exactly rowStride bytes, so
            // copyPixelsFromBuffer lines up. In the example, 32 / 4 adds 8 pixels for a 1088-wide
            // bitmap, which is then cropped back to 1080.
            Bitmap bitmap =
                    Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                            Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            result = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            image.close();
            // With zero padding, the crop can return the source bitmap itself, so it is recycled
            // only when a separate copy was made.
            if (!bitmap.isRecycled() && bitmap != result) {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * Static, so the activity can report failure before any capture exists. It uses the
     * application instance as its context.
     */
    public static void notifyResult(boolean success, String filePath) {
        Context context = ControlCenterApplication.getInstance();
        if (!success) {
            Toast.makeText(context, context
                    .getString(R.string.toast_error_screenshot), Toast.LENGTH_SHORT).show();
        } else {
            // On success, a media scan task starts on its own thread. The finished broadcast goes
            // only to this package and only to receivers that hold the named permission.
            new Thread(new MediaScanTask(context, filePath)).start();
            Intent intent = new Intent("com.cyrenex.controlcenter.action.screenshot.finished");
            intent.putExtra("screenshot_saved_filepath", filePath);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent, "com.cyrenex.controlcenter.spchange");
        }
    }

    /**
     * Synchronized, so saves through the same capturer write one at a time. A null or recycled
     * bitmap returns false and writes nothing.
     */
    synchronized boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean result = false;
        FileOutputStream fos = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                final File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                Intent mediaScanIntent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                // The scan broadcast adds the new file to the media index. Any exception along the
                // way leaves the result false.
                context.sendBroadcast(mediaScanIntent);
                result = true;
            } catch (Exception e) {
                DebugLog.logError("DefaultScreenShotPresenter", e.toString());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Every capture path ends here, so the transparent host activity always closes after the
     * outcome is reported.
     */
    final void finishCapture(boolean success, String filePath) {
        notifyResult(success, filePath);
        host.finish();
    }

    @Override
    public final void onProjectionResult(int resultCode, Intent data) {
        Configuration config = context.getResources().getConfiguration();
        // The navigation bar height is added to the width in landscape and to the height
        // otherwise. For example, 1080 × 2160 in portrait with a 126-pixel bar becomes 1080 ×
        // 2286.
        width = DisplayUtils.getScreenWidth();
        height = DisplayUtils.getScreenHeight();
        // ImageReader.newInstance throws for unsupported formats; the fallback format is tried
        // next.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = width + DisplayUtils.getNavigationBarHeight();
        } else {
            height = height + DisplayUtils.getNavigationBarHeight();
        }

        try {
            // The format falls back to RGBX_8888 if RGBA fails: its frame has the same 4-byte
            // pixels that captureBitmap copies.
            imageReader =
                    ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        } catch (Exception e) {
            DebugLog.logError("DefaultScreenShotPresenter", e.toString());
            try {
                imageReader =
                        ImageReader.newInstance(width, height, PixelFormat.RGBX_8888, 2);
            } catch (Exception e2) {
                DebugLog.logError("DefaultScreenShotPresenter", e2.toString());
            }
        }
        // If neither format could be created, the capture fails before any projection is started.
        if (imageReader == null) {
            finishCapture(false, null);
        } else {
            // The projection is valid only for the resultCode and data from this consent. The
            // virtual display mirrors the screen at the capture size into the reader's surface.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                    width, height, DisplayUtils.getDensityDpi(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
            // The 300 ms delay gives the virtual display time to deliver frames before the capture
            // task reads one.
            handler.postDelayed(new ScreenShotCaptureTask(this), 300L);
        }
    }
}
