/*
 * Parcelable account-transfer result kept as three numbered fields: the bootstrap account (id 2),
 * the result code (id 3) and the lock-screen authentication type (id 4). Values arrive either
 * through the FastJsonResponse setters, which record each id in zza, or through the full
 * constructor. writeToParcel writes only the ids recorded in zza, so fields that were never set
 * are left out of the parcel.
 */
package com.google.android.gms.smartdevice.d2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.internal.smartdevice.zzar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AccountTransferResult extends zzar {
    public static final Parcelable.Creator<AccountTransferResult> CREATOR = new zza();
    /**
     * Built once in the static block and returned by getFieldMappings as the same object for every
     * instance.
     */
    private static final HashMap zzb;
    /**
     * Values of the RESULT field; a result that was never set reads as 0, which is neither of
     * them.
     */
    public static final int RESULT_FAILURE = 2;
    public static final int RESULT_SUCCESS = 1;
    // Ids of the fields that have been set.
    final Set zza;
    private BootstrapAccount zzc;
    /**
     * Holds field id 4, the lock-screen type; the result, id 3, is held in zzd.
     */
    private int zze;
    private int zzd;

    /**
     * Values of the lockScreenAuthenticationType field. UNKNOWN is 0, which is also what an unset
     * field reads as.
     */
    public @interface LockScreenAuthenticationType {
        public static final int BIOMETRIC = 2;
        public static final int DEVICE_CREDENTIAL = 1;
        public static final int DEVICE_CREDENTIAL_OR_BIOMETRIC = 3;
        public static final int NO_LOCKSCREEN = 4;
        public static final int UNKNOWN = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultValue {
    }

    static {
        HashMap map = new HashMap();
        zzb = map;
        map.put("bootstrapAccount", FastJsonResponse.Field.forConcreteType("bootstrapAccount", 2, BootstrapAccount.class));
        zzb.put("RESULT", FastJsonResponse.Field.forInteger("RESULT", 3));
        zzb.put("lockScreenAuthenticationType", FastJsonResponse.Field.forInteger("lockScreenAuthenticationType", 4));
    }

    public AccountTransferResult() {
        this.zza = new HashSet();
    }

    @Override
    public <T extends FastJsonResponse> void addConcreteTypeInternal(FastJsonResponse.Field field, String name, T response) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            this.zzc = (BootstrapAccount) response;
            this.zza.add(Integer.valueOf(safeParcelableFieldId));
        } else {
            throw new IllegalArgumentException(String.format("Field with id=%d is not known to be a concrete type.", Integer.valueOf(safeParcelableFieldId)));
        }
    }

    public BootstrapAccount getAccount() {
        return this.zzc;
    }

    @Override
    public HashMap<String, FastJsonResponse.Field<?, ?>> getFieldMappings() {
        return zzb;
    }

    @Override
    public Object getFieldValue(FastJsonResponse.Field field) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            return this.zzc;
        }
        if (safeParcelableFieldId == 3) {
            return Integer.valueOf(this.zzd);
        }
        if (safeParcelableFieldId == 4) {
            return Integer.valueOf(this.zze);
        }
        throw new IllegalStateException("Unknown SafeParcelable id=" + field.getSafeParcelableFieldId());
    }

    public int getLockscreenAuthType() {
        return this.zze;
    }

    public int getResult() {
        return this.zzd;
    }

    @Override
    public boolean isFieldSet(FastJsonResponse.Field field) {
        return this.zza.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
    }

    @Override
    public void setIntegerInternal(FastJsonResponse.Field<?, ?> field, String name, int value) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 3) {
            this.zzd = value;
        } else if (safeParcelableFieldId == 4) {
            this.zze = value;
        } else {
            throw new IllegalArgumentException(String.format("Field with id=%d is not known to be an int.", Integer.valueOf(safeParcelableFieldId)));
        }
        this.zza.add(Integer.valueOf(safeParcelableFieldId));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the start position that finishObjectHeader needs to close the
        // object once every field has been written.
        int iBeginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        Set set = this.zza;
        if (set.contains(2)) {
            SafeParcelWriter.writeParcelable(parcel, 2, getAccount(), flags, true);
        }
        if (set.contains(3)) {
            SafeParcelWriter.writeInt(parcel, 3, getResult());
        }
        if (set.contains(4)) {
            SafeParcelWriter.writeInt(parcel, 4, getLockscreenAuthType());
        }
        SafeParcelWriter.finishObjectHeader(parcel, iBeginObjectHeader);
    }

    /**
     * The given set is stored as zza itself, not copied, so its ids count as set and later changes
     * to that set show up here.
     */
    public AccountTransferResult(Set fieldsSet, BootstrapAccount bootstrapAccount, int result, int lockScreenAuthType) {
        this.zza = fieldsSet;
        this.zzc = bootstrapAccount;
        this.zzd = result;
        this.zze = lockScreenAuthType;
    }
}
