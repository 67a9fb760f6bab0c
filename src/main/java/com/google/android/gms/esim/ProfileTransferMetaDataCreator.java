/*
 * Reconstructs a ProfileTransferMetaData from a SafeParcelable-format Parcel. After reading the
 * object header for the end offset, it dispatches each field header on its id: ints at 1 and 3,
 * longs at 6 and 9, and strings at 2, 4, 5, 7, 8, 10 and 11. It then calls the constructor with
 * all eleven values. Absent numeric fields stay 0, absent strings stay null, and unknown ids are
 * skipped.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProfileTransferMetaDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);

        // readLong and readInt check the field's encoded size (8 and 4 bytes), so a field written
        // with a different type under the same id fails to parse instead of being misread.
        long downloadedTimeStamp        = 0;
        long deactivatedTimeStamp       = 0;
        int errorCode                   = 0;
        int errorExtendedCode           = 0;

        String diagnosticsMessage       = null;
        String downloadedOSVersion      = null;
        String isTransferredDeviceIMEI  = null;
        String targetERefId             = null;
        String targetRefId              = null;
        String targetSourcePlatform     = null;
        String version                  = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // Id 1 is errorExtendedCode and id 3 is errorCode; the ids, not the
                    // declaration order of the locals, decide which value lands where.
                    errorExtendedCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    downloadedOSVersion = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    errorCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    diagnosticsMessage = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    targetERefId = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    downloadedTimeStamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    targetRefId = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    isTransferredDeviceIMEI = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    deactivatedTimeStamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    targetSourcePlatform = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    version = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);

        // Arguments are passed in field-id order 1 to 11. The constructor's parameter order has to
        // stay aligned with this list, because several adjacent parameters share a type and a swap
        // would still compile.
        return new ProfileTransferMetaData(
                errorExtendedCode,
                downloadedOSVersion,
                errorCode,
                diagnosticsMessage,
                targetERefId,
                downloadedTimeStamp,
                targetRefId,
                isTransferredDeviceIMEI,
                deactivatedTimeStamp,
                targetSourcePlatform,
                version
        );
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProfileTransferMetaData[size];
    }
}
