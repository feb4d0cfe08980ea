/*
 * Runs ScreenRecorder with shadow encoders against a MediaProjection whose system service is a
 * dynamic proxy, and checks how a recording ends. startRecording builds a recorder that writes to
 * the cache folder and waits for onStart. Each test then ends the recording, either by calling
 * release twice or by having the system stop the projection. Events logs every onFinish, so a
 * count of one shows that the recording finished once however it was ended.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    /**
     * The system's side of a granted capture: the result data the capture prompt returns, over a
     * fake projection service that records the calls made to it.
     */
    static final class FakeProjection {
        /**
         * Appended from whatever thread calls the service and read by the test, hence a
         * copy-on-write list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * volatile, so a callback stored by one thread is seen by stopFromSystem on the test
         * thread.
         */
        volatile Object systemCallback;
        final Intent resultData = new Intent();

        FakeProjection() throws ClassNotFoundException {
            final Binder binder = new Binder();
            // The interface is loaded by name and served by a dynamic proxy that logs the name of
            // each method called on it.
            Class<?> type = Class.forName("android.media.projection.IMediaProjection");
            Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    calls.add(method.getName());
                    if (method.getName().equals("start")) {
                        // The first argument of start is the system's callback, kept so
                        // stopFromSystem can fire its onStop later.
                        systemCallback = args[0];
                    }
                    Class<?> returns = method.getReturnType();
                    // asBinder returns the binder that the projection wraps; any other call gets a
                    // neutral value for its return type: true, 0, 0L or null.
                    return method.getName().equals("asBinder") ? binder : returns == boolean.class ? Boolean.TRUE
                            : returns == int.class ? (Object) 0 : returns == long.class ? (Object) 0L : null;
                }
            });
            // Attaching the proxy makes queryLocalInterface on this binder return it, so the
            // framework calls the proxy in-process with no IPC.
            binder.attachInterface((IInterface) service, "android.media.projection.IMediaProjection");
            // The binder goes under the extra that getMediaProjection reads from the capture
            // result.
            resultData.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", (IBinder) binder);
        }

        MediaProjection get(Context context) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Each call builds a new MediaProjection over the same proxy service and the same call
            // log.
            return manager.getMediaProjection(Activity.RESULT_OK, resultData);
        }

        /**
         * The system ends the projection, as when the user stops casting.
         */
        void stopFromSystem() throws Exception {
            // start must have run first, since that is where systemCallback is set; onStop is
            // found by reflection on the callback's runtime class.
            systemCallback.getClass().getMethod("onStop").invoke(systemCallback);
        }
    }

    static final class Events implements RecordingCallback {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        final List<Throwable> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onFinish(Throwable error) {
            // A clean finish is stored as a Throwable named none, so every onFinish, failing or
            // not, adds exactly one entry.
            errors.add(error == null ? new Throwable("none") : error);
            finished.countDown();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeProjection projection;
    private File file;
    private ScreenRecorder recorder;
    private final Events events = new Events();

    @Before
    public void startRecording() throws Exception {
        ShadowMediaCodecList.addCodec(CodecOptionsTest.avc("c2.big.avc.encoder", true, 1920));
        ShadowMediaCodecList.addCodec(CodecOptionsTest.aac("c2.aac.encoder"));
        projection = new FakeProjection();
        file = new File(app.getCacheDir(), "Screen.mp4");
        recorder = new ScreenRecorder(
                new VideoConfig(540, 960, 2000000, 30, 1, "c2.big.avc.encoder", "video/avc", null),
                new AudioConfig("c2.aac.encoder", "audio/mp4a-latm", 80000, 44100, 1, 2),
                1, projection.get(app), file.getAbsolutePath());
        recorder.setCallback(events);
        recorder.start();
        // Waits up to 5 seconds for onStart, so each test begins with a running recording.
        assertTrue(events.started.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void releaseSavesTheFileOnceAndGivesUpTheProjection() throws Exception {
        // Polls up to 100 times at 50 ms, about 5 seconds, until the file holds data.
        for (int i = 0; i < 100 && file.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("samples are written while recording", file.length() > 0);

        recorder.release();
        // The second release must neither throw nor finish the recording a second time.
        recorder.release();
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        // Gives a stray second onFinish time to arrive before the entries are counted.
        Thread.sleep(200);
        assertEquals(1, events.errors.size());
        // The single entry is the none marker, so the release ended without an error.
        assertEquals("none", events.errors.get(0).getMessage());
        assertTrue(projection.calls.contains("stop"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void aProjectionStoppedByTheSystemEndsTheRecording() throws Exception {
        projection.stopFromSystem();
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        // Releasing after the system has already ended the recording must not add a second
        // onFinish.
        recorder.release();
        Thread.sleep(200);
        assertEquals(1, events.errors.size());
    }
}
