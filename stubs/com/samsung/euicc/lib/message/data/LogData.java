// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One log line of an ErrorReport, with the time it was written. */
public class LogData implements Parcelable {
    public static final Creator<LogData> CREATOR = new Creator<LogData>() {
        public LogData createFromParcel(Parcel parcel) {
            return new LogData(parcel);
        }

        public LogData[] newArray(int size) {
            return new LogData[size];
        }
    };
    public long mTime;
    private String mLog;

    public LogData(long time, String log) {
        this.mTime = time;
        this.mLog = log;
    }

    private LogData(Parcel parcel) {
        mTime = parcel.readLong();
        mLog = parcel.readString();
    }

    @Override
    public String toString() {
        return mTime + " " + mLog;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mTime);
        parcel.writeString(mLog);
    }
}
