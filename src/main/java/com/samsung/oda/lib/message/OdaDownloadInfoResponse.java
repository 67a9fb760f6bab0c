/*
 * Reply that may carry a DownloadInfo object. The public constructor leaves that object null until
 * setDownloadInfo supplies it. writeToParcel appends it by Java serialization after the superclass
 * data, and the private Parcel constructor reads it back from that same position.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.DownloadInfo;

public class OdaDownloadInfoResponse extends OdaResponse {

    /**
     * Null unless it is set by setDownloadInfo or read from a parcel.
     */
    private DownloadInfo mDownloadInfo;
    private OdaDownloadInfoResponse(Parcel in) {
        super(in);
        // The cast matches writeToParcel, which writes this field as a Serializable, not a
        // Parcelable.
        mDownloadInfo = (DownloadInfo) in.readSerializable();
    }
    
    public OdaDownloadInfoResponse() {
        super();
    }

    @Override
    public int describeContents() {
        
        return 0;
    }

    public static final Parcelable.Creator<OdaDownloadInfoResponse> CREATOR
            = new Parcelable.Creator<OdaDownloadInfoResponse>() {
        public OdaDownloadInfoResponse createFromParcel(Parcel in) {
            return new OdaDownloadInfoResponse(in);
        }    
        
        public OdaDownloadInfoResponse[] newArray(int size) {
            return new OdaDownloadInfoResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last write, so that it lines up with the single read after super(in).
        dest.writeSerializable(mDownloadInfo);
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }
}
