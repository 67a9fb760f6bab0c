// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzc, in no
// served artifact): the parcel helpers of the direct-transfer binder calls, handed on to the served ones
// (play-services-basement's internal.common.zzc). A parcelable or binder may be null (written as a
// 0 flag or a null binder); zzb fails a call whose parcel still holds unread data.
package com.google.android.gms.internal.smartdevice;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzc {
    private zzc() {
    }

    public static Parcelable zza(Parcel parcel, Parcelable.Creator creator) {
        return com.google.android.gms.internal.common.zzc.zza(parcel, creator);
    }

    public static void zzb(Parcel parcel) {
        com.google.android.gms.internal.common.zzc.zzb(parcel);
    }

    public static void zzc(Parcel parcel, Parcelable parcelable) {
        com.google.android.gms.internal.common.zzc.zzc(parcel, parcelable);
    }

    public static void zzd(Parcel parcel, IInterface iInterface) {
        com.google.android.gms.internal.common.zzc.zze(parcel, iInterface);
    }

    public static boolean zze(Parcel parcel) {
        return com.google.android.gms.internal.common.zzc.zzf(parcel);
    }
}
