/** Stand-in for the MCF SDK's binder wrapper of a BLE scan callback: results and failures go to the app's callback. */
package com.samsung.android.mcf.ble.wrapper;

import android.bluetooth.le.ScanResult;

import com.samsung.android.mcf.ble.BleScanCallback;
import com.samsung.android.mcf.ble.IBleScanCallback;
import com.samsung.android.mcf.common.Utils;

public class BleScanCallbackWrapper extends IBleScanCallback.Stub {
    private final BleScanCallback callback;

    public BleScanCallbackWrapper(BleScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScanResult(ScanResult scanResult) {
        try {
            callback.onScanResult(scanResult);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        try {
            callback.onScanFailed(errorCode);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
