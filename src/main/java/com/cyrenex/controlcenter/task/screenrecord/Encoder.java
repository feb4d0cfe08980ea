package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder, created by name and configured with a format.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class Encoder {
    private final String codecName;
    private final MediaFormat format;
    private MediaCodec codec;
    private boolean started;

    Encoder(String codecName, MediaFormat format) {
        this.codecName = codecName;
        this.format = format;
    }

    /**
     * Creates and configures the codec. With a sink the codec runs asynchronously and hands each
     * output to the sink on the looper of the calling thread; without one its buffers are
     * dequeued by the caller.
     */
    final void prepare(final MediaSink sink) throws IOException {
        codec = MediaCodec.createByCodecName(codecName);
        if (sink != null) {
            // setCallback must come before configure for the codec to run asynchronously.
            codec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
                    // input comes from the surface
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
                    sink.writeBuffer(index, info);
                }

                @Override
                public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                    sink.onError(e);
                }

                @Override
                public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat format) {
                    sink.setFormat(format);
                }
            });
        }
        // No surface and no crypto here. Input comes from createInputSurface; output comes through
        // the callback or by dequeuing.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * The surface whose frames the codec encodes; called between prepare and start.
     */
    final Surface createInputSurface() {
        // MediaCodec allows this only after configure and before start.
        return codec.createInputSurface();
    }

    final MediaCodec getCodec() {
        return codec;
    }

    final ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    final void releaseOutputBuffer(int index) {
        // False: encoded output is not rendered anywhere.
        codec.releaseOutputBuffer(index, false);
    }

    final void start() {
        codec.start();
        started = true;
    }

    /**
     * Stops a started codec; does nothing otherwise.
     */
    final void stop() {
        // The flag keeps stop from reaching a codec that never started, which MediaCodec rejects.
        if (started) {
            started = false;
            codec.stop();
        }
    }

    final void release() {
        if (codec != null) {
            codec.release();
            // Nulled so that a second release does nothing; getCodec then returns null.
            codec = null;
        }
    }
}
