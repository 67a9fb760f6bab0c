/*
 * Rebuilds an AccountPickerOptions from a SafeParcel-encoded Parcel. It reads field headers until
 * the object's end offset. Each known id's value goes into a local, and the id goes into a set.
 * Then the set and all values are passed to the AccountPickerOptions constructor. Ids other than 2
 * to 7 are skipped.
 */
package com.google.android.gms.smartdevice.directtransfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class zza implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set presentFields = new HashSet();
        // Absent fields keep these defaults: field 4 is true, the other booleans are false and the
        // strings are null. For example, a parcel holding only id 2 yields presentFields {2} with
        // field 4 still true.
        boolean booleanField4 = true;
        String stringField2 = null;
        boolean booleanField5 = false;
        boolean booleanField6 = false;
        boolean booleanField7 = false;
        String stringField3 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    stringField2 = SafeParcelReader.createString(parcel, header);
                    presentFields.add(2);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    presentFields.add(3);
                    break;
                case 4:
                    booleanField4 = SafeParcelReader.readBoolean(parcel, header);
                    presentFields.add(4);
                    break;
                case 5:
                    booleanField5 = SafeParcelReader.readBoolean(parcel, header);
                    presentFields.add(5);
                    break;
                case 6:
                    booleanField6 = SafeParcelReader.readBoolean(parcel, header);
                    presentFields.add(6);
                    break;
                case 7:
                    booleanField7 = SafeParcelReader.readBoolean(parcel, header);
                    presentFields.add(7);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches end. If a last field's size runs past end, the
        // position ends up beyond it, and this check fails the read instead of returning that
        // object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new AccountPickerOptions(presentFields, stringField2, stringField3, booleanField4, booleanField5, booleanField6, booleanField7);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountPickerOptions[size];
    }
}
