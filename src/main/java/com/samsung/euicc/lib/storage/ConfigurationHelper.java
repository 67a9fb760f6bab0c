/*
 * Reads and writes single configuration values through a content provider, using the first path
 * segment of a contract Uri as the value's key. Setters insert one key-value pair. Getters call
 * the provider's GET_DATA method with the key and read that key back from the returned Bundle,
 * falling back to a default when nothing comes back.
 */
package com.samsung.euicc.lib.storage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class ConfigurationHelper {
    private Context mContext;

    public ConfigurationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * All three setters return silently without touching the provider when the Uri has no path
     * segment. Otherwise they insert one ContentValues entry whose key is that segment.
     */
    public void setConfigurationData(Uri uri, boolean value) {
        String flag = getFlagName(uri);
        if (flag != null) {
            ContentValues values = new ContentValues();
            values.put(flag, Boolean.valueOf(value));
            this.mContext.getContentResolver().insert(uri, values);
        }
    }

    public void setConfigurationData(Uri uri, String value) {
        String flag = getFlagName(uri);
        if (flag != null) {
            ContentValues values = new ContentValues();
            values.put(flag, value);
            this.mContext.getContentResolver().insert(uri, values);
        }
    }

    public void setConfigurationData(Uri uri, int value) {
        String flag = getFlagName(uri);
        if (flag != null) {
            ContentValues values = new ContentValues();
            values.put(flag, Integer.valueOf(value));
            this.mContext.getContentResolver().insert(uri, values);
        }
    }

    /**
     * Returns false for a pathless Uri, a null Bundle, or a Bundle without the key, since
     * Bundle.getBoolean defaults to false.
     */
    public boolean getConfigurationBooleanData(Uri uri) {
        String flag = getFlagName(uri);
        boolean value = false;
        if (flag == null) {
            return false;
        }
        Bundle result = this.mContext.getContentResolver().call(uri, "GET_DATA", flag, null);
        if (result != null && result.getBoolean(flag)) {
            value = true;
        }
        return value;
    }

    /**
     * Same lookup as the boolean getter, and each of those failure cases gives 0.
     */
    public int getConfigurationIntData(Uri uri) {
        String flag = getFlagName(uri);
        int value = 0;
        if (flag == null) {
            return 0;
        }
        Bundle result = this.mContext.getContentResolver().call(uri, "GET_DATA", flag, null);
        if (result != null) {
            value = result.getInt(flag);
        }
        return value;
    }

    /**
     * Returns "" only for a pathless Uri or a null Bundle. A Bundle lacking the key gives null
     * from getString.
     */
    public String getConfigurationStringData(Uri uri) {
        String flag = getFlagName(uri);
        String value = "";
        if (flag == null) {
            return value;
        }
        Bundle result = this.mContext.getContentResolver().call(uri, "GET_DATA", flag, null);
        if (result != null) {
            value = result.getString(flag);
        }
        return value;
    }

    public String getFlagName(Uri uri) {
        List<String> paths = uri.getPathSegments();
        if (paths.size() > 0) {
            return paths.get(0);
        }
        return null;
    }

    /**
     * Makes five separate inserts in this order: three flags set to false, then two ICCID strings
     * set to empty.
     */
    public void initializeTestmode() {
        setConfigurationData(ConfigurationContract.CONFIGURATION_TEST_MODE, false);
        setConfigurationData(ConfigurationContract.CONFIGURATION_SHOW_TEST_PROFILES, false);
        setConfigurationData(ConfigurationContract.CONFIGURATION_SHOW_PROVISIONING_PROFILES, false);
        setConfigurationData(ConfigurationContract.CONFIGURATION_LAST_ENABLED_ICCID, "");
        setConfigurationData(ConfigurationContract.CONFIGURATION_LAST_ENABLED_OPERATIONAL_ICCID, "");
    }
}
