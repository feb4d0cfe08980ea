/*
 * Drives the record shortcut under Robolectric and checks what each way through it leaves behind.
 * Each test launches the activity through its static start method and answers the capture request
 * with a granted or refused result. It then checks the recorder, the saved file, the notification
 * and the status intents sent to ControlCenterService. setUp registers an AVC and an AAC encoder
 * and stores matching choices in the process-wide RecordSettings singleton, so each test begins
 * configured with sound on. Recording runs on the recorder's own threads, so the checks that
 * follow it poll with waitFor instead of only idling the main looper.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.ControlCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record shortcut from its launch (as the panel starts it, from the service's context) through
 * the capture result to the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultScreenRecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Puts the public Movies folder inside the emulated external storage, so the folder read
        // back through Environment is the one the test can inspect and replace.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The stored choices below name these registered encoders directly, so the recorder can
        // find both of them in the shadow codec list.
        ShadowMediaCodecList.addCodec(CodecOptionsTest.avc("c2.big.avc.encoder", true, 1920));
        ShadowMediaCodecList.addCodec(CodecOptionsTest.aac("c2.aac.encoder"));
        RecordSettings settings = RecordSettings.getInstance();
        settings.setChoice("value_video_codec", "c2.big.avc.encoder");
        settings.setChoice("value_resolution", "960x540");
        settings.setChoice("value_audio_codec", "c2.aac.encoder");
        // The settings live as long as the test process; earlier tests may have turned sound off.
        settings.setAudioEnabled(true);
        // Both grants are needed: the recording writes to shared storage, and the first test
        // expects a microphone recorder to exist.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void grantedCaptureRecordsUntilTheStopActionSavesTheFile() throws Exception {
        DefaultScreenRecordActivity activity = launch();
        ScreenRecorderTest.FakeProjection projection = new ScreenRecorderTest.FakeProjection();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The recorder is read right after this call without idling, so it must be created within
        // the result callback itself.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, projection.resultData);

        ScreenRecorder recorder = activity.recorder;
        File file = new File(recorder.getOutputPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenCaptures"),
                file.getParentFile());
        // The stored 960x540 choice appears as 540x960 in the file name, and this check depends on
        // that order.
        assertTrue(file.getName().endsWith("-540x960.mp4"));
        assertTrue(projection.calls.contains("start"));
        assertNotNull("with the microphone", ReflectionHelpers.getField(recorder, "micRecorder"));
        waitFor(() -> shadowOf(notifications).getNotification(RecordStateManager.NOTIFICATION_ID) != null);
        // nextRecordStatus consumes the intent it returns, so this call sees the TRUE sent on
        // start and the later call sees the FALSE sent on stop.
        assertEquals(Boolean.TRUE, nextRecordStatus());
        // Waiting for written samples before stopping lets the final length check show that the
        // file kept data, not merely that it was created.
        waitFor(() -> file.length() > 0);

        Notification shown = shadowOf(notifications).getNotification(RecordStateManager.NOTIFICATION_ID);
        // Fires the notification's first action as a tap would; its handling runs on the main
        // looper, which is why the idle follows.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.recorder);
        assertTrue(activity.isFinishing());
        // The success toast is the string resource with the file's path appended.
        assertEquals(app.getString(R.string.record_success_end) + file, ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());
        assertEquals(Boolean.FALSE, nextRecordStatus());
        assertTrue(projection.calls.contains("stop"));
        assertTrue(file.length() > 0);
        assertNull(shadowOf(notifications).getNotification(RecordStateManager.NOTIFICATION_ID));
    }

    @Test
    public void grantedCaptureWithNoRecordingsFolderStopsTheProjectionAndFinishes() throws Exception {
        // The Movies folder lies on storage that takes no new folder, as when it is unavailable;
        // /proc stands in for it.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The assertion needs Movies to exist and be empty, since File.delete removes only such a
        // folder.
        assertTrue(movies.delete());
        Files.createSymbolicLink(movies.toPath(), Paths.get("/proc"));
        DefaultScreenRecordActivity activity = launch();
        ScreenRecorderTest.FakeProjection projection = new ScreenRecorderTest.FakeProjection();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, projection.resultData);
        // With no folder to write into, no recorder is kept, yet the projection the grant produced
        // is still stopped.
        assertNull(activity.recorder);
        assertTrue(projection.calls.contains("stop"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCaptureFinishesWithoutARecorder() {
        DefaultScreenRecordActivity activity = launch();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(activity.recorder);
        // A refusal sends no record status intent to the service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unconfiguredSettingsOpenTheSettingsScreenThatStoresThem() {
        // A null video encoder leaves the settings unconfigured, which sends the shortcut to the
        // settings screen instead of a capture request.
        RecordSettings.getInstance().setChoice("value_video_codec", null);
        DefaultScreenRecordActivity activity = launch();
        assertTrue(activity.isFinishing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecorderSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent was already taken above, so any further started activity here would
        // be the capture prompt.
        assertNull("no capture is asked", shadowOf(activity).getNextStartedActivity());
        // Building the settings screen from the same intent is what stores the choices that
        // isConfigured then reports.
        Robolectric.buildActivity(RecorderSettingActivity.class, settings).setup();
        assertTrue(RecordSettings.getInstance().isConfigured());
    }

    /** Starts the activity as the panel's record slot does, from the service's context. */
    private DefaultScreenRecordActivity launch() {
        // start takes a plain Context; a launch from the application or the service needs
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity outside one.
        DefaultScreenRecordActivity.start(app);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(DefaultScreenRecordActivity.class, launch).setup().get();
    }

    /** The recording state last sent to the service, waiting for the recorder's thread to send it. */
    private Boolean nextRecordStatus() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), sent.getComponent().getClassName());
        // The status travels as a Boolean extra; if it is missing, null comes back and the
        // equality checks in the test fail.
        return (Boolean) sent.getExtras().get("update_action_record_status");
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
