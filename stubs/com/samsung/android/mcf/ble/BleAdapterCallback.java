/** Stand-in for the MCF SDK's app-side BLE adapter callback: the MCF service's state changes. */
package com.samsung.android.mcf.ble;

public abstract class BleAdapterCallback {
    public void onMcfServiceStateChanged(int state, int type) {
    }
}
