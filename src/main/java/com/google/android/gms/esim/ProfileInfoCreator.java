package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProfileInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);

        // These are the defaults for ids absent from the parcel: 0 for ints and null for strings.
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

        while (parcel.dataPosition() < validateObjectHeader) {
            int i = SafeParcelReader.readHeader(parcel);
            // Ids map to constructor positions, not to the declaration order above. Id 3 is
            // channelId, id 4 is colorPallets, and id 10, profileNickName, is read as an int.
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    iccId = SafeParcelReader.createString(parcel, i);
                    break;
                case 2:
                    state = SafeParcelReader.readInt(parcel, i);
                    break;
                case 3:
                    channelId = SafeParcelReader.readInt(parcel, i);
                    break;
                case 4:
                    colorPallets = SafeParcelReader.readInt(parcel, i);
                    break;
                case 5:
                    serviceProviderName = SafeParcelReader.createString(parcel, i);
                    break;
                case 6:
                    profileName = SafeParcelReader.createString(parcel, i);
                    break;
                case 7:
                    profileOwnerGroup = SafeParcelReader.readInt(parcel, i);
                    break;
                case 8:
                    appId = SafeParcelReader.createString(parcel, i);
                    break;
                case 9:
                    profilePolicyRules = SafeParcelReader.createString(parcel, i);
                    break;
                case 10:
                    profileNickName = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // This throws if the last field ran past the end recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);

        // The arguments follow field ids 1 to 10 in order. Swapping two int arguments here still
        // compiles but silently mixes up their values.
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
    public final Object[] newArray(int i) {
        return new ProfileInfo[i];
    }
}
