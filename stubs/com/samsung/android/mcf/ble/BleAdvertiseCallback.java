package com.samsung.android.mcf.ble;

/** Stand-in for the MCF SDK's app-side BLE advertise callback. */
public abstract class BleAdvertiseCallback {
    public void onAdvertisingStarted(int txPower, int errorCode) {
    }

    public void onAdvertisingStopped() {
    }
}
