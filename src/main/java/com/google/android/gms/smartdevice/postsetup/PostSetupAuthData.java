/*
 * Pairs a key byte array under id 2 with a nested HandshakeData under id 3. The key arrives
 * through setDecodedBytesInternal and the nested object through addConcreteTypeInternal, and each
 * marks its id in zza. writeToParcel then writes the key as bytes and the handshake as a nested
 * Parcelable, skipping any id not marked.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.internal.smartdevice.zzar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PostSetupAuthData extends zzar {

    public static final Parcelable.Creator<PostSetupAuthData> CREATOR = new zzc();
    // 已设置字段的 SafeParcelable ID 集合
    final Set zza;
    // JSON 字段名到字段描述的映射
    private static final HashMap zzb = new HashMap();
    // "key"
    private byte[] zzc;
    // "handshake"
    private HandshakeData zzd;

    static {
        zzb.put("key", Field.forBase64("key", 2));
        // forConcreteType ties id 3 to HandshakeData, so the nested JSON object is built as that
        // class before reaching addConcreteTypeInternal.
        zzb.put("handshake", Field.forConcreteType("handshake", 3, HandshakeData.class));
    }

    public PostSetupAuthData() {
        this.zza = new HashSet();
    }

    @Override
    public final <T extends FastJsonResponse> void addConcreteTypeInternal(Field field, String name, T response) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 3) {
            this.zzd = (HandshakeData) response;
            this.zza.add(safeParcelableFieldId);
            return;
        }
        throw new IllegalArgumentException(String.format("Field with id=%d is not a known custom type. Found %s", Integer.valueOf(safeParcelableFieldId), response.getClass().getCanonicalName()));
    }

    @Override
    public final Map getFieldMappings() {
        return zzb;
    }

    @Override
    public final Object getFieldValue(Field field) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            return this.zzc;
        }
        if (safeParcelableFieldId == 3) {
            return this.zzd;
        }
        throw new IllegalStateException("Unknown SafeParcelable id=" + field.getSafeParcelableFieldId());
    }

    public HandshakeData getHandshakeData() {
        return this.zzd;
    }

    public byte[] getKey() {
        return this.zzc;
    }

    @Override
    public final boolean isFieldSet(Field field) {
        return this.zza.contains(field.getSafeParcelableFieldId());
    }

    @Override
    public final void setDecodedBytesInternal(Field<?, ?> field, String name, byte[] bytes) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            this.zzc = bytes;
            this.zza.add(safeParcelableFieldId);
            return;
        }
        throw new IllegalArgumentException("Field with id=" + safeParcelableFieldId + " is not known to be an byte array.");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        Set presentFields = this.zza;
        if (presentFields.contains(2)) {
            SafeParcelWriter.writeByteArray(parcel, 2, getKey(), true);
        }
        if (presentFields.contains(3)) {
            // writeParcelable runs the nested object's own writeToParcel with the same flags, so
            // the nested object's marked ids decide what it contributes.
            SafeParcelWriter.writeParcelable(parcel, 3, getHandshakeData(), flags, true);
        }
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Stores the given set, key and handshake as they are; the handshake object is shared with the
     * caller.
     */
    public PostSetupAuthData(Set presentFields, byte[] key, HandshakeData handshake) {
        this.zza = presentFields;
        this.zzc = key;
        this.zzd = handshake;
    }
}
