/*
 * Reply to an eligibility check that may carry a WebViewData object. The public constructor leaves
 * that object null until setDownloadInfo is called. writeToParcel appends it by Java serialization
 * after the superclass data, and the private Parcel constructor reads it back from the same
 * position.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.WebViewData;

public class OdaCheckEligibilityResponse extends OdaResponse {

	/**
	 * Null unless it is set through setDownloadInfo or read from a parcel.
	 */
	private WebViewData mWebViewData;
	private OdaCheckEligibilityResponse(Parcel in) {
		super(in);
		// The cast matches writeToParcel, which writes this field as a Serializable.
		mWebViewData = (WebViewData) in.readSerializable();
	}
	
	public OdaCheckEligibilityResponse() {
		super();
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	public static final Parcelable.Creator<OdaCheckEligibilityResponse> CREATOR
			= new Parcelable.Creator<OdaCheckEligibilityResponse>() {
		public OdaCheckEligibilityResponse createFromParcel(Parcel in) {
			return new OdaCheckEligibilityResponse(in);
		}	 
		
		public OdaCheckEligibilityResponse[] newArray(int size) {
			return new OdaCheckEligibilityResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(mWebViewData);
	}

    /**
     * Returns the WebViewData held in mWebViewData, the same field that setDownloadInfo replaces.
     */
    public WebViewData getDownloadInfo() {
        return mWebViewData;
    }

    public void setDownloadInfo(WebViewData webViewData) {
        mWebViewData = webViewData;
    }
}
