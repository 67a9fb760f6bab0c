/*
 * Backs up and restores two boolean call settings, blocking unknown callers and the preferred RTT
 * mode, as one JSON record under the key "voice_answer" for a multiple-data cloud storage client.
 * getKeyMap advertises that single key with the current time, and getData builds the record from
 * the call settings data store. setData walks the record's fields back through
 * cloudKeyToCallSettingsKey and writes only settings that isKeySupported allows. The two static
 * maps must agree, because restore converts cloud names to data store names but then reads values
 * back through the raw-key map.
 */
package com.samsung.android.app.telephonyui.bnr.core;

import android.content.Context;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import app.feature.CallSettingsMenuFeature;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.scloud.lib.storage.api.IMultipleDataClient;
import com.samsung.android.scloud.lib.storage.data.MultipleDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCloudBackupAndRestoreClient implements IMultipleDataClient {
    /**
     * Maps cloud field names to data store key names, which are the enum constant names used by
     * setData.
     */
    private static final HashMap<String, String> cloudKeyToCallSettingsKey = new HashMap<>();
    /**
     * Maps each setting's raw key to its field name inside the uploaded JSON record.
     */
    private static final HashMap<String, String> rawKeyToCloudKey = new HashMap<>();

    static {
        rawKeyToCloudKey.put(CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.rawKey, "block_list_unknown_calls");
        rawKeyToCloudKey.put(CallSettingsDataKey.PREFERRED_RTT_MODE.rawKey, "real_time_text");
        cloudKeyToCallSettingsKey.put("block_list_unknown_calls", CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.name());
        cloudKeyToCallSettingsKey.put("real_time_text", CallSettingsDataKey.PREFERRED_RTT_MODE.name());
    }

    @Override
    public Map<String, Long> getKeyMap(Context context) {
        Map<String, Long> keyMap = new HashMap<>();
        // The current time is reported on every call, so the key always looks newly modified.
        keyMap.put("voice_answer", Long.valueOf(System.currentTimeMillis()));
        return keyMap;
    }

    @Override
    public List<MultipleDataSet> getData(Context context, List<String> list) {
        // Only the first requested key is examined; a null list or any other key produces a null
        // result.
        if (list == null || !"voice_answer".equals(list.get(0))) {
            return null;
        }
        List<MultipleDataSet> data = new ArrayList<>();
        CallSettingsDataStore sharedPreferences = CallSettingsApi.getInstance().getDataStore();
        JSONObject jsonObject = new JSONObject();
        try {
            // The "voice_answer" field has no mapping, so setData logs it and skips it on restore.
            jsonObject.put("voice_answer", false);
            // Unsupported settings are left out of the record; missing values default to false.
            if (isKeySupported(CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.name())) {
                jsonObject.put(rawKeyToCloudKey.get(CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.rawKey), sharedPreferences.getBoolean(CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.name(), false));
            }
            if (isKeySupported(CallSettingsDataKey.PREFERRED_RTT_MODE.name())) {
                jsonObject.put(rawKeyToCloudKey.get(CallSettingsDataKey.PREFERRED_RTT_MODE.rawKey), sharedPreferences.getBoolean(CallSettingsDataKey.PREFERRED_RTT_MODE.name(), false));
            }
        } catch (JSONException e) {
            Logger.error("AB.SCloudBackupAndRestoreClient", "backup err : %s", e.toString());
        }
        Logger.debug("AB.SCloudBackupAndRestoreClient", "backup data : %s", jsonObject);
        data.add(new MultipleDataSet("voice_answer", System.currentTimeMillis(), jsonObject));
        return data;
    }

    @Override
    public Map<String, String> getDownloadPathMap(Context context, List<MultipleDataSet> list) {
        return null;
    }

    @Override
    public int prepare(Context context, String mode) {
        return 1;
    }

    @Override
    public boolean setData(Context context, List<MultipleDataSet> list) {
        if (list == null) {
            return false;
        }
        // Only the first data set is restored; any later sets are ignored.
        JSONObject record = list.get(0).getRecord();
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        Iterator<String> keys = record.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // Fields without a mapping yield null here, which isKeySupported rejects.
                String callSettingsKey = cloudKeyToCallSettingsKey.get(key);
                Logger.debug("AB.SCloudBackupAndRestoreClient", "restore cloudKey : %s, callSettingsKey : %s", key, callSettingsKey);
                if (isKeySupported(callSettingsKey)) {
                    if (CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.name().equals(callSettingsKey)) {
                        dataStore.putBoolean(CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.name(), record.getBoolean(rawKeyToCloudKey.get(CallSettingsDataKey.BLOCK_UNKNOWN_CALLERS.rawKey)));
                    } else if (CallSettingsDataKey.PREFERRED_RTT_MODE.name().equals(callSettingsKey)) {
                        dataStore.putBoolean(CallSettingsDataKey.PREFERRED_RTT_MODE.name(), record.getBoolean(rawKeyToCloudKey.get(CallSettingsDataKey.PREFERRED_RTT_MODE.rawKey)));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error("AB.SCloudBackupAndRestoreClient", "restore err : %s", e.toString());
        }
        Logger.debug("AB.SCloudBackupAndRestoreClient", "restore data : %s ", record);
        return true;
    }

    @Override
    public void complete(Context context, String mode) {
    }

    /**
     * Null keys are unsupported; isEnabled receives a null argument here, and every check is
     * logged.
     */
    private boolean isKeySupported(String key) {
        boolean supported = false;
        if (key != null) {
            // keys without a support entry are always supported
            if (!CallSettingsMenuFeature.hasFeatureNamed(key) || CallSettingsMenuFeature.valueOf(key).isEnabled(null)) {
                supported = true;
            }
        }
        Logger.debug("AB.SCloudBackupAndRestoreClient", "%s support [%s]", key, Boolean.valueOf(supported));
        return supported;
    }
}
