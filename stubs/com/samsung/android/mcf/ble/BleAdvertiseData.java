/** Stand-in for the MCF SDK's BLE advertise data: service UUID and data, manufacturer data, device name. */
package com.samsung.android.mcf.ble;

import android.os.Bundle;
import android.os.ParcelUuid;

public final class BleAdvertiseData {
    private final ParcelUuid serviceUuid;
    private final ParcelUuid serviceDataUuid;
    private final byte[] serviceData;
    private final int manufacturerId;
    private final byte[] manufacturerData;
    private final boolean includeDeviceName;

    private BleAdvertiseData(Builder b) {
        serviceUuid = b.serviceUuid;
        serviceDataUuid = b.serviceDataUuid;
        serviceData = b.serviceData;
        manufacturerId = b.manufacturerId;
        manufacturerData = b.manufacturerData;
        includeDeviceName = b.includeDeviceName;
    }

    public ParcelUuid getServiceUuid() {
        return serviceUuid;
    }

    public ParcelUuid getServiceDataUuid() {
        return serviceDataUuid;
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    public byte[] getManufacturerSpecificData() {
        return manufacturerData;
    }

    public boolean getIncludeDeviceName() {
        return includeDeviceName;
    }

    /** Writes the data into the command's parameters; kind 0 is the advertisement, 1 the scan response. */
    public Bundle getBundle(Bundle data, int kind) {
        String prefix = kind == 0 ? "bleAdv" : "bleScanRsp";
        data.putParcelable(prefix + "ServiceUuid", serviceUuid);
        data.putParcelable(prefix + "ServiceDataUuid", serviceDataUuid);
        data.putByteArray(prefix + "ServiceData", serviceData);
        data.putInt(prefix + "ManufacturerId", manufacturerId);
        data.putByteArray(prefix + "ManufacturerData", manufacturerData);
        data.putBoolean(prefix + "IncludeDeviceName", includeDeviceName);
        return data;
    }

    public static final class Builder {
        private ParcelUuid serviceUuid;
        private ParcelUuid serviceDataUuid;
        private byte[] serviceData;
        private int manufacturerId = -1;
        private byte[] manufacturerData;
        private boolean includeDeviceName;

        public Builder addManufacturerData(int manufacturerId, byte[] data) {
            this.manufacturerId = manufacturerId;
            this.manufacturerData = data;
            return this;
        }

        public BleAdvertiseData build() {
            return new BleAdvertiseData(this);
        }
    }
}
