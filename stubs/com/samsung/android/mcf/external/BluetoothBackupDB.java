/**
 * Stand-in for the Bluetooth app's backup database of known devices (another app's data). Bonded
 * devices come from the adapter, without the advertised manufacturer data that only that database
 * keeps; synced devices (other devices of the account) are not known here.
 */
package com.samsung.android.mcf.external;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

public final class BluetoothBackupDB {
    public static final class DeviceProperty {
        public String mAddress;
        public String mManufacturerData;
    }

    private BluetoothBackupDB() {
    }

    @SuppressWarnings("MissingPermission")
    public static ArrayList<DeviceProperty> retrieveBackupDataFromDB(Context context, boolean bonded) {
        ArrayList<DeviceProperty> out = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!bonded || adapter == null) {
            return out;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                DeviceProperty property = new DeviceProperty();
                property.mAddress = device.getAddress();
                out.add(property);
            }
        } catch (SecurityException e) {
            return out;
        }
        return out;
    }
}
