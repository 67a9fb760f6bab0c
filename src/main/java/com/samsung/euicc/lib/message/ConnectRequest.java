/*
 * Describes a connection by SIM slot, channel id and ConnectPriority, with defaults of slot 0,
 * channel 0 and FOREGROUND. Constructors choose the slot and, optionally, the priority. The
 * channel can only be changed through the chained setChannelId. After the base state, the parcel
 * holds slot, channel, then the priority's enum name, and the parcel constructor reads them back
 * in that order.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

import com.samsung.euicc.lib.message.data.ConnectPriority;

public class ConnectRequest extends Request {

    public static final Creator<ConnectRequest> CREATOR = new Creator<ConnectRequest>() {
        public ConnectRequest createFromParcel(Parcel parcel) {
            return new ConnectRequest(parcel);
        }

        public ConnectRequest[] newArray(int size) {
            return new ConnectRequest[size];
        }
    };
    private int mChannelId = 0;
    private ConnectPriority mPriority = ConnectPriority.FOREGROUND;
    private int mSimSlotIndex = 0;

    private ConnectRequest(Parcel parcel) {
        super(parcel);
        mSimSlotIndex = parcel.readInt();
        mChannelId = parcel.readInt();
        // valueOf throws if the parcelled name is null or matches no constant in ConnectPriority,
        // so both sides must share the same enum.
        mPriority = ConnectPriority.valueOf(parcel.readString());
    }

    public int describeContents() {
        return 0;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public ConnectPriority getPriority() {
        return mPriority;
    }

    public int getSimSlotIndex() {
        return mSimSlotIndex;
    }

    /**
     * Returns this so the call can be chained onto a constructor, for example new
     * ConnectRequest(1, ctx).setChannelId(2).
     */
    public ConnectRequest setChannelId(int channelId) {
        mChannelId = channelId;
        return this;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(mSimSlotIndex);
        parcel.writeInt(mChannelId);
        // A null priority passed to the three-argument constructor makes this call throw a
        // NullPointerException.
        parcel.writeString(mPriority.name());
    }

    public ConnectRequest(Context context) {
        super(context);
        super.setResponseClass(ConnectResponse.class);
    }

    public ConnectRequest(int simSlotIndex, Context context) {
        this(context);
        mSimSlotIndex = simSlotIndex;
        mChannelId = 0;
    }

    public ConnectRequest(int simSlotIndex, ConnectPriority connectPriority, Context context) {
        this(context);
        mSimSlotIndex = simSlotIndex;
        mPriority = connectPriority;
        mChannelId = 0;
    }
}
