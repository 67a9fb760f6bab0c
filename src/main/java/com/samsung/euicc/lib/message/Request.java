/*
 * Base for requests. Besides the MessageBase content it records which Response subclass should
 * answer, a response event number (default -1) and a blocking flag (default true), and it parcels
 * them after the MessageBase fields. Subclasses set the response class in their constructors.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Request extends MessageBase {
    private Class<? extends Response> mResponseClass;
    private int mResponseEvent = -1;
    /**
     * Package-private with no setter here, so only code in this package can make a request
     * non-blocking.
     */
    boolean mIsBlockingRequest = true;

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        @Override // android.os.Parcelable.Creator
        public Request createFromParcel(Parcel source) {
            return new Request(source);
        }

        @Override // android.os.Parcelable.Creator
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };



    public Request(Context context) {
        super(context);
    }

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public Class getResponseClass() {
        return this.mResponseClass;
    }

    public void setResponseClass(Class<? extends Response> responseClass) {
        this.mResponseClass = responseClass;
    }

    public int getResponseEvent() {
        return this.mResponseEvent;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Request setResponseEvent(int mResponseEvent) {
        this.mResponseEvent = mResponseEvent;
        return this;
    }

    @Override
    public Enum getType() {
        return super.getType();
    }

    @Override
    public void setType(Enum mType) {
        super.setType(mType);
    }

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Class object goes through Java serialization; a null response class is written as
        // null and read back as null.
        dest.writeSerializable(this.mResponseClass);
        dest.writeInt(this.mResponseEvent);
        // The flag travels as an int, 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(this.mIsBlockingRequest ? 1 : 0);
    }

    public boolean isBlockingRequest() {
        return mIsBlockingRequest;
    }

    public Request(Parcel in) {
        super(in);
        this.mResponseClass = (Class) in.readSerializable();
        this.mResponseEvent = in.readInt();
        this.mIsBlockingRequest = in.readInt() != 0;
    }
}
