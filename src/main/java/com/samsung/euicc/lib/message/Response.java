/*
 * Base for every reply: holds a ResultCode, which starts as NONE, and an optional ErrorReport,
 * whose presence alone decides success. getErrorCode and getDetails read through the report and
 * give SLPA_E_SUCCESS and null when there is none. Parcelling writes the result code by enum name
 * and then the report, after the MessageBase fields, and the Parcel constructor reads them back in
 * that order.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.euicc.lib.message.data.ErrorReport;
import com.samsung.euicc.lib.message.data.ResultCode;
import com.samsung.euicc.lib.message.data.SlpaError;

public class Response extends MessageBase {
    private ResultCode mResultCode;
    private ErrorReport mErrorReport;

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
        @Override // android.os.Parcelable.Creator
        public Response createFromParcel(Parcel source) {
            return new Response(source);
        }

        @Override // android.os.Parcelable.Creator
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    public Response(Context context) {
        super(context);
        this.mResultCode = ResultCode.NONE;
        this.mErrorReport = null;
    }

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ResultCode getResultCode() {
        return this.mResultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.mResultCode = resultCode;
    }

    public ErrorReport getErrorReport() {
        return this.mErrorReport;
    }

    public void setErrorReport(ErrorReport errorReport) {
        this.mErrorReport = errorReport;
    }

    /**
     * Looks only at the error report, so a response whose result code is not NONE still counts as
     * a success while mErrorReport is null.
     */
    public boolean isSuccess() {
        return this.mErrorReport == null;
    }

    public SlpaError getErrorCode() {
        ErrorReport errorReport = this.mErrorReport;
        // Example: with no report set this gives SLPA_E_SUCCESS; after setErrorReport(r) it gives
        // r.getErrorCode().
        return errorReport != null ? errorReport.getErrorCode() : SlpaError.SLPA_E_SUCCESS;
    }

    public String getDetails() {
        ErrorReport errorReport = this.mErrorReport;
        if (errorReport == null) {
            return null;
        }
        return errorReport.mErrorMessage;
    }

    @Override
    public Enum getType() {
        return super.getType();
    }

    @Override
    public void setType(Enum mType) {
        super.setType(mType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writing by name calls name() on mResultCode, so it must not be null here; the name lets
        // the reader map it back with valueOf.
        dest.writeString(this.mResultCode.name());
        dest.writeParcelable(this.mErrorReport, flags);
    }

    public Response(Parcel in) {
        super(in);
        // An unknown name is only logged. mResultCode then falls back to NONE, and the error
        // report is still read.
        try {
            this.mResultCode = ResultCode.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            Log.e("SLPA", "RESTORE EXCEPTION : " + e.getMessage());
            this.mResultCode = ResultCode.NONE;
        }
        this.mErrorReport = (ErrorReport) in.readParcelable(ErrorReport.class.getClassLoader());
    }

    /**
     * Used by subclasses that have no Context; it starts in the same state as the Context
     * constructor.
     */
    public Response() {
        this.mResultCode = ResultCode.NONE;
        this.mErrorReport = null;
    }
}
