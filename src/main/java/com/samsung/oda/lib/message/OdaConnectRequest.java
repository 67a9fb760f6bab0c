/*
 * Request to connect that carries a ConnectPriority, which is FOREGROUND unless another is given.
 * Both public constructors go through the Context one, which sets OdaConnectResponse as the reply
 * class; the two-argument form then overwrites the priority. The priority crosses a Parcel as its
 * enum name after the superclass data.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.ConnectPriority;

public class OdaConnectRequest extends OdaRequest {
	/**
	 * This initializer runs before every constructor body, including the Parcel one, which then
	 * replaces it with the value read.
	 */
	private ConnectPriority mPriority = ConnectPriority.FOREGROUND;
	
	private OdaConnectRequest(Parcel in) {
		super(in);
		mPriority = ConnectPriority.valueOf(in.readString());
	}

	public ConnectPriority getPriority()
	{
		return mPriority;
	}

	public OdaConnectRequest(Context context)
	{
		super(context);
		super.setResponseClass(OdaConnectResponse.class);
	}
	
	/**
	 * Priority comes before the context here; a null priority would make writeToParcel throw on
	 * name().
	 */
	public OdaConnectRequest(ConnectPriority priority, Context messageContext)
	{
		this(messageContext);
		mPriority = priority;
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	public static final Parcelable.Creator<OdaConnectRequest> CREATOR
			= new Parcelable.Creator<OdaConnectRequest>() {
		public OdaConnectRequest createFromParcel(Parcel in) {
			return new OdaConnectRequest(in);
		}	 
		
		public OdaConnectRequest[] newArray(int size) {
			return new OdaConnectRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the superclass data, matching the read in the private constructor.
		dest.writeString(mPriority.name());
	}
	
}
