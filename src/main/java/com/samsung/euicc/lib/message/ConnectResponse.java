/*
 * Reports whether a connection is INITIAL or RECONNECT, together with in-progress messages,
 * pending messages and profile info. The three list getters return null unless the type is
 * RECONNECT, yet all three lists are always written to the Parcel. The parcel holds the base
 * Response state, the type name, then the in-progress, pending and profile lists. The parcel
 * constructor reads them back in that same order.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;

import com.samsung.euicc.lib.message.data.MessageInfo;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ConnectResponse extends Response {

    public static final Creator<ConnectResponse> CREATOR = new Creator<ConnectResponse>() {
        public ConnectResponse createFromParcel(Parcel parcel) {
            return new ConnectResponse(parcel);
        }

        public ConnectResponse[] newArray(int size) {
            return new ConnectResponse[size];
        }
    };
    private CONNECT_TYPE mConnectType = CONNECT_TYPE.INITIAL;
    /**
     * All three lists start empty, so readTypedList in the parcel constructor has a list to fill.
     */
    private ArrayList<MessageInfo> mInProgressMessageList = new ArrayList<>();
    private List<MessageInfo> mPendingMessageList = new ArrayList();
    private ArrayList<ProfileInfoItem> mProfileInfoList = new ArrayList<>();

    public enum CONNECT_TYPE {
        INITIAL,
        RECONNECT
    }

    private ConnectResponse(Parcel parcel) {
        super(parcel);
        // valueOf throws on a name that is not INITIAL or RECONNECT.
        mConnectType = CONNECT_TYPE.valueOf(parcel.readString());
        parcel.readTypedList(mInProgressMessageList, MessageInfo.CREATOR);
        parcel.readTypedList(mPendingMessageList, MessageInfo.CREATOR);
        parcel.readTypedList(mProfileInfoList, ProfileInfoItem.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public CONNECT_TYPE getConnectType() {
        return mConnectType;
    }

    public ArrayList<MessageInfo> getInProgressMessageList() {
        // For RECONNECT this returns the stored list itself, not a copy. For INITIAL it returns
        // null even when the list has entries.
        if (mConnectType == CONNECT_TYPE.RECONNECT) {
            return mInProgressMessageList;
        }
        return null;
    }

    public List<MessageInfo> getPendingMessageList() {
        if (mConnectType == CONNECT_TYPE.RECONNECT) {
            return mPendingMessageList;
        }
        return null;
    }

    public ArrayList<ProfileInfoItem> getProfileInfo() {
        if (mConnectType == CONNECT_TYPE.RECONNECT) {
            return mProfileInfoList;
        }
        return null;
    }

    public void setConnectType(CONNECT_TYPE connectType) {
        mConnectType = connectType;
    }

    /**
     * A null argument is ignored and the previous list is kept. Otherwise a copy is stored, so
     * later edits to the caller's list do not reach this response.
     */
    public void setInProgressMessageList(ArrayList<MessageInfo> list) {
        if (list == null) {
            return;
        }
        mInProgressMessageList = new ArrayList<>(list);
    }

    /**
     * Follows the same null rule and copying as the in-progress setter.
     */
    public void setPendingMessageList(List<MessageInfo> list) {
        if (list == null) {
            return;
        }
        mPendingMessageList = new ArrayList(list);
    }

    /**
     * Unlike the two message setters, this one stores the given reference as is, with no copy and
     * no null check.
     */
    public void setProfileInfo(ArrayList<ProfileInfoItem> profileInfoList) {
        mProfileInfoList = profileInfoList;
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mConnectType.name());
        parcel.writeTypedList(mInProgressMessageList);
        parcel.writeTypedList(mPendingMessageList);
        parcel.writeTypedList(mProfileInfoList);
    }

    /**
     * Starts as INITIAL with three empty lists.
     */
    public ConnectResponse() {
    }
}
