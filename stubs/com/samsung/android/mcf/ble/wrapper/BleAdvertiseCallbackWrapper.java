/** Stand-in for the MCF SDK's binder wrapper of a BLE advertise callback. */
package com.samsung.android.mcf.ble.wrapper;

import com.samsung.android.mcf.ble.BleAdvertiseCallback;
import com.samsung.android.mcf.ble.IBleAdvertiseCallback;
import com.samsung.android.mcf.common.Utils;

public class BleAdvertiseCallbackWrapper extends IBleAdvertiseCallback.Stub {
    private final BleAdvertiseCallback callback;

    public BleAdvertiseCallbackWrapper(BleAdvertiseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdvertisingStarted(int txPower, int errorCode) {
        try {
            callback.onAdvertisingStarted(txPower, errorCode);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onAdvertisingStopped() {
        try {
            callback.onAdvertisingStopped();
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
