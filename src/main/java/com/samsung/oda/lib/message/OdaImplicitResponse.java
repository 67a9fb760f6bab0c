/*
 * Empty reply to OdaImplicitRequest. It uses the inherited parcel methods, so its parcel form is
 * exactly what OdaResponse writes and reads.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class OdaImplicitResponse extends OdaResponse {
    
    private OdaImplicitResponse(Parcel in) {
        super(in);
    }
    
    public OdaImplicitResponse() {
        super();
    }

    /**
     * Rebuilds the reply through the private Parcel constructor; newArray serves Parcel's array
     * reads.
     */
    public static final Parcelable.Creator<OdaImplicitResponse> CREATOR
            = new Parcelable.Creator<OdaImplicitResponse>() {
        public OdaImplicitResponse createFromParcel(Parcel in) {
            return new OdaImplicitResponse(in);
        }    
        
        public OdaImplicitResponse[] newArray(int size) {
            return new OdaImplicitResponse[size];
        }
    };
}
