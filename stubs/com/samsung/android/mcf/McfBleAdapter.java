/** Stand-in for the MCF SDK's BLE adapter interface (BleAdapterImpl implements it): its scanner and advertiser. */
package com.samsung.android.mcf;

import com.samsung.android.mcf.ble.BleAdvertiser;
import com.samsung.android.mcf.ble.BleScanner;

public interface McfBleAdapter {
    BleAdvertiser getBleAdvertise();

    BleScanner getBleScanner();

    boolean isNetworkEnabled(int type);

    void close();
}
