/*
 * Torch control through the deprecated android.hardware.Camera API. The camera is opened lazily by
 * setTorch, kept open while the torch is lit, and released when it is switched off or fails.
 * isTorchOn reads the flash mode of that open camera. This is also the fallback that
 * Camera2FlashController calls through super.
 */
package com.cyrenex.controlcenter.task.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

class LegacyFlashController implements FlashControl {

    /**
     * Null whenever no torch session is active. Only setTorch opens it, and releaseCamera sets it
     * back to null.
     */
    private Camera camera = null;
    Context appContext;

    LegacyFlashController(Context context) {
        appContext = context;
    }

    /**
     * Stops the preview and releases the camera, then nulls the field so the next setTorch opens a
     * fresh instance. Errors are printed, not rethrown.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTorchOn() {
        try {
            if (camera == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            String flashMode = parameters.getFlashMode();
            return flashMode != null && flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean setTorch(boolean enable) {
        boolean result = false;
        try {
            PackageManager pm = appContext.getApplicationContext().getPackageManager();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && pm.checkPermission(Manifest.permission.CAMERA, appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                if (camera == null) {
                    try {
                        camera = Camera.open();
                    } catch (Exception e) {
                        releaseCamera();
                        throw e;
                    }
                }

                if (camera != null) {
                    if (enable) {
                        try {
                            // The preview is started on a throwaway SurfaceTexture and the camera
                            // is left open, so the torch stays lit after this method returns.
                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(params);
                            camera.cancelAutoFocus();
                            camera.setPreviewTexture(new SurfaceTexture(0));
                            camera.startPreview();
                        } catch (Exception e) {
                            releaseCamera();
                        }
                    } else {
                        try {
                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                        } catch (Exception e) {
                            throw e;
                        } finally {
                            // Runs whether or not setting FLASH_MODE_OFF succeeded, so switching
                            // off never leaves the camera open.
                            releaseCamera();
                        }
                    }
                }
            } else {
                // No usable camera permission here: inform the user on the main thread
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Posted to the main looper because FlashStateNotifier opens UI, and setTorch may
                // be called from another thread.
                mainHandler.post(new FlashStateNotifier(this));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
