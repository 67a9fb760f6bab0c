/*
 * Reconstructs a ProfileInfo from a SafeParcelable-format Parcel. It reads the object header for
 * the end offset, then loops over field headers and dispatches on id: strings at 1, 5, 6, 8 and 9,
 * ints at 2, 3, 4, 7 and 10. The results go to the ProfileInfo constructor. A field that is not
 * present keeps 0 or null, and an unknown id is skipped.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProfileInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // These are the defaults for int fields missing from the parcel; nothing here tells an
        // absent field apart from one written as 0.
        int state               = 0;
        int colorPallets        = 0;
        int channelId           = 0;
        int profileNickName     = 0;
        int profileOwnerGroup   = 0;

        String iccId              = null;
        String serviceProviderName= null;
        String profileName        = null;
        String appId              = null;
        String profilePolicyRules = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    iccId = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    state = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    // Id 3 feeds channelId and id 4 feeds colorPallets, the reverse of their
                    // declaration order above; the constructor call below passes them in id order.
                    channelId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    colorPallets = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    serviceProviderName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    profileName = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    profileOwnerGroup = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    appId = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    profilePolicyRules = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    profileNickName = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws a parse exception if reading ran past the end offset, which happens when a
        // field's size overruns the object's declared length.
        SafeParcelReader.ensureAtEnd(parcel, end);

        return new ProfileInfo(
                iccId,
                state,
                channelId,
                colorPallets,
                serviceProviderName,
                profileName,
                profileOwnerGroup,
                appId,
                profilePolicyRules,
                profileNickName
        );
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProfileInfo[size];
    }
}
