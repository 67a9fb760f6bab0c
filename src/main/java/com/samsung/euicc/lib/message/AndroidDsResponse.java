/*
 * Holds a list of event records, each with an event id, a server address and a provider name, and
 * moves that list across a Parcel. The parcel holds the base Response state first, then the typed
 * list. Each entry is rebuilt through EventRecordV3.CREATOR. The list constructor sets the result
 * code to NONE and keeps the caller's list reference, so later changes to that list show through
 * getEventEntries.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class AndroidDsResponse extends Response {

    public static final Creator<AndroidDsResponse> CREATOR = new Creator<AndroidDsResponse>() {
        public AndroidDsResponse createFromParcel(Parcel parcel) {
            return new AndroidDsResponse(parcel);
        }

        public AndroidDsResponse[] newArray(int size) {
            return new AndroidDsResponse[size];
        }
    };
    private final List<EventRecordV3> mEventEntryData;

    public AndroidDsResponse(List<EventRecordV3> list) {
        setResultCode(ResultCode.NONE);
        mEventEntryData = list;
    }

    public AndroidDsResponse(Parcel parcel) {
        super(parcel);
        // readTypedList fills the list it is given instead of returning a new one, so an empty
        // list must exist before the call.
        mEventEntryData = new ArrayList();
        parcel.readTypedList(mEventEntryData, EventRecordV3.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public List<EventRecordV3> getEventEntries() {
        return mEventEntryData;
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(mEventEntryData);
    }

    public static class EventRecordV3 implements Parcelable {

        public static final Creator<EventRecordV3> CREATOR = new Creator<EventRecordV3>() {
            public EventRecordV3 createFromParcel(Parcel parcel) {
                return new EventRecordV3(parcel);
            }

            public EventRecordV3[] newArray(int size) {
                return new EventRecordV3[size];
            }
        };
        public String eventId;
        public String rspServerAddress;
        public String serviceProviderName;

        public int describeContents() {
            return 0;
        }

        /**
         * The three strings are written in the same order the parcel constructor reads them back.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(eventId);
            parcel.writeString(rspServerAddress);
            parcel.writeString(serviceProviderName);
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        public EventRecordV3(Parcel parcel) {
            eventId = parcel.readString16NoHelper();
            rspServerAddress = parcel.readString16NoHelper();
            serviceProviderName = parcel.readString16NoHelper();
        }

        /**
         * Leaves all three public fields null so a caller can set them directly.
         */
        public EventRecordV3() {
        }
    }
}
