package com.samsung.android.mcf.ble;

import java.util.ArrayList;

/** Stand-in for the MCF SDK's BLE scanner interface (BleAdapterImpl gives one): filters for screen on and off. */
public interface BleScanner {
    boolean startScan(ArrayList<BleScanFilter> filtersOn, ArrayList<BleScanFilter> filtersOff, BleScanSettings settings, BleScanCallback callback);

    boolean stopScan(BleScanCallback callback);
}
