/*
 * Activity with no layout of its own that toggles screen recording. Each launch or new intent
 * calls startRecording. If a recorder exists, the call stops it and offers the saved file.
 * Otherwise it checks settings and permissions, then asks for MediaProjection consent.
 * onActivityResult builds VideoConfig and AudioConfig from RecordSettings, creates the output file
 * and ScreenRecorder, and starts it. It then registers a stop receiver and sends the task to the
 * background. stopRecording undoes all of this and finishes the activity.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.b.a.g;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrenex.controlcenter.ControlCenterApplication;
import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.permission.PermissionActivity;
import com.cyrenex.controlcenter.permission.PermissionChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DefaultScreenRecordActivity extends Activity {
    private final static String TAG = DefaultScreenRecordActivity.class.getSimpleName();

    /**
     * Matches the screen-capture consent result in onActivityResult.
     */
    private static final int REQUEST_CODE = 101;
    private static final String INTENT_ACTION_STOP = "com.cyrenex.controlcenter.action.STOP";

    /**
     * Registered only while recording, for INTENT_ACTION_STOP, and unregistered in stopRecording.
     */
    private BroadcastReceiver stopReceiver = new StopReceiver(this);

    private MediaProjectionManager mediaProjectionManager;

    /**
     * Non-null only between onActivityResult creating the recorder and stopRecording, so a
     * non-null value means a recording is in progress.
     */
    ScreenRecorder recorder;
    RecordStateManager stateManager;

    /**
     * Acts as a toggle. With a live recorder it stops and shows the file; otherwise it opens the
     * settings screen, requests screen capture, or asks for storage and audio permissions through
     * PermissionActivity. The file path is read before stopRecording, because stopRecording nulls
     * the recorder.
     */
    private void startRecording() {
        if (recorder != null) {
            File savedFile = new File(recorder.getOutputPath());
            stopRecording();
            showSavedFile(this, savedFile);
        } else if (!RecordSettings.getInstance().isConfigured()) {
            // No encoders stored yet: the settings screen stores the device's own as it shows.
            startActivity(new Intent(this, RecorderSettingActivity.class));
            finish();
        } else if (hasPermissions(true)) {
            requestScreenCapture();
        } else {
            PermissionActivity.startPermissionRequest(this, new PermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, R.string.screen_record_permission_prompt);
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, DefaultScreenRecordActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        g.startActivity(context, i, 0);
    }

    final void showSavedFile(Context context, File file) {
        CharSequence message = getResources().getString(R.string.record_success_end) + file;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
            viewIntent.setDataAndType(Uri.fromFile(file), "video/avc");
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {

            }
        } finally {
            StrictMode.setVmPolicy(oldPolicy);

        }
    }

    /**
     * Reports the recording state to ControlCenterService as a boolean extra, through
     * startService.
     */
    static void updateRecordStatus(DefaultScreenRecordActivity activity, boolean recording) {
        Intent intent = new Intent(activity, ControlCenterService.class);
        intent.putExtra("update_action_record_status", recording);
        activity.startService(intent);
    }

    /**
     * The showPrompt argument does not change the result. Both WRITE_EXTERNAL_STORAGE and
     * RECORD_AUDIO must be granted.
     */
    private static boolean hasPermissions(boolean showPrompt) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        return PermissionChecker.hasAll(ControlCenterApplication.getInstance(), permissions);
    }

    /**
     * Safe to reach when nothing was registered, because an unregister failure is swallowed. It
     * always finishes the activity.
     */
    final void stopRecording() {
        stateManager.reset();
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
        }

        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void requestScreenCapture() {
        try {
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_CODE);
        } catch (Exception e) {
            DebugLog.log(TAG, " fail  e:" + e.toString());
            finish();
        }
    }

    /**
     * Does nothing while no recorder exists. That is why the unwritable-directory path below stops
     * and finishes on its own.
     */
    private void onPermissionDenied() {
        if (recorder != null) {
            Toast.makeText(this, "Permission denied! Screen recorder is cancel", Toast.LENGTH_SHORT).show();
            stopRecording();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DebugLog.log(TAG, "  resultCode=" + resultCode + " ,requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled consent, another request code or a missing intent finishes the activity in
        // the else branch.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && intent != null) {
            MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, intent);
            if (mediaProjection == null) {
                Log.e("@@", "media projection is null");
                return;
            }

            RecordSettings videoRecordSettings = RecordSettingsHolder.settings;
            String videoCodec = videoRecordSettings.getVideoCodecName();
            VideoConfig video;
            if (videoCodec == null) {
                video = null;
            } else {
                int[] size = videoRecordSettings.getVideoSize();
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                // The size is stored portrait-first; swap it in landscape
                int width = size[landscape ? 0 : 1];
                int height = size[landscape ? 1 : 0];
                int framerate = videoRecordSettings.getVideoFramerate();
                int iframeInterval = videoRecordSettings.getIFrameInterval();
                int bitrate = videoRecordSettings.getVideoBitrate();
                MediaCodecInfo.CodecProfileLevel level = videoRecordSettings.getVideoProfileLevel();
                video = new VideoConfig(width, height, bitrate, framerate, iframeInterval, videoCodec, CodecOptions.VIDEO_MIME, level);
            }

            RecordSettings audioRecordSettings = RecordSettingsHolder.settings;
            AudioConfig audio;
            // Audio is null, so the recording has no sound track, when audio is disabled or no
            // audio codec is stored.
            if (!audioRecordSettings.isAudioEnabled()) {
                audio = null;
            } else {
                String audioCodec = audioRecordSettings.getAudioCodecName();
                if (audioCodec == null) {
                    audio = null;
                } else {
                    int audioBitrate = audioRecordSettings.getAudioBitrate();
                    int sampleRate = audioRecordSettings.getSampleRate();
                    int channelCount = audioRecordSettings.getChannelCount();
                    int profile = audioRecordSettings.getAudioProfile();
                    audio = new AudioConfig(audioCodec, CodecOptions.AUDIO_MIME, audioBitrate, sampleRate, channelCount, profile);
                }
            }

            // Without a video codec nothing can be recorded, so the projection is stopped at once.
            if (video == null) {
                mediaProjection.stop();
                return;
            }

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenCaptures");
            // An unwritable Movies directory is handled like denied permission; with no recorder
            // yet, no toast is shown, so the projection is stopped and the activity finished here.
            if (!dir.exists() && !dir.mkdirs()) {
                onPermissionDenied();
                mediaProjection.stop();
                finish();
                return;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
            // The name is "Screen-", the yyyyMMdd-HHmmss timestamp, then the video size, as in
            // Screen-<timestamp>-720x1280.mp4.
            final File file = new File(dir, "Screen-" + format.format(new Date()) + "-" + video.width + "x" + video.height + ".mp4");
            Log.d("@@", "Create recorder with :" + video + " \n " + audio + "\n " + file);
            recorder = new ScreenRecorder(video, audio, 1, mediaProjection, file.getAbsolutePath());
            recorder.setCallback(new RecorderCallback(this, file));

            // Checked after the recorder exists so that onPermissionDenied sees a non-null
            // recorder. It then shows its toast and calls stopRecording, which releases the
            // recorder and finishes.
            if (!hasPermissions(true)) {
                onPermissionDenied();
                return;
            }

            if (recorder != null) {
                recorder.start();
                registerReceiver(stopReceiver, new IntentFilter(INTENT_ACTION_STOP));
                // Hides this activity so the recording shows the screen behind it, while the
                // activity stays alive to hold the recorder.
                moveTaskToBack(true);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mediaProjectionManager = (MediaProjectionManager) ControlCenterApplication.getInstance().getSystemService(MEDIA_PROJECTION_SERVICE);
        stateManager = new RecordStateManager(getApplicationContext());
        startRecording();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startRecording();
    }
}
