/*
 * Parcelable description of an account to bootstrap, with five numbered fields: name (id 2), type
 * (3), isManaged (4), parentId (5) and isSupervised (6). The public setters, the FastJsonResponse
 * internal setters and the two short constructors record in zza the ids they fill. writeToParcel
 * writes only those recorded ids, and isFieldSet checks the same set. getFieldValue returns the
 * stored value whether or not it was set.
 */
package com.google.android.gms.smartdevice.d2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.internal.smartdevice.zzar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BootstrapAccount extends zzar {
    public static final Parcelable.Creator<BootstrapAccount> CREATOR = new zzb();
    /**
     * Static map from JSON name to field, shared by all instances through getFieldMappings. Its
     * ids match the branches of getFieldValue, which throws for any other id.
     */
    private static final HashMap zzb;
    // Ids of the fields that have been set.
    final Set zza;
    /**
     * Field ids are: zzc is 2, zzd is 3, zze is 4, zzf is 5 and zzg is 6. The declaration order
     * does not follow the ids.
     */
    private String zzc;
    private String zzf;
    private String zzd;
    /**
     * Both flags read as false until they are set, and writeToParcel leaves them out until their
     * ids are recorded.
     */
    private boolean zze = false;
    private boolean zzg = false;

    static {
        HashMap map = new HashMap();
        zzb = map;
        map.put("name", FastJsonResponse.Field.forString("name", 2));
        zzb.put("type", FastJsonResponse.Field.forString("type", 3));
        zzb.put("isManaged", FastJsonResponse.Field.forBoolean("isManaged", 4));
        zzb.put("parentId", FastJsonResponse.Field.forString("parentId", 5));
        zzb.put("isSupervised", FastJsonResponse.Field.forBoolean("isSupervised", 6));
    }

    public BootstrapAccount() {
        this.zza = new HashSet();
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
            return this.zzd;
        }
        if (safeParcelableFieldId == 4) {
            return Boolean.valueOf(this.zze);
        }
        if (safeParcelableFieldId == 5) {
            return this.zzf;
        }
        if (safeParcelableFieldId == 6) {
            return Boolean.valueOf(this.zzg);
        }
        throw new IllegalStateException("Unknown SafeParcelable id=" + field.getSafeParcelableFieldId());
    }

    public String getName() {
        return this.zzc;
    }

    public String getParentId() {
        return this.zzf;
    }

    public String getType() {
        return this.zzd;
    }

    @Override
    public boolean isFieldSet(FastJsonResponse.Field field) {
        return this.zza.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
    }

    public boolean isManaged() {
        return this.zze;
    }

    public boolean isSupervised() {
        return this.zzg;
    }

    @Override
    public void setBooleanInternal(FastJsonResponse.Field<?, ?> field, String name, boolean value) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 4) {
            this.zze = value;
        } else {
            if (safeParcelableFieldId != 6) {
                throw new IllegalArgumentException(String.format("Invalid id %s", Integer.valueOf(safeParcelableFieldId)));
            }
            this.zzg = value;
        }
        this.zza.add(Integer.valueOf(safeParcelableFieldId));
    }

    /**
     * Records id 4 even when the value is false, so the parcel then carries an explicit false.
     */
    public void setIsManaged(boolean managed) {
        this.zza.add(4);
        this.zze = managed;
    }

    public void setIsSupervised(boolean supervised) {
        this.zza.add(6);
        this.zzg = supervised;
    }

    public void setName(String name) {
        // The check runs before anything changes, so a null or empty name throws
        // IllegalArgumentException and leaves both the value and zza as they were.
        Preconditions.checkNotEmpty(name, "name cannot be null or empty.");
        this.zzc = name;
        this.zza.add(2);
    }

    /**
     * Unlike setName, this accepts null, and id 5 still counts as set even when the value is null.
     */
    public void setParentId(String parentId) {
        this.zza.add(5);
        this.zzf = parentId;
    }

    @Override
    public void setStringInternal(FastJsonResponse.Field<?, ?> field, String name, String value) {
        // A null value is ignored entirely: the field keeps its old value and its id is not
        // recorded, so a null input never marks a field as set.
        if (value == null) {
            return;
        }
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        if (safeParcelableFieldId == 2) {
            this.zzc = value;
        } else if (safeParcelableFieldId == 3) {
            this.zzd = value;
        } else {
            // Ids 2, 3 and 5 are the strings; any other id, for example 4 for isManaged, throws
            // IllegalArgumentException here.
            if (safeParcelableFieldId != 5) {
                throw new IllegalArgumentException(String.format("Field with id=%d is not known to be a string.", Integer.valueOf(safeParcelableFieldId)));
            }
            this.zzf = value;
        }
        this.zza.add(Integer.valueOf(safeParcelableFieldId));
    }

    public void setType(String type) {
        Preconditions.checkNotEmpty(type, "type cannot be null or empty.");
        this.zzd = type;
        this.zza.add(3);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int iBeginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        Set set = this.zza;
        if (set.contains(2)) {
            SafeParcelWriter.writeString(parcel, 2, getName(), true);
        }
        if (set.contains(3)) {
            SafeParcelWriter.writeString(parcel, 3, getType(), true);
        }
        if (set.contains(4)) {
            SafeParcelWriter.writeBoolean(parcel, 4, isManaged());
        }
        if (set.contains(5)) {
            SafeParcelWriter.writeString(parcel, 5, getParentId(), true);
        }
        if (set.contains(6)) {
            SafeParcelWriter.writeBoolean(parcel, 6, isSupervised());
        }
        SafeParcelWriter.finishObjectHeader(parcel, iBeginObjectHeader);
    }

    /**
     * Stores name and type as given, without the non-empty checks that setName and setType apply,
     * and records ids 2 and 3. The flags stay false and unrecorded.
     */
    public BootstrapAccount(String name, String type) {
        this();
        this.zzc = name;
        this.zzd = type;
        this.zza.add(2);
        this.zza.add(3);
    }

    /**
     * Works like the two-argument form but also stores managed and records id 4, so the parcel
     * carries isManaged even when it is false.
     */
    public BootstrapAccount(String name, String type, boolean managed) {
        this();
        this.zzc = name;
        this.zzd = type;
        this.zze = managed;
        this.zza.add(2);
        this.zza.add(3);
        this.zza.add(4);
    }

    /**
     * Takes the given set as zza without copying it and without calling this(), so the ids in that
     * set decide what counts as set, whatever values are passed.
     */
    public BootstrapAccount(Set fieldsSet, String name, String type, boolean managed, String parentId, boolean supervised) {
        this.zza = fieldsSet;
        this.zzc = name;
        this.zzd = type;
        this.zze = managed;
        this.zzf = parentId;
        this.zzg = supervised;
    }
}
