/** Stand-in for the MCF SDK's app-side discovery callback. */
package com.samsung.android.mcf.discovery;

import com.samsung.android.mcf.McfDevice;

public abstract class McfDeviceDiscoverCallback {
    public void onDiscoveryStarted(int mcfService) {
    }

    public void onDiscoveryStopped(int mcfService) {
    }

    public void onDeviceDiscovered(McfDevice device, int mcfService) {
    }

    public void onDeviceRemoved(McfDevice device, int mcfService) {
    }
}
