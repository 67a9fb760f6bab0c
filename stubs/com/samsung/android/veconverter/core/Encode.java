/*
 * Stand-in for the vendor video converter library's encoder base (the tree holds only its GIF
 * encoder, EncodeImages): the output settings a subclass fills, the encoder and MP4 muxer it
 * writes through, and encode(), which runs prepare, startEncoding and release around a muxer for
 * the output file, telling the listener when it starts and completes.
 */
package com.samsung.android.veconverter.core;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import java.io.IOException;

public abstract class Encode {
    public interface EncodeEventListener {
        void onStarted();

        void onCompleted();
    }

    protected String mOutputFilePath;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected int mOutputVideoFrameRate = 30;
    protected int mOutputVideoIFrameInterval = 1;
    protected int mOutputVideoBitRate;
    protected int mOutputAudioBitRate = 128000;
    protected int mOutputMaxSizeKB = -1;
    protected float mSizeFraction = 1.0f;
    protected String mOutputVideoMimeType = "video/avc";
    protected MediaCodec mOutputVideoEncoder;
    protected MediaMuxer mMuxer;
    protected boolean mMuxerStarted;
    protected int mVideoTrackIndex = -1;
    protected volatile boolean mUserStop;
    private EncodeEventListener mListener;

    public abstract void prepare() throws IOException;

    public abstract void startEncoding() throws IOException;

    public abstract void release();

    public abstract void stop();

    public void setProgressUpdateListener(EncodeEventListener listener) {
        mListener = listener;
    }

    public void encode() throws IOException {
        mUserStop = false;
        mMuxerStarted = false;
        mVideoTrackIndex = -1;
        if (mListener != null) {
            mListener.onStarted();
        }
        try {
            mMuxer = new MediaMuxer(mOutputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            prepare();
            startEncoding();
        } finally {
            release();
        }
        if (mListener != null && !mUserStop) {
            mListener.onCompleted();
        }
    }

    /** The time of frame n at the output frame rate, in nanoseconds. */
    protected long computePresentationTimeNsec(int frameIndex) {
        return frameIndex * 1000000000L / Math.max(1, mOutputVideoFrameRate);
    }
}
