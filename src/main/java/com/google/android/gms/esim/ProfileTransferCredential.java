/*
 * Immutable pair of a string token and an activation flag that can cross process boundaries as a
 * SafeParcelable. It is written by writeToParcel and read back through CREATOR.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ProfileTransferCredential extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ProfileTransferCredential> CREATOR = new ProfileTransferCredentialCreator();
    private final String token;
    private final boolean activated;

    public ProfileTransferCredential(String token, boolean activated) {
        this.token = token;
        this.activated = activated;
    }

    public String getToken() {
        return token;
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public String toString() {
        return "ProfileTransferCredential: [ token:"
                + token + " isActivated: " + activated + " ]";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written between a begin/finish header pair, and finishObjectHeader back-fills
        // the total length so a reader can find the object's end.
        int objectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null token is left out of the parcel instead of being
        // written as a null marker.
        SafeParcelWriter.writeString(parcel, 1, getToken(), false);
        SafeParcelWriter.writeBoolean(parcel, 2, isActivated());
        SafeParcelWriter.finishObjectHeader(parcel, objectHeader);
    }
}
