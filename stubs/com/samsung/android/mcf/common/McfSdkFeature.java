/** Stand-in for the MCF SDK's feature ids that Feature.isSupportFeature takes. */
package com.samsung.android.mcf.common;

public final class McfSdkFeature {
    public static final int Messaging = 1;
    public static final int BleProvider = 2;

    private McfSdkFeature() {
    }
}
