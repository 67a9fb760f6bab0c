/** Stand-in for the MCF SDK's app-side advertise callback. */
package com.samsung.android.mcf.discovery;

public abstract class McfAdvertiseCallback {
    public void onAdvertiseStarted(int mcfService) {
    }

    public void onAdvertiseStopped(int mcfService) {
    }
}
