/** Stand-in for the MCF SDK's app-side callback of a kept device's state. */
package com.samsung.android.mcf.discovery;

import com.samsung.android.mcf.McfDevice;

public abstract class KeepDeviceCallback {
    public void onKeepDeviceState(McfDevice device, int state) {
    }
}
