/*
 * Rebuilds a DeviceInfo from a SafeParcelable-format Parcel. The object header gives the end
 * offset, then each field header is read and dispatched on its id until that offset, and the
 * collected strings go to the DeviceInfo constructor. Field ids 1 to 5 are all strings, and a
 * field absent from the parcel leaves its value null.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DeviceInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // Returns the position just past this object's payload; the loop below stops there so that
        // fields of a following object are not consumed.
        int end = SafeParcelReader.validateObjectHeader(parcel);

        String imei = null;
        String manufacturer = null;
        String model = null;
        String deviceId = null;
        String serialNumber = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    imei = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    manufacturer = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    model = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    deviceId = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    serialNumber = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by its encoded size, so a parcel carrying extra
                    // fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceInfo(imei, manufacturer, model, deviceId, serialNumber);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DeviceInfo[size];
    }
}
