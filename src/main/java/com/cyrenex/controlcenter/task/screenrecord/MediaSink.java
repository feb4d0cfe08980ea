package com.cyrenex.controlcenter.task.screenrecord;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * Receives one encoder's output: its format once known, then each encoded buffer by index, which
 * the sink gives back to the encoder once written.
 */
interface MediaSink extends ErrorCallback {
    /**
     * Called from the encoder's onOutputFormatChanged when it runs with a callback.
     */
    void setFormat(MediaFormat format);

    void writeBuffer(int index, MediaCodec.BufferInfo info);
}
