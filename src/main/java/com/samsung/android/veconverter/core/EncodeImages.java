/*
 * Encodes the frames of an animated GIF into a video through a surface-input MediaCodec encoder
 * and the muxer state inherited from Encode. The path-based initialize validates the output
 * settings, opens the GIF decoder, allocates one reusable frame bitmap and derives the frame count
 * and duration. prepare uses those values to configure the encoder, bind its input surface for GL
 * and read the EXIF orientation, so it must follow initialize. startEncoding then decodes frames
 * into the bitmap, draws each onto the encoder surface and drains encoded output to the muxer.
 * release frees every resource and wakes any thread blocked in stop(), which shares the mUserStop
 * flag with the encoding loop.
 */
package com.samsung.android.veconverter.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;

import com.obrovio.agifDecoder.QuramAGIFDecoder;
import com.samsung.android.veconverter.renderer.RenderTexture_GL_2d;
import com.samsung.android.veconverter.surfaces.InputSurface;
import com.samsung.android.veconverter.util.CodecsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Encodes the frames of an animated GIF into a video file.
 */
public class EncodeImages extends Encode {

    private Context mContext;
    private int mbitmapW;
    private int mbitmapH;

    private QuramAGIFDecoder agifdec = null;
    private String mInputFilePath = null;
    private int mUri;
    private static boolean mUseUri = false;

    private static final int QURAM_ANDROID_MAX_AGIF_WIDTH = 1024;
    private static final int QURAM_ANDROID_MAX_AGIF_HEIGHT = 1024;
    private static final int QURAM_ANDROID_MIN_DELAY_TIME = 100;

    /**
     * Microseconds each dequeueOutputBuffer call may block (10 ms) before it returns
     * INFO_TRY_AGAIN_LATER and the drain loop gives way to feeding input.
     */
    private static final long TIMEOUT_USEC = 10000;    // Timeout

    /*
     * input surface and renderer to render the images to video file.
     */
    private RenderTexture_GL_2d mRenderer;
    private RenderTexture_GL_2d mLogoRenderer;
    private InputSurface mInputSurface;

    /**
     * Orientation as per the exif tag read from the input image.
     */
    private int mInputOrientationDegrees = 0;

    /*
     * Duration of encoded output video in milli seconds, -1 until set or computed.
     */
    private long mEncodedOutputDurationMs = -1;

    /**
     * The total number of frames which will be written to videoMediaMuxer
     */
    private int mFramesToWrite = 0;

    /**
     * Set while encoding is in progress; stop() only waits when this is true.
     */
    private volatile boolean mEncoding = false;

    /**
     * Lock that stop() waits on until release() notifies it.
     */
    private Object mStopLock = new Object();

    private InputStream mStream;

    /**
     * One ARGB_8888 bitmap sized to the GIF's own dimensions and reused for every decoded frame;
     * the renderer's texture is reloaded from it after each decode, and release recycles it.
     */
    private Bitmap bm = null;

    private int mTotalFrames = 0;

    /**
     * Frames submitted to the encoder surface. startEncoding resets it to 0, and signalling end of
     * input adds one more, so a full run ends at mFramesToWrite + 1.
     */
    private int videoFramesWritten = 0;

    /**
     * @param inputFilePath
     * @return the frame delay of the GIF
     */
    public int getDelay(String inputFilePath) {

        // Opens a separate decoder just for this query and finishes it before returning, so it
        // works on any path and leaves the decoder held by initialize untouched. The other
        // per-path getters below follow the same pattern.
        QuramAGIFDecoder agifdec = new QuramAGIFDecoder(inputFilePath);

        int delay = agifdec.getDelay();
        Log.d("VEConverter", "getDelay : " + delay);
        agifdec.finish();
        return delay;
    }

    /**
     * @param inputFilePath
     * @return the height of the GIF
     */
    public int getHeight(String inputFilePath) {
        QuramAGIFDecoder agifdec = new QuramAGIFDecoder(inputFilePath);

        int height = agifdec.getHeight();
        Log.d("VEConverter", "getHeight : " + height);
        agifdec.finish();
        return height;
    }

    /**
     * @param inputFilePath
     * @return the number of frames of the GIF
     */
    public int getNumOfFrame(String inputFilePath) {

        QuramAGIFDecoder agifdec = new QuramAGIFDecoder(inputFilePath);

        int num = agifdec.getNumOfFrame();
        Log.d("VEConverter", "getNumOfFrame : " + num);
        agifdec.finish();

        return num;
    }

    /**
     * @return the outputFileSize
     */
    public int getOutputFileSize() {
        // Scales the suggested rate by 1000 as prepareVideoCodecs does. Then duration in ms times
        // bits per second over 8e6 gives thousands of bytes: 2500 ms at 2,000,000 bit/s gives 2500
        // * 2e6 / 8e6 = 625. Until a duration is set, the -1 sentinel makes the result negative.
        int outputVideBitRate = CodecsHelper.suggestBitRate(mOutputWidth, mOutputHeight) * 1000;
        int outputFileSize = (int) (mEncodedOutputDurationMs * outputVideBitRate / 8E06);
        Log.d("VEConverter", "getOutputFileSize : " + outputFileSize + ", outputVideBitRate : " + outputVideBitRate);
        return outputFileSize;
    }

    /**
     * @return the exportprogress
     */
    public int getProgress() {

        // Integer percentage. After end of input is signalled the counter is one past
        // mFramesToWrite, so the result is capped at 100. While mFramesToWrite is still 0 it
        // reads 0.
        int ret = mFramesToWrite == 0 ? 0 : Math.min(100, videoFramesWritten * 100 / mFramesToWrite);
        Log.d("VEConverter", "videoFramesWritten : " + videoFramesWritten
                + ", mFramesToWrite : " + mFramesToWrite + ", ret :" + ret);

        return ret;
    }

    /**
     * @param inputFilePath
     * @return the width of the GIF
     */
    public int getWidth(String inputFilePath) {
        QuramAGIFDecoder agifdec = new QuramAGIFDecoder(inputFilePath);

        int width = agifdec.getWidth();
        Log.d("VEConverter", "getWidth : " + width);
        agifdec.finish();
        return width;
    }

    /**
     * Validates and stores the output configuration, opens the input GIF and
     * computes the number of frames and the output duration.
     */
    public void initialize(String outputFilePath, int outputWidth, int outputHeight,
            int numberOfFramePerSecond, String inputFilePath) throws IOException {

        // Only the sizes and paths are checked; the frame rate is stored as given and is first
        // used as a divisor below.
        if (outputWidth <= 0) {
            throw new IllegalArgumentException("width cannot be equal to or less than 0");
        }

        if (outputHeight <= 0) {
            throw new IllegalArgumentException("height cannot be equal to or less than 0");
        }

        if (outputFilePath == null) {
            throw new IllegalArgumentException("output file path cannot be null");
        }

        if (inputFilePath == null) {
            throw new IllegalArgumentException("input file path cannot be null");
        }

        mOutputFilePath = outputFilePath;
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mInputFilePath = inputFilePath;
        mOutputVideoFrameRate = numberOfFramePerSecond;

        mUseUri = false;

        // This decoder is kept so startEncoding can pull frames from it in sequence; release
        // finishes it. The width and height size the bitmap, while the delay is only logged.
        agifdec = new QuramAGIFDecoder(mInputFilePath);
        int delay = agifdec.getDelay();
        int number_of_frame = agifdec.getNumOfFrame();
        int width = agifdec.getWidth();
        int height = agifdec.getHeight();

        Log.d("VEConverter", "delay :" + delay
                + ", num :" + number_of_frame
                + ", width :" + width + ", height :" + height);

        // Odd output dimensions are rounded down after being stored, for example 321x241 becomes
        // 320x240, so the encoder format and the renderer both receive the even size.
        if (mOutputWidth % 2 != 0) {
            --mOutputWidth;
        }

        if (mOutputHeight % 2 != 0) {
            --mOutputHeight;
        }

        // The bitmap uses the GIF's size, not the output size; the output size is passed
        // separately each time loadTexture is called.
        bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A count of zero throws only after the decoder has been opened and the bitmap allocated;
        // those stay held until release runs.
        if (number_of_frame != 0) {
            mFramesToWrite = number_of_frame;
        } else {
            throw new IOException("Can't get getNumOfFrame");
        }

        // Computed only when no duration was set, so setOutputDuration must come first to take
        // effect. Partial seconds are kept: 25 frames at 10 fps give 2500 ms. A frame rate of 0
        // throws ArithmeticException here.
        if (mEncodedOutputDurationMs == -1) {
            mEncodedOutputDurationMs = (mFramesToWrite * 1000L) / mOutputVideoFrameRate;
        }

        // Derives the rate from frames and duration, for example 30 frames over 2000 ms gives 15
        // fps, truncated by integer division. The duration must already be set, because the line
        // above would otherwise have divided by this -1.
        if (mOutputVideoFrameRate == -1) {
            mOutputVideoFrameRate = (mFramesToWrite * 1000) / (int) mEncodedOutputDurationMs;
        }

        Log.d("VEConverter", "mEncodedOutputDurationMs :"
                + mEncodedOutputDurationMs + ", mFramesToWrite :" + mFramesToWrite
                + ", mOutputVideoFrameRate: " + mOutputVideoFrameRate);
    }

    @Override
    public void prepare() throws IOException {
        // Set before any setup work so that a stop() issued while the codec is being prepared
        // waits for release instead of returning at once.
        mEncoding = true;
        prepareVideoCodecs();
        // The EXIF tag is read from the input path; any value other than the three rotations
        // leaves the degrees unchanged. The result is passed to the muxer as its orientation hint
        // when it starts.
        ExifInterface exif = new ExifInterface(mInputFilePath);
        final int exifInputOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        if (exifInputOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            mInputOrientationDegrees = 90;
        } else if (exifInputOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            mInputOrientationDegrees = 180;
        } else if (exifInputOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            mInputOrientationDegrees = 270;
        }
        Log.d("VEConverter",
                "Total frames to be written " + mFramesToWrite + ", mInputOrientationDegrees  : "
                        + mInputOrientationDegrees);
    }

    /**
     * Prepares the video codecs
     */
    public void prepareVideoCodecs() throws IOException {
        MediaFormat outputVideoFormat;

        // With a size limit, CodecsHelper derives the rate from the size budget, the output
        // duration, the audio rate and the frame size; otherwise a size-based suggestion is used.
        // Both results are scaled by 1000, and both rely on initialize having computed the
        // duration.
        if (mOutputMaxSizeKB != -1) {
            mOutputVideoBitRate = CodecsHelper.getVideoEncodingBitRate(mSizeFraction,
                    mOutputMaxSizeKB, mEncodedOutputDurationMs, mOutputAudioBitRate / 1000,
                    mOutputWidth, mOutputHeight) * 1000;
        } else {
            mOutputVideoBitRate = CodecsHelper.suggestBitRate(mOutputWidth, mOutputHeight) * 1000;
        }

        // COLOR_FormatSurface makes the encoder take frames from its input surface rather than
        // from byte buffers, which is what lets the GL renderer feed it.
        outputVideoFormat = MediaFormat.createVideoFormat(
                mOutputVideoMimeType, mOutputWidth, mOutputHeight);
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mOutputVideoBitRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mOutputVideoFrameRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mOutputVideoIFrameInterval);
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_NTSC);

        Log.d("VEConverter", "outputVideoFormat : " + outputVideoFormat);

        // MediaCodec requires createInputSurface between configure and start. makeCurrent then
        // binds the EGL context to this thread, so the renderer's prepare and all later GL drawing
        // in startEncoding must run on the same thread.
        mOutputVideoEncoder = MediaCodec.createEncoderByType(mOutputVideoMimeType);
        mOutputVideoEncoder.configure(outputVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = new InputSurface(mOutputVideoEncoder.createInputSurface());
        mOutputVideoEncoder.start();
        mInputSurface.makeCurrent();

        mRenderer = new RenderTexture_GL_2d();
        mRenderer.prepare();
    }

    /**
     * Release all the video encoder instances initialized for the transcode
     * process.
     */
    @Override
    public void release() {
        // Each resource is released in its own try block, so one failure does not skip the others.
        // The finally block runs even if a release throws, so stop() waiters are always woken.
        try {
            Log.d("VEConverter", "releasing encoder objects");
            if (mOutputVideoEncoder != null) {
                try {
                    mOutputVideoEncoder.stop();
                    mOutputVideoEncoder.release();
                    mOutputVideoEncoder = null;
                } catch (Exception e) {
                    Log.d("VEConverter",
                            "Exception in releasing output video encoder.");
                    e.printStackTrace();
                }
            }

            if (mRenderer != null) {
                try {
                    mRenderer.release();
                    mRenderer = null;
                } catch (Exception e) {
                    Log.d("VEConverter", "Exception in releasing renderer.");
                    e.printStackTrace();
                }
            }
            if (mLogoRenderer != null) {
                try {
                    mLogoRenderer.release();
                    mLogoRenderer = null;
                } catch (Exception e) {
                    Log.d("VEConverter", "Exception in releasing logo renderer.");
                    e.printStackTrace();
                }
            }
            if (mInputSurface != null) {
                try {
                    mInputSurface.release();
                    mInputSurface = null;
                } catch (Exception e) {
                    Log.d("VEConverter", "Exception in releasing input surface.");
                    e.printStackTrace();
                }
            }

            if (mMuxer != null) {
                try {
                    // MediaMuxer throws if stop is called on a muxer that was never started, so
                    // stop is guarded by the flag set when the track was added.
                    if (mMuxerStarted) {
                        mMuxer.stop();
                    }
                    mMuxer.release();
                    mMuxer = null;
                } catch (Exception e) {
                    Log.d("VEConverter", "Exception in releasing muxer.");
                    e.printStackTrace();
                }
            }

            if (bm != null) {
                bm.recycle();
            }

            if (agifdec != null) {
                agifdec.finish();
                agifdec = null;
            }
        } finally {
            // notifyAll wakes a stop() caller blocked in wait on this lock. Clearing mEncoding
            // makes any later stop() return immediately.
            synchronized (mStopLock) {
                mStopLock.notifyAll();
                mEncoding = false;
            }
        }
    }

    /**
     * Duration in milliseconds, read by getOutputFileSize and by the size-budget bit-rate
     * calculation. A value of 0 makes the frame-rate derivation in initialize divide by zero when
     * the frame rate is -1.
     */
    public void setOutputDuration(long duration) {
        mEncodedOutputDurationMs = duration;
    }

    /**
     * Unlike the path-based overload, this one stores the context and resource id and sets
     * mUseUri. It performs no validation or even-size rounding, opens no decoder and allocates no
     * bitmap.
     */
    public void initialize(String outputFilePath, int outputWidth, int outputHeight,
            int numberOfFramePerSecond, Context context, int fileInputOutputResId) {

        mOutputFilePath = outputFilePath;
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mContext = context;
        mUri = fileInputOutputResId;
        mOutputVideoFrameRate = numberOfFramePerSecond;

        mUseUri = true;
    }

    @Override
    public void startEncoding() throws IOException {
        // A stop() that lands between prepare and this call makes encoding return before touching
        // the codec.
        if (mUserStop) {
            Log.d("VEConverter",
                    "Not starting encoding because it is stopped by user.");
            return;
        }

        MediaFormat videoEncoderOutputMediaFormat = null;
        ByteBuffer encodedData;
        MediaCodec.BufferInfo videoBuffInfo = new MediaCodec.BufferInfo();
        // Buffer array for the pre-API 21 indexed access used below; it is refetched when the
        // codec reports INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer outputVideoBuffers[] = mOutputVideoEncoder.getOutputBuffers();
        videoFramesWritten = 0;
        boolean videoOutputEOS = false;

        // The first frame is decoded and loaded before the loop, so each feeding pass draws the
        // already-loaded texture and then decodes the next frame ahead of time.
        int ret = agifdec.decodeFrame(bm);
        int delay = agifdec.getDelay();
        Log.d("VEConverter", "gif decode :  ret = " + ret + ", delay :" + delay);

        mRenderer.loadTexture(bm, mOutputWidth, mOutputHeight);

        // Each pass drains available encoder output, then feeds one frame or the end-of-stream
        // signal, starts the muxer once the output format is known, and finally checks for a user
        // stop.
        while (!videoOutputEOS) {

            // Drain the encoder output until it has nothing more to give.
            while (!mUserStop && !videoOutputEOS
                    && (videoEncoderOutputMediaFormat == null || mMuxerStarted)) {
                // Draining pauses once a format has arrived but before the muxer has started, so
                // the muxer is started below before any sample is written.
                int encoderStatus = mOutputVideoEncoder.dequeueOutputBuffer(videoBuffInfo,
                        TIMEOUT_USEC);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // We did not get an output frame
                    Log.d("VEConverter", "Video encoder output try again later ");
                    break;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // We got new buffers change buffer reference
                    Log.d("VEConverter", "Video encoder output buffer changed");
                    outputVideoBuffers = mOutputVideoEncoder.getOutputBuffers();
                    break;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // We got new format, our muxer has not started yet hence
                    // we can get new format
                    Log.d("VEConverter", "Video encoder output buffer changed");
                    // A track index of 0 or more means the track was already added with the
                    // earlier format, and later samples would not match a new one.
                    if (mVideoTrackIndex >= 0) {
                        throw new RuntimeException(
                                "Video encoder output format changed after muxer has started");
                    }
                    videoEncoderOutputMediaFormat = mOutputVideoEncoder.getOutputFormat();
                    Log.d("VEConverter", "videoEncoderOutputMediaFormat : "
                            + videoEncoderOutputMediaFormat);
                    break;
                } else if (encoderStatus < 0) {
                    Log.d("VEConverter",
                            "Unexpected result from video encoder dequeue output format.");
                    break;
                }

                encodedData = outputVideoBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("video encoder OutputBuffer " + encoderStatus
                            + " is null");
                }

                // It's usually necessary to adjust the ByteBuffer values to
                // match BufferInfo.
                if ((videoBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the
                    // muxer when we got the
                    // INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
                    Log.d("VEConverter", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    videoBuffInfo.size = 0;
                }

                if (videoBuffInfo.size != 0) {
                    // The drain guard normally prevents reaching here with the muxer stopped,
                    // since draining pauses after the format arrives until the muxer starts.
                    if (!mMuxerStarted) {
                        throw new RuntimeException(
                                "muxer hasn't started. We cannot write video encoder output.");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(videoBuffInfo.offset);
                    encodedData.limit(videoBuffInfo.offset + videoBuffInfo.size);

                    // Write the data to mediaMuxer output file.
                    mMuxer.writeSampleData(mVideoTrackIndex, encodedData, videoBuffInfo);
                    Log.d("VEConverter", "sent " + videoBuffInfo.size
                            + " bytes to muxer time : " + videoBuffInfo.presentationTimeUs);
                }

                // The buffer goes back to the codec even when nothing was written, including
                // ignored config data; otherwise the encoder would run out of output buffers.
                mOutputVideoEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((videoBuffInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Both branches end the loop; the comparison only chooses the log. With 10
                    // frames, submitting frames 0 to 9 leaves 10, signalling end of input makes it
                    // 11, and 11 > 10 counts as the expected end.
                    if (videoFramesWritten > mFramesToWrite) {
                        Log.d("VEConverter",
                                "video endcoder end of stream reached");
                        videoOutputEOS = true;
                    } else {
                        Log.d("VEConverter",
                                "reached video encoder end of stream unexpectedly");
                        videoOutputEOS = true;
                    }
                    break;
                }
            }

            // Frames are fed only while the muxer is not waiting on a newly reported format, which
            // keeps input and output interleaved with the muxer start.
            if (!mUserStop && videoFramesWritten < mFramesToWrite
                    && (videoEncoderOutputMediaFormat == null || mMuxerStarted)) {

                // Render the image to the video input surface.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mRenderer.draw();

                // Timing is computed from the frame index alone; the GIF delay read below is
                // logged but not passed to it.
                mInputSurface.setPresentationTime(computePresentationTimeNsec(videoFramesWritten));
                Log.d("VEConverter", "sending frame " + videoFramesWritten
                        + " to video encoder. time : " + computePresentationTimeNsec(videoFramesWritten));
                // Swapping buffers submits the drawn frame to the encoder with the presentation
                // time set just above.
                mInputSurface.swapBuffers();

                videoFramesWritten++;


                ret = agifdec.decodeFrame(bm);
                delay = agifdec.getDelay();
                Log.d("VEConverter", "gif decode :  ret = " + ret + ", delay :" + delay);
                mRenderer.loadTexture(bm, mOutputWidth, mOutputHeight);

            } else if (!mUserStop && videoFramesWritten == mFramesToWrite) {
                Log.d("VEConverter", "sending EOS to video encoder");
                mOutputVideoEncoder.signalEndOfInputStream();

                videoFramesWritten++;
            }

            // The muxer is started once, with the encoder's reported format. Orientation must be
            // set before MediaMuxer.start, and CODEC_CONFIG buffers are dropped above because this
            // format already carries that data.
            if (!mUserStop && !mMuxerStarted && videoEncoderOutputMediaFormat != null) {
                mVideoTrackIndex = mMuxer.addTrack(videoEncoderOutputMediaFormat);
                mMuxer.setOrientationHint(mInputOrientationDegrees);
                mMuxer.start();
                mMuxerStarted = true;
            }

            /*
             * Check for any user request to abort the encoding process.
             */
            if (mUserStop) {
                // Returns without releasing anything; the thread blocked in stop() is woken only
                // when release runs, or after its 3-second timeout.
                Log.d("VEConverter", "Encoding abruptly stopped.");
                return;
            }
        }
    }

    @Override
    public void stop() {
        // Returns at once when no encoding is in progress. Otherwise it raises the stop flag and
        // waits up to 3000 ms for release's notifyAll. wait gives up the lock meanwhile, so
        // release can enter its synchronized block, and the method returns after the timeout even
        // if release never runs.
        Log.d("VEConverter", "Stop method called");
        synchronized (mStopLock) {
            if (!mEncoding) {
                return;
            }
            mUserStop = true;
            try {
                Log.d("VEConverter", "Calling wait on stop lock.");
                mStopLock.wait(3000);
            } catch (InterruptedException e) {
                Log.d("VEConverter", "Stop lock interrupted.");
                e.printStackTrace();
            }
        }
    }
}
