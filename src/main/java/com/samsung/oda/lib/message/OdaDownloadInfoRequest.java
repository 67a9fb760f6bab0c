/*
 * Parcelable request with no payload of its own, asking for a reply of type
 * OdaDownloadInfoResponse. The Context constructor records that reply class through the
 * superclass. All parcel data is written and read by OdaRequest.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaDownloadInfoRequest extends OdaRequest {
    
    private OdaDownloadInfoRequest(Parcel in) {
        super(in);
    }
    
    public OdaDownloadInfoRequest(Context context)
    {
        super(context);
        super.setResponseClass(OdaDownloadInfoResponse.class);
    }
    
    @Override
    public int describeContents() {
        
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild the request; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<OdaDownloadInfoRequest> CREATOR
            = new Parcelable.Creator<OdaDownloadInfoRequest>() {
        public OdaDownloadInfoRequest createFromParcel(Parcel in) {
            return new OdaDownloadInfoRequest(in);
        }    
        
        public OdaDownloadInfoRequest[] newArray(int size) {
            return new OdaDownloadInfoRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing follows the superclass data, so the private constructor must not read anything
        // beyond super(in).
        super.writeToParcel(dest, flags);
        
    }
}
