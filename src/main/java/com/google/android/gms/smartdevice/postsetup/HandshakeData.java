/*
 * Carries a message and an HMAC as byte arrays under SafeParcelable ids 2 and 3, with zza
 * recording which ids are set. The convenience constructors and setDecodedBytesInternal mark ids
 * as they assign values. writeToParcel writes only marked ids, so a message-only instance parcels
 * without any HMAC entry.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.smartdevice.zzar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class HandshakeData extends zzar {

    public static final Parcelable.Creator<HandshakeData> CREATOR = new zzb();
    // 已设置字段的 SafeParcelable ID 集合
    final Set zza;
    // JSON 字段名到字段描述的映射
    private static final HashMap zzb = new HashMap();
    // "hmac"
    private byte[] zzd;
    // "message"
    private byte[] zzc;

    static {
        // Both fields are Base64, so field-table parsing delivers both through
        // setDecodedBytesInternal; the map keys are the JSON names.
        zzb.put("message", Field.forBase64("message", 2));
        zzb.put("hmac", Field.forBase64("hmac", 3));
    }

    public HandshakeData() {
        this.zza = new HashSet();
    }

    @Override
    public HashMap<String, Field<?, ?>> getFieldMappings() {
        return zzb;
    }

    @Override
    public Object getFieldValue(Field field) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            return this.zzc;
        }
        if (safeParcelableFieldId == 3) {
            return this.zzd;
        }
        throw new IllegalStateException("Unknown SafeParcelable id=" + field.getSafeParcelableFieldId());
    }

    @Override
    public boolean isFieldSet(Field field) {
        return this.zza.contains(field.getSafeParcelableFieldId());
    }

    @Override
    public void setDecodedBytesInternal(Field<?, ?> field, String name, byte[] bytes) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        // Id 2 is the message and id 3 the HMAC; any other id throws before zza is changed.
        if (safeParcelableFieldId == 2) {
            this.zzc = bytes;
        } else if (safeParcelableFieldId == 3) {
            this.zzd = bytes;
        } else {
            throw new IllegalArgumentException("Field with id=" + safeParcelableFieldId + " is not known to be an byte array.");
        }
        this.zza.add(safeParcelableFieldId);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        Set presentFields = this.zza;
        if (presentFields.contains(2)) {
            SafeParcelWriter.writeByteArray(parcel, 2, this.zzc, true);
        }
        if (presentFields.contains(3)) {
            SafeParcelWriter.writeByteArray(parcel, 3, this.zzd, true);
        }
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    public HandshakeData(Set presentFields, byte[] message, byte[] hmac) {
        this.zza = presentFields;
        this.zzc = message;
        this.zzd = hmac;
    }

    /**
     * Marks both ids, so both arrays are written even when one of them is null.
     */
    public HandshakeData(byte[] message, byte[] hmac) {
        this();
        this.zzd = hmac;
        this.zza.add(2);
        this.zzc = message;
        this.zza.add(3);
    }

    /**
     * Leaves id 3 unmarked, so writeToParcel skips the HMAC entry and isFieldSet reports it unset.
     */
    public HandshakeData(byte[] message) {
        this();
        this.zzc = message;
        this.zza.add(2);
    }
}
