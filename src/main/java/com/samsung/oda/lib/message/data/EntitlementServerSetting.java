/*
 * Describes one entitlement server: a type, a URL, a sender id and a version string, plus lists of
 * optional parameters and supported subscription types. It is built only from a parcel through
 * CREATOR, or by Java serialization, because its only constructor is private. In the parcel the
 * four strings come first, in a fixed order, followed by the two typed lists. Each list element is
 * marshalled through its own type's CREATOR.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntitlementServerSetting implements Parcelable, Serializable{

    /**
     * Changing this breaks Java deserialization of instances stored or sent earlier.
     */
    private static final long serialVersionUID = 10050001L;

    public String getType() {
        return type;
    }

    public String getEntitlementUrl() {
        return esUrl;
    }

    public String getEntitlementVersion() {
        return esVersion;
    }

    public String getSenderId() {
        return senderId;
    }

    /**
     * Returns the live internal list, so a caller's changes alter this setting directly.
     */
    public List<EntitlementOptionalParam> getEntitlementOptionalParamList() {
        return esOptionalParamList;
    }

    public List<SupportedSubscriptionType> getSupportedSubscriptionType() {
        return subscriptionType;
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when
     * readTypedList fills it in place.
     */
    private List<EntitlementOptionalParam> esOptionalParamList = new ArrayList<>();

    private List<SupportedSubscriptionType> subscriptionType = new ArrayList<>();

    private String type;

    private String esUrl;

    private String senderId;

    private String esVersion;

    public static final Parcelable.Creator<EntitlementServerSetting> CREATOR = new Parcelable.Creator<EntitlementServerSetting>() {
        public EntitlementServerSetting createFromParcel(Parcel in) {
            return new EntitlementServerSetting(in);
        }

        public EntitlementServerSetting[] newArray(int size) {
            return new EntitlementServerSetting[size];
        }
    };

    private EntitlementServerSetting(Parcel in) {
        type = in.readString();
        esUrl = in.readString();
        senderId = in.readString();
        esVersion = in.readString();
		// Fills the list created at declaration instead of creating a new one. An empty list
		// written as a count of 0 comes back empty.
		in.readTypedList(esOptionalParamList, EntitlementOptionalParam.CREATOR);
        in.readTypedList(subscriptionType, SupportedSubscriptionType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(esUrl);
        dest.writeString(senderId);
        dest.writeString(esVersion);
		// The lists must follow the four strings in this order, or the Parcel constructor would
		// read list data as strings.
		dest.writeTypedList(esOptionalParamList);
		dest.writeTypedList(subscriptionType);
    }
}
