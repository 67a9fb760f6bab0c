/** Stand-in for the MCF SDK's binder wrapper of a keep-device callback. */
package com.samsung.android.mcf.discovery.wrapper;

import android.os.PersistableBundle;

import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.discovery.IKeepDeviceCallback;
import com.samsung.android.mcf.discovery.KeepDeviceCallback;

public class KeepDeviceCallbackWrapper extends IKeepDeviceCallback.Stub {
    private final KeepDeviceCallback callback;

    public KeepDeviceCallbackWrapper(KeepDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onKeepDeviceStateCallback(PersistableBundle device, int state) {
        try {
            callback.onKeepDeviceState(McfDevice.createFrom(device), state);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
