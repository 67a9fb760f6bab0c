/*
 * A drop-down preference that picks where recordings are stored, saving the chosen index as an int
 * in the call settings data store. Its entries come from a string array and its values from an int
 * array turned into strings. query registers a media mount receiver and checks whether the storage
 * location feature is enabled; dismiss unregisters the receiver. On each media event the row
 * removes itself from its parent if the feature is disabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.feature.CallSettingsMenuFeature;
import app.log.LogUtils;
import app.res.ArrayIds;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import java.util.Arrays;

public class StorageLocationPreference extends CustomDropDownPreference implements Queryable, Dismissable {

    /**
     * Both reads and writes of the storage index go to this shared store.
     */
    public CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();

    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logInfo("CU.StorageLocationPreference", "onReceive, action", intent.getAction());
            // Every media action received leads to the same feature check.
            removeIfUnsupported();
        }
    };

    public StorageLocationPreference(Context context) {
        super(context);
        initEntries();
    }

    @Override
    public void query() {
        // The receiver is registered on each query and unregistered in dismiss.
        registerMediaReceiver();
        removeIfUnsupported();
    }

    @Override
    public void dismiss() {
        getContext().unregisterReceiver(mediaReceiver);
    }

    public final void removeIfUnsupported() {
        // Removal needs a parent, so a row that is not attached stays as it is.
        if (!CallSettingsMenuFeature.STORAGE_LOCATION.isEnabled(null)
                && getParent() != null) {
            getParent().removePreference(this);
        }
    }

    public final void initEntries() {
        Resources resources = getContext().getResources();
        String[] entries = resources.getStringArray(ArrayIds.storageLocationEntries);
        // Each int is turned into its decimal string, so values like 0 and 1 become "0" and "1" to
        // match what the drop-down stores.
        String[] entryValues = Arrays.stream(resources.getIntArray(ArrayIds.storageLocationValues))
                .mapToObj(String::valueOf)
                .toArray(StorageLocationPreference::newStringArray);
        setEntries(entries);
        setEntryValues(entryValues);
        setOnPreferenceChangeListener((preference, newValue) -> onStorageChanged(preference, newValue));
    }

    public final boolean onStorageChanged(Preference preference, Object newValue) {
        // The drop-down hands back a value string such as "1", which is parsed back into the int
        // index that gets stored.
        int index = Integer.parseInt((String) newValue);
        dataStore.putInt(getKey(), index);
        updateSummary();
        return true;
    }

    public final void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // The file scheme is added because media broadcasts carry a file data URI, and a filter
        // with no data scheme would not match them.
        filter.addDataScheme("file");
        getContext().registerReceiver(mediaReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        updateSummary();
    }

    public final void updateSummary() {
        // A missing value reads as 0 and selects the entry whose value is "0".
        int value = dataStore.getInt(getKey(), 0);
        setValue(String.valueOf(value));
        // The summary shows the entry label that matches the value just set.
        setSummary(getEntry());
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent("031", "0174");
    }

    /**
     * Lets toArray create a String array of the right size.
     */
    public static String[] newStringArray(int size) {
        return new String[size];
    }
}
