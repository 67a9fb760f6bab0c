/** Stand-in for the MCF SDK's app-side BLE advertise callback. */
package com.samsung.android.mcf.ble;

public abstract class BleAdvertiseCallback {
    public void onAdvertisingStarted(int txPower, int errorCode) {
    }

    public void onAdvertisingStopped() {
    }
}
