package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the screen of a MediaProjection, and the microphone when an audio config is given, into
 * an MP4 file. A VirtualDisplay draws into the video encoder's surface; both encoders' output is
 * muxed on this recorder's own thread, where every callback is reported too.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";

    private final int width;
    private final int height;
    private final int dpi;
    private final String dstPath;
    private MediaProjection projection;
    private final Encoder videoEncoder;
    private final MicRecorder micRecorder;
    private RecordingCallback callback;

    private HandlerThread worker;
    private Handler handler;
    /**
     * This is read from the caller's thread in release() and set on the worker thread.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    // Used on the worker thread only.
    private VirtualDisplay virtualDisplay;
    private MediaMuxer muxer;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    private long startTimeUs = -1;
    // Buffers that came before the muxer started, kept by the encoders until written.
    private final LinkedList<Integer> pendingVideo = new LinkedList<>();
    private final LinkedList<MediaCodec.BufferInfo> pendingVideoInfos = new LinkedList<>();
    private final LinkedList<Integer> pendingAudio = new LinkedList<>();
    private final LinkedList<MediaCodec.BufferInfo> pendingAudioInfos = new LinkedList<>();

    /**
     * @param audio null records no sound
     */
    public ScreenRecorder(VideoConfig video, AudioConfig audio, int dpi, MediaProjection projection, String dstPath) {
        this.width = video.width;
        this.height = video.height;
        this.dpi = dpi;
        this.projection = projection;
        this.dstPath = dstPath;
        videoEncoder = new Encoder(video.codecName, video.toFormat());
        micRecorder = audio == null ? null : new MicRecorder(audio);
    }

    public final void setCallback(RecordingCallback callback) {
        this.callback = callback;
    }

    public final String getOutputPath() {
        return dstPath;
    }

    /**
     * Starts recording on a new thread; a failure there ends it through onFinish.
     */
    public void start() {
        // A recorder runs once; it cannot be restarted after release.
        if (worker != null) {
            throw new IllegalStateException("already started");
        }
        worker = new HandlerThread(TAG);
        worker.start();
        handler = new Handler(worker.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
    }

    /**
     * Stops recording, closes the file and frees the encoders, the display and the projection.
     * Later calls do nothing.
     */
    public final void release() {
        // No handler means start() was never called, so no worker thread exists to post to.
        if (handler == null) {
            // never started: only the projection is held
            if (stopped.compareAndSet(false, true) && projection != null) {
                projection.stop();
                projection = null;
            }
            return;
        }
        // A second post is harmless, because finish() runs its body only once.
        if (!stopped.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish(null);
                }
            });
        }
    }

    private void record() {
        try {
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoEncoder.prepare(new MediaSink() {
                @Override
                public void setFormat(MediaFormat format) {
                    videoFormat = format;
                    startMuxerWhenReady();
                }

                @Override
                public void writeBuffer(int index, MediaCodec.BufferInfo info) {
                    onVideoBuffer(index, info);
                }

                @Override
                public void onError(Exception cause) {
                    finish(cause);
                }
            });
            // The projection can be stopped from outside (by the system or the user), which
            // ends the recording; Android 14 requires this callback before capture starts.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    finish(null);
                }
            }, handler);
            // The display draws into the encoder's input surface, so the encoder is prepared
            // before the display is created.
            virtualDisplay = projection.createVirtualDisplay(TAG + "-display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, videoEncoder.createInputSurface(), null, null);
            if (micRecorder != null) {
                micRecorder.prepare(worker.getLooper(), new MediaSink() {
                    @Override
                    public void setFormat(MediaFormat format) {
                        audioFormat = format;
                        startMuxerWhenReady();
                    }

                    @Override
                    public void writeBuffer(int index, MediaCodec.BufferInfo info) {
                        onAudioBuffer(index, info);
                    }

                    @Override
                    public void onError(Exception cause) {
                        finish(cause);
                    }
                });
            }
            // The video encoder starts last, after the display and the microphone are set up.
            videoEncoder.start();
        } catch (Exception e) {
            finish(e);
            return;
        }
        // onStart is reported only when setup succeeded; a failure has already gone to onFinish.
        if (callback != null) {
            callback.onStart();
        }
    }

    private void startMuxerWhenReady() {
        // Every track must be added before the muxer starts, so it waits for the video format and,
        // when recording sound, the audio format.
        if (muxerStarted || stopped.get() || videoFormat == null || (micRecorder != null && audioFormat == null)) {
            return;
        }
        videoTrack = muxer.addTrack(videoFormat);
        if (micRecorder != null) {
            audioTrack = muxer.addTrack(audioFormat);
        }
        muxer.start();
        muxerStarted = true;
        // Buffers that arrived early are written in arrival order, video before audio; each index
        // is polled together with its matching info.
        while (!pendingVideo.isEmpty()) {
            onVideoBuffer(pendingVideo.poll(), pendingVideoInfos.poll());
        }
        while (!pendingAudio.isEmpty()) {
            onAudioBuffer(pendingAudio.poll(), pendingAudioInfos.poll());
        }
    }

    private void onVideoBuffer(int index, MediaCodec.BufferInfo info) {
        if (stopped.get()) {
            return;
        }
        if (!muxerStarted) {
            pendingVideo.add(index);
            pendingVideoInfos.add(info);
            return;
        }
        try {
            long timeUs = info.presentationTimeUs;
            // The time is read first because writeSample shifts presentationTimeUs, so progress
            // carries the encoder's own time.
            if (writeSample(videoTrack, info, videoEncoder.getOutputBuffer(index)) && callback != null) {
                callback.onProgress(timeUs);
            }
            // The buffer goes back to the encoder whether or not it was written.
            videoEncoder.releaseOutputBuffer(index);
        } catch (Exception e) {
            finish(e);
        }
    }

    private void onAudioBuffer(int index, MediaCodec.BufferInfo info) {
        if (stopped.get()) {
            return;
        }
        if (!muxerStarted) {
            pendingAudio.add(index);
            pendingAudioInfos.add(info);
            return;
        }
        try {
            writeSample(audioTrack, info, micRecorder.getOutputBuffer(index));
        } catch (Exception e) {
            finish(e);
            return;
        }
        micRecorder.releaseOutputBuffer(index);
    }

    /**
     * Writes a sample timed from the first one written; codec config data is already in the
     * track's format, and samples from before the first are dropped. Returns whether it was
     * written.
     */
    private boolean writeSample(int track, MediaCodec.BufferInfo info, ByteBuffer data) {
        // Codec config data reaches the muxer through the track format, so it is never written as
        // a sample.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size <= 0 || data == null) {
            return false;
        }
        // Both tracks share one start time, set by whichever sample comes first. For example, a
        // first video sample at 5000000 µs is written at 0, and a later audio sample at 4990000 µs
        // is dropped.
        if (startTimeUs < 0) {
            startTimeUs = info.presentationTimeUs;
        }
        if (info.presentationTimeUs < startTimeUs) {
            return false;
        }
        // Only the bytes between offset and offset + size are written.
        data.position(info.offset);
        data.limit(info.offset + info.size);
        info.presentationTimeUs -= startTimeUs;
        muxer.writeSampleData(track, data, info);
        return true;
    }

    /**
     * Ends recording once, on the worker thread: frees everything, then reports the first error,
     * or that the file holds no frames.
     */
    private void finish(Throwable error) {
        // Release, the projection's onStop and any encoder error can all arrive here; only the
        // first call acts.
        if (stopped.getAndSet(true)) {
            return;
        }
        // The display goes first because it draws into the video encoder's surface.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        try {
            videoEncoder.stop();
            videoEncoder.release();
        } catch (Exception e) {
            Log.w(TAG, "video encoder release", e);
        }
        if (micRecorder != null) {
            micRecorder.release();
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                } else if (error == null) {
                    error = new IllegalStateException("no frame was recorded");
                }
            } catch (Exception e) {
                if (error == null) {
                    error = e;
                }
            }
            muxer.release();
            muxer = null;
        }
        // Stopping the projection calls onStop, which reaches finish() again and returns at once.
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (callback != null) {
            callback.onFinish(error);
        }
        // The thread quits only after the callback has run; anything still queued finds stopped
        // set and does nothing.
        worker.quitSafely();
    }
}
