/*
 * Reply to a connect request that reports whether the connection is INITIAL or RECONNECT. For a
 * reconnect, it also carries lists of in-progress and pending MessageInfo entries. Both lists are
 * always parceled, but the getters return null unless the type is RECONNECT, so setConnectType
 * must be called for the lists to be visible. The setters copy the given list and ignore null, so
 * neither field becomes null through them.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class OdaConnectResponse extends OdaResponse {
	/**
	 * Defaults to INITIAL, so a new reply exposes no lists until the type is changed.
	 */
	private CONNECT_TYPE	mConnectType	= CONNECT_TYPE.INITIAL;
	private ArrayList<MessageInfo> mInProgressMessageList = new ArrayList<MessageInfo>();
	private List<MessageInfo>	mPendingMessageList	  = new ArrayList<MessageInfo>();
	
	private OdaConnectResponse(Parcel in) {
		super(in);
		mConnectType = CONNECT_TYPE.valueOf(in.readString());
		// Field initializers have already run once super(in) returns, so readTypedList fills the
		// existing empty lists.
		in.readTypedList(mInProgressMessageList, MessageInfo.CREATOR);
		in.readTypedList(mPendingMessageList, MessageInfo.CREATOR);
	}
	
	public OdaConnectResponse() {
		super();
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	public CONNECT_TYPE getConnectType()
	{
		return mConnectType;
	}
	
	/**
	 * Returns the internal list, not a copy; with type INITIAL and, say, three in-progress
	 * entries, this still returns null.
	 */
	public ArrayList<MessageInfo> getInProgressMessageList()
	{
		if (mConnectType == CONNECT_TYPE.RECONNECT)
			return mInProgressMessageList;
		else
			return null;
	}

	public List<MessageInfo> getPendingMessageList()
	{
		if (mConnectType == CONNECT_TYPE.RECONNECT)
			return mPendingMessageList;
		else
			return null;
	}
	
	public void setConnectType(CONNECT_TYPE connectType)
	{
		mConnectType = connectType;
	}
	
	public void setInProgressMessageList(ArrayList<MessageInfo> inProgressMessageList)
	{
		// A null argument leaves the current list in place instead of clearing it.
		if (inProgressMessageList == null)
			return;
		// Stores a new ArrayList copy, so later changes the caller makes to its own list do not
		// show here.
		mInProgressMessageList = new ArrayList<MessageInfo>(inProgressMessageList);
	}

	public void setPendingMessageList(List<MessageInfo> pendingMessageList)
	{
		if (pendingMessageList == null)
			return;
		mPendingMessageList = new ArrayList<MessageInfo>(pendingMessageList);
	}
	
	public static final Parcelable.Creator<OdaConnectResponse> CREATOR
			= new Parcelable.Creator<OdaConnectResponse>() {
		public OdaConnectResponse createFromParcel(Parcel in) {
			return new OdaConnectResponse(in);
		}	 
		
		public OdaConnectResponse[] newArray(int size) {
			return new OdaConnectResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mConnectType.name());
		// The order must match the reads: connect type name, then in-progress list, then pending
		// list.
		dest.writeTypedList(mInProgressMessageList);
		dest.writeTypedList(mPendingMessageList);
	}
	
	public enum CONNECT_TYPE {
		INITIAL, RECONNECT
	}
}
