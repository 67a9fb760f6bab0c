/*
 * Reply to OdaSelectedTransferRequest that adds web-view data and download info to the OdaResponse
 * fields. Both are written as Serializable objects after the base response fields, and read back
 * in the same order.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.WebViewData;

public class OdaSelectedTransferResponse extends OdaResponse {
    public static final Parcelable.Creator<OdaSelectedTransferResponse> CREATOR
            = new Parcelable.Creator<OdaSelectedTransferResponse>() {
        public OdaSelectedTransferResponse createFromParcel(Parcel in) {
            return new OdaSelectedTransferResponse(in);
        }

        public OdaSelectedTransferResponse[] newArray(int size) {
            return new OdaSelectedTransferResponse[size];
        }
    };

    private WebViewData mWebViewData;
    private DownloadInfo mDownloadInfo;

    public OdaSelectedTransferResponse() {
        // Both extra fields start null until the setters are called.
        super();
    }

    private OdaSelectedTransferResponse(Parcel in) {
        super(in);

        // Each value is read and cast in the order writeToParcel wrote it; a null written as
        // Serializable reads back as null.
        mWebViewData = (WebViewData) in.readSerializable();
        mDownloadInfo = (DownloadInfo) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Web-view data must come before download info to match the parcel constructor.
        dest.writeSerializable(mWebViewData);
        dest.writeSerializable(mDownloadInfo);
    }

    public WebViewData getWebViewData() {
        return mWebViewData;
    }

    public void setWebViewData(WebViewData webViewData) {
        this.mWebViewData = webViewData;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
    }
}
