/*
 * Runs microphone encoding on the looper it is given, driven by message codes: 0 sets up and
 * starts, 1 feeds one input frame, 2 drains encoded output, 3 returns an output buffer, 4 stops
 * and 5 releases. Feeding and draining chain each other: a queued frame sends 2, and draining
 * sends 1 again while at most one output buffer is still held. Output formats and encoded buffers
 * go to the recorder's MuxerHandler as posted runnables, and the recorder's shared stopped flag
 * ends both loops.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;

final class EncoderHandler extends Handler {
    // reusable BufferInfo objects and output buffer indices awaiting release
    private LinkedList<MediaCodec.BufferInfo> freeInfos = new LinkedList<>();
    private LinkedList<Integer> pendingBuffers = new LinkedList<>();
    private int retryDelayMs;

    private MicRecorder recorder;
    EncoderHandler(MicRecorder recorder, Looper looper) {
        super(looper);
        this.recorder = recorder;

        // delay before retrying when no input buffer is free
        retryDelayMs = 2048000 / recorder.sampleRate;
    }

    private void drainOutput() {
        // A 1 microsecond timeout keeps the looper from blocking, so each call takes whatever
        // output is ready until the codec returns a negative code.
        while (!recorder.stopped.get()) {
            MediaCodec.BufferInfo info = freeInfos.poll();
            if (info == null) {
                info = new MediaCodec.BufferInfo();
            }

            final int index = recorder.encoder.getCodec().dequeueOutputBuffer(info, 1);
            // The format-changed code is negative, so after the format is posted the check below
            // also ends this drain.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                final Encoder encoder = recorder.encoder;
                final MuxerHandler muxer = recorder.muxer;
                final MediaFormat format = recorder.encoder.getCodec().getOutputFormat();
                Message.obtain(muxer, new Runnable() {
                    @Override
                    public void run() {
                        muxer.onOutputFormat(encoder, format);
                    }
                }).sendToTarget();
            }
            if (index < 0) {
                // Only BufferInfo objects that carried no data go back to the pool; one handed to
                // the muxer with a real index is not returned here.
                info.set(0, 0, 0, 0);
                freeInfos.offer(info);
                break;
            }

            // Counts buffers held by the muxer side until message 3 releases them.
            pendingBuffers.offer(index);
            final Encoder encoder = recorder.encoder;
            final MuxerHandler muxer = recorder.muxer;
            final MediaCodec.BufferInfo outInfo = info;
            Message.obtain(muxer, new Runnable() {
                @Override
                public void run() {
                    muxer.onEncodedBuffer(encoder, index, outInfo);
                }
            }).sendToTarget();
        }
    }

    private void scheduleFeed() {
        // Feeding resumes only while at most one output buffer is outstanding; removing queued 1
        // messages first leaves a single feed pending, replacing any delayed retry.
        if (pendingBuffers.size() <= 1 && !recorder.stopped.get()) {
            removeMessages(1);
            sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        int index;
        switch (msg.what) {
            // With no break, a successful start falls through into case 1 and queues the first
            // frame at once; either failure posts the error to the muxer and returns before
            // anything is fed.
            case 0: {
                // prepare audio
                AudioRecord audioRecord = MicRecorder.createAudioRecord(recorder.sampleRate, recorder.channelConfig, recorder.audioFormat);
                if (audioRecord == null) {
                    Log.e("MicRecorder", "create audio record failure");
                    recorder.muxer.postError(recorder, new IllegalArgumentException());
                    return;
                }
                audioRecord.startRecording();
                recorder.audioRecord = audioRecord;
                try {
                    recorder.encoder.start();
                } catch (Exception e) {
                    recorder.muxer.postError(recorder, e);
                    return;
                }
            }
            case 1: {
                if (recorder.stopped.get()) {
                    return;
                }
                // queue a frame
                index = recorder.encoder.getCodec().dequeueInputBuffer(0);
                // Timeout 0 makes the dequeue non-blocking; with no free buffer the feed retries
                // after retryDelayMs.
                if (index >= 0) {
                    MicRecorder.queueInput(recorder, index);
                    if (!recorder.stopped.get()) {
                        sendEmptyMessage(2);
                    }
                } else {
                    sendEmptyMessageDelayed(1, retryDelayMs);
                }
                break;
            }
            case 2: {
                drainOutput();
                scheduleFeed();
                break;
            }
            case 3: {
                index = msg.arg1;
                recorder.encoder.releaseOutputBuffer(index);
                // poll removes the head whatever index was released, so the list serves only as a
                // count.
                pendingBuffers.poll();
                scheduleFeed();
                break;
            }
            case 4: {
                if (recorder.audioRecord != null) {
                    recorder.audioRecord.stop();
                }
                recorder.encoder.stop();
                break;
            }
            case 5: {
                if (recorder.audioRecord != null) {
                    recorder.audioRecord.release();
                    // Nulling the field makes a repeated stop or release skip the AudioRecord.
                    recorder.audioRecord = null;
                }
                recorder.encoder.release();
                break;
            }
        }
    }

}
