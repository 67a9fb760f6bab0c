package com.samsung.android.veconverter;

import com.samsung.android.veconverter.core.Encode;
import com.samsung.android.veconverter.core.EncodeImages;

import java.io.IOException;

/**
 * Thin wrapper that forwards every call to one EncodeImages instance. The size, delay and frame
 * getters each open the GIF by path on their own, so they do not need initialize.
 */
public class EncodeAniGIFImage {

    private EncodeImages mEncodeImages = new EncodeImages();

    private ProgressEventListener mProgressEventListener;

    public interface ProgressEventListener {
        public abstract void onStarted();
        public abstract void onCompleted();
    }

    public EncodeAniGIFImage() {
    }
    public int getDelay(String inputFilePath) {
        return mEncodeImages.getDelay(inputFilePath);
    }

    /**
     * @param inputFilePath
     * @return the height of the GIF
     */
    public int getHeight(String inputFilePath) {
        return mEncodeImages.getHeight(inputFilePath);
    }

    /**
     * @param inputFilePath
     * @return the number of frames of the GIF
     */
    public int getNumOfFrame(String inputFilePath) {
        return mEncodeImages.getNumOfFrame(inputFilePath);
    }

    /**
     * @param inputFilePath
     * @return the width of the GIF
     */
    public int getWidth(String inputFilePath) {
        return mEncodeImages.getWidth(inputFilePath);
    }

    /**
     * @return the outputFileSize
     */
    public int getOutputFileSize() {
        return mEncodeImages.getOutputFileSize();
    }

    /**
     * @return the exportprogress
     */
    public int getExportprogress() {
        // Percentage of frames sent to the encoder. It divides by the frame count, so calling it
        // before initialize throws ArithmeticException.
        return mEncodeImages.getProgress();
    }

    /**
     * Runs the encoding with the configuration given to initialize.
     */
    public void encode() throws IOException {
        mEncodeImages.encode();
    }

    /**
     * Sets the output file, size and frame rate and the input GIF to encode.
     */
    public void initialize(String outputFilePath, int width, int height,
            int numberOfFramePerSecond, String inputFilePath) throws IOException {
        mEncodeImages.initialize(outputFilePath, width, height, numberOfFramePerSecond, inputFilePath);
    }

    /**
     * Set the event listeners.
     */
    public void setProgressEventListener(ProgressEventListener eventListener) {
        mProgressEventListener = eventListener;

        // The callbacks read mProgressEventListener when they fire, so the listener must be
        // non-null by then. A later call replaces both targets.
        mEncodeImages.setProgressUpdateListener(new Encode.EncodeEventListener() {

            @Override
            public void onCompleted() {
                mProgressEventListener.onCompleted();
            }

            @Override
            public void onStarted() {
                mProgressEventListener.onStarted();
            }
        });
    }

    public void stop() {
        mEncodeImages.stop();
    }
}
