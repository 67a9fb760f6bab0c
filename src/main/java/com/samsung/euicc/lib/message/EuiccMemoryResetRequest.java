/*
 * Builds a Request that packs one or more ResetOption values into a single int and registers
 * EuiccMemoryResetResponse as its reply class. The int is written after the base Request state and
 * read back in the same position. getResetOptions returns the packed int, not the separate
 * options.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

import com.samsung.euicc.lib.message.data.ResetOption;

public class EuiccMemoryResetRequest extends Request {
    public static final Creator<EuiccMemoryResetRequest> CREATOR = new Creator<EuiccMemoryResetRequest>() {
        public EuiccMemoryResetRequest createFromParcel(Parcel parcel) {
            return new EuiccMemoryResetRequest(parcel);
        }

        public EuiccMemoryResetRequest[] newArray(int size) {
            return new EuiccMemoryResetRequest[size];
        }
    };
    private int mResetOption;

    private EuiccMemoryResetRequest(Parcel parcel) {
        super(parcel);
        mResetOption = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getResetOptions() {
        return mResetOption;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(mResetOption);
    }

    private EuiccMemoryResetRequest(Context context) {
        super(context);
        super.setResponseClass(EuiccMemoryResetResponse.class);
    }

    /**
     * Requiring one option plus varargs means at least one must be given. Each value() is added to
     * the total. With options whose values were 1 and 2, the result would be 3, and passing the 1
     * option twice would give 2, because repeats are added again.
     */
    public EuiccMemoryResetRequest(Context context, ResetOption option, ResetOption... options) {
        this(context);
        mResetOption = option.value();
        for (ResetOption extraOption : options) {
            mResetOption += extraOption.value();
        }
    }
}
