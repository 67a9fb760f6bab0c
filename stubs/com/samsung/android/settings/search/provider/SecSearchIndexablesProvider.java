// Stand-in for the vendor settings app's base of search-index providers (outside code): the
// platform's SearchIndexablesProvider (hidden API, in the android-all jar) answers the settings
// search host's queries of content://AUTHORITY/settings/...; the vendor base adds the two call()
// methods below, which it hands to the subclass.
package com.samsung.android.settings.search.provider;

import android.os.Bundle;
import android.provider.SearchIndexablesProvider;

public abstract class SecSearchIndexablesProvider extends SearchIndexablesProvider {
    /** call() method that answers the index fingerprint under {@link #KEY_FINGERPRINT}. */
    public static final String METHOD_GET_FINGERPRINT = "getFingerprint";
    /** call() method that answers, for the "preference_key" extra, {@link #KEY_AVAILABILITY}. */
    public static final String METHOD_QUERY_AVAILABILITY = "queryAvailability";
    public static final String KEY_FINGERPRINT = "fingerprint";
    public static final String KEY_AVAILABILITY = "availability";

    public String secQueryGetFingerprint() {
        return null;
    }

    /** 0: the key is available. */
    public int secQueryAvailability(Bundle queryArgument) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_GET_FINGERPRINT.equals(method)) {
            result.putString(KEY_FINGERPRINT, secQueryGetFingerprint());
        } else if (METHOD_QUERY_AVAILABILITY.equals(method)) {
            result.putInt(KEY_AVAILABILITY, secQueryAvailability(extras == null ? new Bundle() : extras));
        } else {
            return super.call(method, arg, extras);
        }
        return result;
    }
}
