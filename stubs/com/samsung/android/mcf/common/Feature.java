/**
 * Stand-in for the MCF SDK's feature checks. The MCF framework service is another app of the
 * device: its features count as present when the device has Bluetooth; UWB ranging is not offered.
 */
package com.samsung.android.mcf.common;

import android.bluetooth.BluetoothAdapter;

public final class Feature {
    /** The result of a command the installed service cannot run. */
    public static final int NOT_SUPPORTED = 2;

    private Feature() {
    }

    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isMcfFeatureEnabled() {
        return isBluetoothSupported();
    }

    public static boolean isSupportFeature(int feature) {
        return isMcfFeatureEnabled();
    }

    public static boolean supportBleAdapter(String caller) {
        boolean supported = isMcfFeatureEnabled();
        if (!supported) {
            DLog.w("Feature", caller, "BLE adapter not supported");
        }
        return supported;
    }

    public static boolean supportUWBRanging(String caller) {
        DLog.w("Feature", caller, "UWB ranging not supported");
        return false;
    }
}
