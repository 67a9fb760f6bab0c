/** Stand-in for the MCF SDK's BLE scanner interface (BleAdapterImpl gives one): filters for screen on and off. */
package com.samsung.android.mcf.ble;

import java.util.ArrayList;

public interface BleScanner {
    boolean startScan(ArrayList<BleScanFilter> filtersOn, ArrayList<BleScanFilter> filtersOff, BleScanSettings settings, BleScanCallback callback);

    boolean stopScan(BleScanCallback callback);
}
