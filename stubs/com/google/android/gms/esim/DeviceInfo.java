// Stand-in for Play services' com.google.android.gms.esim.DeviceInfo (not in any served artifact):
// the device part of a profile transfer, with the fields DeviceInfoCreator reads, in its order.
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DeviceInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new DeviceInfoCreator();

    private final String imei;
    private final String manufacturer;
    private final String model;
    private final String deviceId;
    private final String serialNumber;

    public DeviceInfo(String imei, String manufacturer, String model, String deviceId, String serialNumber) {
        this.imei = imei;
        this.manufacturer = manufacturer;
        this.model = model;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        return "DeviceInfo: [" + manufacturer + " " + model + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, imei, false);
        SafeParcelWriter.writeString(parcel, 2, manufacturer, false);
        SafeParcelWriter.writeString(parcel, 3, model, false);
        SafeParcelWriter.writeString(parcel, 4, deviceId, false);
        SafeParcelWriter.writeString(parcel, 5, serialNumber, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
