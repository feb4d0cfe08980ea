/*
 * Relays encoder output to a MediaSink: format changes and encoded buffers are handed straight to
 * the sink on the calling thread, while errors are first posted as a message to this handler's
 * looper. A null sink drops everything.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MuxerHandler extends Handler {
    private MediaSink listener;
    MuxerHandler(Looper looper, MediaSink listener) {
        super(looper);
        this.listener = listener;
    }

    final void onEncodedBuffer(final Encoder source, final int index, final MediaCodec.BufferInfo info) {
        if (listener != null) {
            listener.writeBuffer(index, info);
        }
    }

    final void onOutputFormat(final Encoder source, final MediaFormat format) {
        if (listener != null) {
            listener.setFormat(format);
        }
    }

    /**
     * Posting lets threads other than this looper's, such as the encoder's, report errors.
     */
    final void postError(final Recordable source, final Exception e) {
        Message.obtain(this, new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }).sendToTarget();
    }
}
