package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the microphone and encodes it. The reads and the encoder run on a thread of their own
 * through EncoderHandler; encoded buffers reach the sink through MuxerHandler on the sink's looper.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class MicRecorder implements Recordable {
    private static final String TAG = "MicRecorder";

    final int sampleRate;
    final int channelConfig;
    /**
     * Fixed at 16-bit PCM, which presentationTimeUs counts as 2 bytes per sample.
     */
    final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int channelCount;
    final AtomicBoolean stopped = new AtomicBoolean(false);
    final Encoder encoder;
    MuxerHandler muxer;
    AudioRecord audioRecord;

    private HandlerThread thread;
    private EncoderHandler handler;
    private long lastPresentationTimeUs;

    MicRecorder(AudioConfig config) {
        sampleRate = config.sampleRate;
        channelCount = config.channelCount;
        // Any channel count other than 2 records mono.
        channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        encoder = new Encoder(config.codecName, config.toFormat());
    }

    /**
     * Configures the encoder, then starts the microphone and the encoder on the recorder's thread.
     */
    final void prepare(Looper sinkLooper, MediaSink sink) throws IOException {
        // Without a sink the encoder runs synchronously, with its buffers handled by this class.
        encoder.prepare(null);
        muxer = new MuxerHandler(sinkLooper, sink);
        thread = new HandlerThread(TAG);
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        thread.start();
        handler = new EncoderHandler(this, thread.getLooper());
        handler.sendEmptyMessage(0);
    }

    final ByteBuffer getOutputBuffer(int index) {
        return encoder.getOutputBuffer(index);
    }

    /**
     * Gives a written buffer back to the encoder on the recorder's thread, which may then read on.
     */
    final void releaseOutputBuffer(int index) {
        // The index travels as arg1, so the encoder gets the buffer back on the recorder's thread,
        // not the sink's.
        Message.obtain(handler, 3, index, 0).sendToTarget();
    }

    /**
     * Stops reading, then stops and frees the microphone and the encoder; the thread ends after.
     */
    final void release() {
        stopped.set(true);
        // Null when prepare never ran; then there is no thread to stop.
        if (handler != null) {
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(5);
            // quitSafely still delivers the messages already queued, so 4 and 5 run before the
            // thread ends.
            thread.quitSafely();
        }
    }

    /**
     * An AudioRecord of the microphone with twice the smallest buffer; null when the device does
     * not take these parameters.
     */
    static AudioRecord createAudioRecord(int sampleRate, int channelConfig, int audioFormat) {
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Negative results are the error codes for parameters the device rejects.
        if (minBytes <= 0) {
            Log.e(TAG, String.format("Bad arguments: getMinBufferSize(%d, %d, %d)", sampleRate, channelConfig, audioFormat));
            return null;
        }
        // The buffer is two minimum sizes, e.g. 3840 bytes becomes 7680.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBytes * 2);
        if (record.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.e(TAG, "AudioRecord is not initialized");
            // Released at once so the microphone is not held by an unusable record.
            record.release();
            return null;
        }
        return record;
    }

    /**
     * Reads the microphone into the encoder's input buffer at index and queues it, stamped with
     * the time its first sample was taken.
     */
    static void queueInput(MicRecorder recorder, int index) {
        MediaCodec codec = recorder.encoder.getCodec();
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        int read = recorder.audioRecord.read(buffer, buffer.remaining());
        if (read < 0) {
            Log.w(TAG, "AudioRecord.read error " + read);
            // Queued as 0 bytes, so the input buffer still goes back to the codec.
            read = 0;
        }
        codec.queueInputBuffer(index, 0, read, recorder.presentationTimeUs(read), 0);
    }

    /**
     * Now less the duration of the bytes just read, kept rising so the muxer accepts it.
     */
    private long presentationTimeUs(int bytes) {
        // Each 16-bit sample is 2 bytes. For example, 4096 stereo bytes are 1024 frames, which is
        // 23219 us at 44100 Hz.
        long frames = bytes / (2 * channelCount);
        long durationUs = frames * 1000000L / sampleRate;
        long timeUs = System.nanoTime() / 1000 - durationUs;
        // A time equal to or earlier than the last becomes the last plus one, so the stamps always
        // rise.
        if (timeUs <= lastPresentationTimeUs) {
            timeUs = lastPresentationTimeUs + 1;
        }
        lastPresentationTimeUs = timeUs;
        return timeUs;
    }
}
