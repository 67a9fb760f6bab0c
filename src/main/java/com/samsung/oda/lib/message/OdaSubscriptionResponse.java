/*
 * Reply to OdaSubscriptionRequest that adds web-view data and download info to the OdaResponse
 * fields. Both are written as Serializable objects after the base response fields and read back in
 * the same order.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.WebViewData;

public class OdaSubscriptionResponse extends OdaResponse {
    public static final Parcelable.Creator<OdaSubscriptionResponse> CREATOR
            = new Parcelable.Creator<OdaSubscriptionResponse>() {
        public OdaSubscriptionResponse createFromParcel(Parcel in) {
            return new OdaSubscriptionResponse(in);
        }

        public OdaSubscriptionResponse[] newArray(int size) {
            return new OdaSubscriptionResponse[size];
        }
    };

    private WebViewData mWebViewData;
    private DownloadInfo mDownloadInfo;

    public OdaSubscriptionResponse() {
        // Web-view data and download info stay null until set.
        super();
    }

    private OdaSubscriptionResponse(Parcel in) {
        super(in);

        // The order here must match writeToParcel; a null written as Serializable reads back as
        // null.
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

        // Web-view data is written first, then download info.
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
