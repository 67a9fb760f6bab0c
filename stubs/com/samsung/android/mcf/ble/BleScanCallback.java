/** Stand-in for the MCF SDK's app-side BLE scan callback. */
package com.samsung.android.mcf.ble;

import android.bluetooth.le.ScanResult;

public abstract class BleScanCallback {
    public void onScanResult(ScanResult result) {
    }

    public void onScanFailed(int errorCode) {
    }
}
