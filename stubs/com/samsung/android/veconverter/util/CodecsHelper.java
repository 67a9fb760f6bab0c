/*
 * Stand-in for the vendor video converter library's codec helper: the video bit rate (kbit/s)
 * for an output size, and the one that keeps a video of a duration under a size limit.
 */
package com.samsung.android.veconverter.util;

public final class CodecsHelper {
    private CodecsHelper() {
    }

    /** About 4 bits a pixel a second at 30 frames: 1920x1080 gives about 8300 kbit/s. */
    public static int suggestBitRate(int width, int height) {
        return Math.max(500, (int) ((long) width * height * 4 / 1000));
    }

    /**
     * The share sizeFraction of maxSizeKB spread over durationMs, less the audio's rate, and no
     * more than suggestBitRate gives.
     */
    public static int getVideoEncodingBitRate(float sizeFraction, int maxSizeKB, long durationMs, int audioBitRateKbps, int width, int height) {
        if (durationMs <= 0) {
            return suggestBitRate(width, height);
        }
        int total = (int) (maxSizeKB * 8L * 1000L * sizeFraction / durationMs);
        return Math.max(100, Math.min(total - audioBitRateKbps, suggestBitRate(width, height)));
    }
}
