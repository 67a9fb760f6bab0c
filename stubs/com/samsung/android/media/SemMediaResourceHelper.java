/*
 * Stand-in for the vendor framework's media resource helper (a device's video codec capacity).
 * This build has no such device: the remaining capacity is "not reported" (1234567890) and the
 * maximum capacity is one UHD stream (3840 x 2160 pixels).
 */
package com.samsung.android.media;

public class SemMediaResourceHelper {
    private static final int NOT_REPORTED = 1234567890;
    private static final int UHD_PIXELS = 3840 * 2160;

    private SemMediaResourceHelper() {
    }

    public static SemMediaResourceHelper createInstance(int resourceType, boolean useCallback) {
        return new SemMediaResourceHelper();
    }

    public int getRemainedVideoCapacity() {
        return NOT_REPORTED;
    }

    public int getMaxVideoCapacity() {
        return UHD_PIXELS;
    }

    public void release() {
    }
}
