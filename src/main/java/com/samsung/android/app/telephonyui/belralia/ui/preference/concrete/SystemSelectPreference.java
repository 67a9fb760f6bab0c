/*
 * Lets the user choose the CDMA system select mode from a list. On attach it sets the dialog title
 * and entries, then asks the data store for the key's live int value. A successful load becomes
 * the selected entry, and a user choice is written back as a string under the same key.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.simcard.ArrayIds;
import app.simcard.StringRes;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

public class SystemSelectPreference extends ListPreference {

    private static final String TAG = "NU.SystemSelectPreference";

    /**
     * Shared store from the BelraLiaApi singleton, used for both loading and saving.
     */
    public BelraLiaDataStore dataStore = BelraLiaApi.getInstance().getDataStore();

    public SystemSelectPreference(Context context) {
        super(context, null);
        // Registered in the constructor, so every user change goes through onValueChanged.
        setOnPreferenceChangeListener(this::onValueChanged);
    }

    private boolean onValueChanged(Preference preference, Object newValue) {
        LogUtils.debug(TAG, "change value : %s", newValue);
        // ListPreference values come from entryValues as strings, so the cast holds; returning
        // true also lets the preference keep the new value.
        dataStore.putString(getKey(), (String) newValue);
        return true;
    }

    private void onLiveIntFailed(BelraLiaCommandException e) {
        LogUtils.error(TAG, "getLiveInt(%s) is failed : %s", getKey(), e);
    }

    public final void onCdmaRoamingLoaded(final int mode) {
        LogUtils.debug(TAG, "getKey : (%s), onNetworkModeLoaded: %s", getKey(), mode);
        // Converted to text to match entryValues, e.g. mode 2 selects the entry whose value is
        // "2".
        String value = String.valueOf(mode);
        LogUtils.debug(TAG, "onCdmaRoamLoaded : setValue(%s) result : %s", value, mode);
        setValue(value);
        // the CDMA system select value is also kept as the roaming mode entry
        if (BelraLiaKey.CDMA_SYSTEM_SELECT.name().equals(getKey())) {
            dataStore.putInt(BelraLiaDataKey.DB_CDMA_ROAMING_MODE.name(), mode);
        }
    }

    public final void updateCdmaRoaming() {
        LogUtils.debug(TAG, "updateCdmaRoaming");
        setDialogTitle(StringRes.system_select_dialog_title);
        setEntries(ArrayIds.entries);
        setEntryValues(ArrayIds.entryValues);
        // The load is asynchronous; a failure is only logged and the list keeps its previous
        // value.
        dataStore.getLiveInt(getKey())
                .onSuccess(this::onCdmaRoamingLoaded)
                .onFailure(this::onLiveIntFailed);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        updateCdmaRoaming();
    }
}
