/** Stand-in for the MCF SDK's BLE advertiser interface (BleAdapterImpl gives one). */
package com.samsung.android.mcf.ble;

public interface BleAdvertiser {
    boolean startAdvertise(BleAdvertiseSettings settings, BleAdvertiseData advertiseData, BleAdvertiseData scanResponse, BleAdvertiseCallback callback);

    boolean stopAdvertise(BleAdvertiseCallback callback);
}
