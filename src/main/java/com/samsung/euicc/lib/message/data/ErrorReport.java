/*
 * Bundles an error message string, its creation time and a list of LogData entries, and maps the
 * message onto an SlpaError code. Callers add log entries with addLogData. getLogDataList and
 * toString sort that list newest first in place, using this class itself as the Comparator. The
 * report crosses process boundaries as a Parcel, with the log list written as a typed list through
 * LogData.CREATOR.
 */
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ErrorReport implements Parcelable, Comparator<LogData> {
    public String mErrorMessage;
    public List<LogData> mLogDataList = new ArrayList<>();
    /**
     * Creation time in epoch milliseconds, taken from the wall clock in the public constructor and
     * restored unchanged from a Parcel.
     */
    public long mTime;

    public ErrorReport(String message) {
        this.mErrorMessage = message;
        mTime = new Date().getTime();
    }

    public void addLogData(LogData data) {
        mLogDataList.add(data);
    }

    public void addLogData(List<LogData> datas) {
        mLogDataList.addAll(datas);
    }

    /**
     * Matching ignores case: exact codes use equalsIgnoreCase and prefixes are checked against the
     * upper-cased message, so prefix constants must be upper case. Exact and narrow checks come
     * before the broad SIM_, SVR_, CLT_ and SVC_ prefix tests, and reordering them would send
     * specific codes to a generic result. A null message yields SLPA_E_SUCCESS.
     */
    public SlpaError getErrorCode() {
        if (mErrorMessage == null) {
            return SlpaError.SLPA_E_SUCCESS;
        }
        // Example: "SIM_loadBoundProfilePackage_0A" gives SLPA_E_MEMORY_FULL, while
        // "SIM_loadBoundProfilePackage_05" gives SLPA_E_PROFILE_INSTALL_FAILED.
        if (mErrorMessage.toUpperCase(Locale.ROOT).startsWith("SIM_LOADBOUNDPROFILEPACKAGE_")) {
            if ("SIM_loadBoundProfilePackage_0A".equalsIgnoreCase(mErrorMessage)) {
                return SlpaError.SLPA_E_MEMORY_FULL;
            }
            return SlpaError.SLPA_E_PROFILE_INSTALL_FAILED;
        } else if (ErrorReason.ICCID_ALREADY_EXIST.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_ICCID_ALREADY_EXIST;
        } else if (ErrorReason.APDU_CHANNEL_BUSY.equalsIgnoreCase(mErrorMessage)
                || mErrorMessage.toUpperCase().startsWith(ErrorReason.CHANNEL_OPEN_ERROR)
                || ErrorReason.APDU_NULL_RESPONSE.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_SIM_TEMPORARY_FAILURE;
        } else if ("SVR_8.1/4.8".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_MEMORY_FULL;
        } else if ("SVR_8.2.7/3.8".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_CONFIRMATION_CODE;
        } else if ("SVR_8.2.6/3.8".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_PROFILE_ALREADY_DOWNLOADED;
        } else if ("SVR_8.2.7/6.4".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_EXCEEDED_CONFIRMATION_CODE_MAX_TRIAL;
        } else if ("SVR_8.1.1/3.8".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_EID_MISSMATCH;
        } else if ("SVR_8.2/1.2".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_PROFILE_NOT_READY;
        } else if ("SVR_8.8.5/4.10".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_ORDER_EXPIRED;
        } else if ("SVR_8.8.5/6.4".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_EXCEEDED_MAX_DOWNLOAD_TRIAL;
        } else if ("SIM_deleteProfile_03".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_DELETE_DISALLOWED_BY_POLICY;
        } else if ("SIM_disableProfile_03".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_DISABLE_DISALLOWED_BY_POLICY;
        } else if ("SIM_enableProfile_03".equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_ENABLE_DISALLOWED_BY_POLICY;
        } else if (mErrorMessage.toUpperCase().startsWith("SIM_ENABLEPROFILE_")
                || mErrorMessage.toUpperCase().startsWith("SIM_DISABLEPROFILE_")) {
            return SlpaError.SLPA_E_SIM_TEMPORARY_FAILURE;
        } else if (ErrorReason.REFRESH_TIMEOUT.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_SIM_TEMPORARY_FAILURE;
        } else if (mErrorMessage.toUpperCase().startsWith("SIM_DELETEPROFILE_")) {
            return SlpaError.SLPA_E_SIM_TEMPORARY_FAILURE;
        } else if (ErrorReason.INVALID_ACTIVATION_CODE.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_INVALID_ACTIVATION_CODE;
        } else if (ErrorReason.PPR_NOT_ALLOWED.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_PPR_NOT_ALLOWED;
        } else if (ErrorReason.NOT_SUPPORT_EUICC_SVN.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_NOT_SUPPORT_EUICC_SVN;
        } else if (ErrorReason.NOT_SUPPORT_IEUICC.equalsIgnoreCase(mErrorMessage)) {
            return SlpaError.SLPA_E_NOT_SUPPORT_IEUICC;
        } else if (mErrorMessage.toUpperCase().startsWith(ErrorReason.HTTP_ERROR)) {
            return SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE;
        } else if (mErrorMessage.toUpperCase().startsWith(ErrorReason.SIM_ERROR)){
            return SlpaError.SLPA_E_SIM_TEMPORARY_FAILURE;
        } else if (mErrorMessage.toUpperCase().startsWith(ErrorReason.SERVER_ERROR)) {
            return SlpaError.SLPA_E_SERVER_FAILURE;
        } else if (mErrorMessage.toUpperCase().startsWith(ErrorReason.CLIENT_ERROR)) {
            return SlpaError.SLPA_E_WRONG_REQUEST_FROM_CLIENT;
        } else if (mErrorMessage.toUpperCase().startsWith(ErrorReason.SERVICE_ERROR)) {
            return SlpaError.SLPA_E_FAILURE;
        } else {
            return SlpaError.SLPA_E_FAILURE;
        }
    }

    /**
     * Sorts the stored list in place, newest first, and returns that same list rather than a copy,
     * so callers see and can change the report's own entries.
     */
    public List<LogData> getLogDataList() {
        Collections.sort(mLogDataList, this);
        return mLogDataList;
    }

    @Override
    public String toString() {
        // Called only for its sorting side effect, so the loop below prints entries newest first.
        getLogDataList();
        StringBuilder builder = new StringBuilder();
        // The header shows only the time of day, from hours to milliseconds, not the date.
        builder.append(mErrorMessage + "(" + new SimpleDateFormat("HH:mm:ss:SSS").format(new Date(mTime)) + ")");
        for (LogData d: mLogDataList) {
            builder.append("\n");
            builder.append(d);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mErrorMessage);
        dest.writeLong(mTime);
        dest.writeTypedList(mLogDataList);
    }

    private ErrorReport(Parcel in) {
        mErrorMessage = in.readString();
        mTime = in.readLong();
        // Fills the list made by the field initializer, which already exists when this constructor
        // body runs; it follows the message, time, list order of writeToParcel.
        in.readTypedList(mLogDataList, LogData.CREATOR);
    }

    public static final Creator<ErrorReport> CREATOR = new Creator<ErrorReport>() {
        @Override
        public ErrorReport createFromParcel(Parcel in) {
            return new ErrorReport(in);
        }

        @Override
        public ErrorReport[] newArray(int size) {
            return new ErrorReport[size];
        }
    };

    /**
     * Arguments are swapped so larger mTime values sort first; Long.compare avoids the overflow a
     * subtraction could hit.
     */
    @Override
    public int compare(LogData l1, LogData l2) {
        return Long.compare(l2.mTime, l1.mTime);
    }
}
