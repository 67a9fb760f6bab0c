/*
 * Adds to the shared message fields the response class, a response event id and a blocking flag.
 * These three values are written after the base fields and read back in the same order.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request carries the information needed to capture its response.
 * <ul>
 *     <li><b>ResponseEvent</b> - The response should be sent over this event.</li>
 *     <li><b>ResponseClass</b> - The response must be casting to this class.</li>
 * </ul>
 */
public class OdaRequest extends OdaMessageBase {

    //==============================================================================================
    // PARCELS
    //==============================================================================================

    public static final Parcelable.Creator<OdaRequest> CREATOR
            = new Parcelable.Creator<OdaRequest>() {
        public OdaRequest createFromParcel(Parcel in) {
            return new OdaRequest(in);
        }

        public OdaRequest[] newArray(int size) {
            return new OdaRequest[size];
        }
    };

    //==============================================================================================
    // Instance variables
    //==============================================================================================

    private Class<? extends OdaResponse> mResponseClass;

    /**
     * -1 until setResponseEvent is called.
     */
    private int mResponseEvent = -1;

    /**
     * Default is a blocking request.
     */
    boolean mIsBlockingRequest = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A Class object is Serializable, so the expected response type crosses as a serialized
        // class reference.
        out.writeSerializable(mResponseClass);
        out.writeInt(mResponseEvent);
        // The boolean crosses as 1 or 0; on read any non-zero value becomes true.
        out.writeInt(mIsBlockingRequest ? 1 : 0);
    }

    //==============================================================================================
    // Constructors & Setters
    //==============================================================================================

    public OdaRequest(Context context) {
        // The response class stays null here until a subclass or caller calls setResponseClass.
        super(context);
    }

    public OdaRequest(Parcel in) {
        super(in);

        mResponseClass = (Class) in.readSerializable();
        mResponseEvent = in.readInt();
        mIsBlockingRequest = (in.readInt() == 0) ? false : true;
    }

    public void setResponseClass(final Class<? extends OdaResponse> responseClass) {
        mResponseClass = responseClass;
    }

    public OdaRequest setResponseEvent(final int responseEvent) {
        // Returns this for chaining, unlike setResponseClass, which returns void.
        mResponseEvent = responseEvent;
        return this;
    }


    //==============================================================================================
    // Getters
    //==============================================================================================

    public Class getResponseClass() {
        return mResponseClass;
    }

    public int getResponseEvent() {
        return mResponseEvent;
    }

    public boolean isBlockingRequest() {
        return mIsBlockingRequest;
    }
}
