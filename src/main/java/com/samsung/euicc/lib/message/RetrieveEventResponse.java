/*
 * Answer to the event request: a list of event entries plus an optional default DP config string.
 * The list is parcelled as a typed list after the Response fields and rebuilt through
 * EventEntryData.CREATOR, followed by the config string.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.ResultCode;

import java.util.ArrayList;

public class RetrieveEventResponse extends Response {
    /**
     * Starts empty so the getter does not return null; the list constructor replaces it only with
     * a non-null list.
     */
    private ArrayList<EventEntryData> mEventEntryData = new ArrayList<>();
    private String mDefaultDpConfig;

    public static final Parcelable.Creator<RetrieveEventResponse> CREATOR = new Parcelable.Creator<RetrieveEventResponse>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveEventResponse createFromParcel(Parcel source) {
            return new RetrieveEventResponse(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveEventResponse[] newArray(int size) {
            return new RetrieveEventResponse[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ArrayList<EventEntryData> getEventEntryData() {
        return this.mEventEntryData;
    }

    public String getDefaultDpConfig() {
        return this.mDefaultDpConfig;
    }

    public void setDefaultDpConfig(String defaultDpConfig) {
        this.mDefaultDpConfig = defaultDpConfig;
    }

    private RetrieveEventResponse() {
    }

    /**
     * With a null argument the empty list stays, and the result code is left as Response() set it.
     */
    public RetrieveEventResponse(ArrayList<EventEntryData> eventEntryData) {
        this();
        if (eventEntryData != null) {
            setResultCode(ResultCode.NONE);
            this.mEventEntryData = eventEntryData;
        }
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList uses each entry's own writeToParcel, so the reader must use the matching
        // CREATOR, as the Parcel constructor does.
        dest.writeTypedList(this.mEventEntryData);
        dest.writeString(this.mDefaultDpConfig);
    }

    private RetrieveEventResponse(Parcel in) {
        super(in);
        // Field initializers run after super(in) returns, so mEventEntryData is already an empty
        // list here and readTypedList fills it.
        in.readTypedList(this.mEventEntryData, EventEntryData.CREATOR);
        this.mDefaultDpConfig = in.readString();
    }
}
