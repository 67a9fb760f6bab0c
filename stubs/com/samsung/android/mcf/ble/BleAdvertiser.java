package com.samsung.android.mcf.ble;

/** Stand-in for the MCF SDK's BLE advertiser interface (BleAdapterImpl gives one). */
public interface BleAdvertiser {
    boolean startAdvertise(BleAdvertiseSettings settings, BleAdvertiseData advertiseData, BleAdvertiseData scanResponse, BleAdvertiseCallback callback);

    boolean stopAdvertise(BleAdvertiseCallback callback);
}
