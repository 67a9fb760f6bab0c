/*
 * Parcelable request with no payload; built from a Context, it names OdaImplicitResponse as its
 * reply class. It does not override describeContents or writeToParcel, so what is written comes
 * from OdaRequest, and the private constructor reads it back via super(in).
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaImplicitRequest extends OdaRequest {
    
    private OdaImplicitRequest(Parcel in) {
        super(in);
    }
    
    public OdaImplicitRequest(Context context)
    {
        super(context);
        super.setResponseClass(OdaImplicitResponse.class);
    }

    /**
     * Parcel looks up this public static CREATOR field by name to rebuild the request.
     */
    public static final Parcelable.Creator<OdaImplicitRequest> CREATOR
            = new Parcelable.Creator<OdaImplicitRequest>() {
        public OdaImplicitRequest createFromParcel(Parcel in) {
            return new OdaImplicitRequest(in);
        }    
        
        public OdaImplicitRequest[] newArray(int size) {
            return new OdaImplicitRequest[size];
        }
    };
}
