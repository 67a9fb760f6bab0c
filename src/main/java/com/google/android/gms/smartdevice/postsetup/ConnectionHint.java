/*
 * Holds a connection hint made of five values under SafeParcelable ids 2 to 6: a hint string, a
 * shared-secret byte array, a Wi-Fi Direct MAC address, and an OEM restore package name and
 * version. Values arrive either through the full constructor or through the field-table setters,
 * which dispatch on the id carried by the passed Field. Each successful setter call marks its id
 * in zza. isFieldSet and writeToParcel consult only that set, so a value is parceled only once its
 * id is marked.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.smartdevice.zzar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConnectionHint extends zzar {

    public static final Parcelable.Creator<ConnectionHint> CREATOR = new zza();
    // 已设置字段的 SafeParcelable ID 集合
    final Set zza;
    // JSON 字段名到字段描述的映射
    private static final HashMap zzb = new HashMap();
    // "hint"
    private String zzc;
    // "sharedSecret"
    private byte[] zzd;
    // "wifiDirectMacAddress"
    private String zze;
    // "oemRestorePkg"
    private String zzf;
    // "oemRestorePkgVersion"
    private String zzg;

    static {
        // The second argument is the id that the getters, setters and writer dispatch on. Only
        // sharedSecret is declared Base64, which matches setDecodedBytesInternal accepting id 3
        // alone.
        zzb.put("hint", Field.forString("hint", 2));
        zzb.put("sharedSecret", Field.forBase64("sharedSecret", 3));
        zzb.put("wifiDirectMacAddress", Field.forString("wifiDirectMacAddress", 4));
        zzb.put("oemRestorePkg", Field.forString("oemRestorePkg", 5));
        zzb.put("oemRestorePkgVersion", Field.forString("oemRestorePkgVersion", 6));
    }

    /**
     * Starts with no ids marked, so writeToParcel emits an empty object until a setter runs.
     */
    public ConnectionHint() {
        this.zza = new HashSet();
    }

    @Override
    public final Map getFieldMappings() {
        return zzb;
    }

    @Override
    public final Object getFieldValue(Field field) {
        // An id outside 2 to 6 throws IllegalStateException rather than returning null, so a Field
        // taken from another class's table fails at once.
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            return this.zzc;
        }
        if (safeParcelableFieldId == 3) {
            return this.zzd;
        }
        if (safeParcelableFieldId == 4) {
            return this.zze;
        }
        if (safeParcelableFieldId == 5) {
            return this.zzf;
        }
        if (safeParcelableFieldId == 6) {
            return this.zzg;
        }
        throw new IllegalStateException("Unknown SafeParcelable id=" + field.getSafeParcelableFieldId());
    }

    public String getHint() {
        return this.zzc;
    }

    public String getOemRestorePkg() {
        return this.zzf;
    }

    public String getOemRestorePkgVersion() {
        return this.zzg;
    }

    /**
     * Returns the stored array itself, so changes made through it alter what writeToParcel later
     * writes.
     */
    public byte[] getSharedSecret() {
        return this.zzd;
    }

    public String getWifiDirectMacAddress() {
        return this.zze;
    }

    @Override
    public final boolean isFieldSet(Field field) {
        return this.zza.contains(field.getSafeParcelableFieldId());
    }

    @Override
    public final void setDecodedBytesInternal(Field<?, ?> field, String name, byte[] bytes) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 3) {
            this.zzd = bytes;
            this.zza.add(safeParcelableFieldId);
            return;
        }
        throw new IllegalArgumentException("Field with id=" + safeParcelableFieldId + " is not known to be an byte array.");
    }

    @Override
    public final void setStringInternal(Field<?, ?> field, String name, String string) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            this.zzc = string;
        } else if (safeParcelableFieldId == 4) {
            this.zze = string;
        } else if (safeParcelableFieldId == 5) {
            this.zzf = string;
        } else if (safeParcelableFieldId == 6) {
            this.zzg = string;
        } else {
            throw new IllegalArgumentException("Field with id=" + safeParcelableFieldId + " is not known to be a String.");
        }
        // Reached only by the four string ids; an unknown id throws before the set is touched.
        this.zza.add(safeParcelableFieldId);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        Set presentFields = this.zza;
        // Presence in the set, not nullness, decides what is written: a hint set to null through
        // setStringInternal is still written under id 2.
        if (presentFields.contains(2)) {
            SafeParcelWriter.writeString(parcel, 2, getHint(), true);
        }
        if (presentFields.contains(3)) {
            SafeParcelWriter.writeByteArray(parcel, 3, getSharedSecret(), true);
        }
        if (presentFields.contains(4)) {
            SafeParcelWriter.writeString(parcel, 4, getWifiDirectMacAddress(), true);
        }
        if (presentFields.contains(5)) {
            SafeParcelWriter.writeString(parcel, 5, getOemRestorePkg(), true);
        }
        if (presentFields.contains(6)) {
            SafeParcelWriter.writeString(parcel, 6, getOemRestorePkgVersion(), true);
        }
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Keeps the passed set itself as zza, so later setter calls also add ids to the caller's set.
     */
    public ConnectionHint(Set presentFields, String hint, byte[] sharedSecret, String wifiDirectMacAddress, String oemRestorePkg, String oemRestorePkgVersion) {
        this.zza = presentFields;
        this.zzc = hint;
        this.zzd = sharedSecret;
        this.zze = wifiDirectMacAddress;
        this.zzf = oemRestorePkg;
        this.zzg = oemRestorePkgVersion;
    }
}
