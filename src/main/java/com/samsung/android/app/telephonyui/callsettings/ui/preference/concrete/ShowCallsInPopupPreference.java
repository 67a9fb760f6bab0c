/*
 * Switch whose checked state and enabled state follow the shared call-settings data store. query
 * registers it as a data-store listener and recomputes the enabled state, while dismiss and reset
 * unregister it, so changes are tracked only between those calls. onValueChanged reacts to two
 * keys: its own key refreshes the checked state, and the popup-type key refreshes the enabled
 * state.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.Resettable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

/**
 * {@link ShowCallsInPopupPreference} represents 'Calls in popup' switch. It is enabled only when
 * {@link CallSettingsKey#CALL_POPUP_TYPE_LIST} is not 0.
 */
public class ShowCallsInPopupPreference extends LoggingSwitchPreferenceCompat implements
        Resettable, CallSettingsDataStore.Listener, Queryable, Dismissable {
    private static final String TAG = "CU.ShowCallsInPopupPreference";
    public final CallSettingsDataStore dataStore;

    public ShowCallsInPopupPreference(Context context) {
        super(context);

        // Listener registration and removal go through this store, while values are read through
        // getPreferenceDataStore().
        dataStore = CallSettingsApi.getInstance().getDataStore();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (getKey().equals(key)) {
            setChecked(readChecked());
        } else if (CallSettingsKey.CALL_POPUP_TYPE_LIST.name().equals(key)) {
            updateEnabled();
        }
    }

    @Override
    public void reset() {
        unregisterListener();
    }

    public final boolean readChecked() {
        // An absent key reads as unchecked.
        return getPreferenceDataStore().getBoolean(getKey(), false);
    }

    /**
     * Starts listening to any changes in CallSettingsDataStore.
     */
    public final void registerListener() {
        dataStore.addChangeListener(this);
    }

    /**
     * Stops listening to any changes in CallSettingsDataStore.
     */
    public final void unregisterListener() {
        dataStore.removeChangeListener(this);
    }

    public final void updateEnabled() {
        // An absent popup-type value defaults to 1, which leaves the switch enabled.
        int type = getPreferenceDataStore().getInt(
                CallSettingsKey.CALL_POPUP_TYPE_LIST.name(),
                1);
        boolean enabled = type != 0;
        LogUtils.logInfo(TAG, "updateEnabled(%s)", type);
        setEnabled(enabled);
    }

    @Override
    public void onAttached() {
        LogUtils.logInfo(TAG, "onAttachedToParent");
        // The checked state is set on attach, but the enabled state is not computed until query
        // runs.
        setChecked(readChecked());
    }

    @Override
    public void query() {
        LogUtils.logInfo(TAG, "onFragmentResumed");
        registerListener();
        updateEnabled();
    }

    @Override
    public void dismiss() {
        // The screen pauses: stop listening until query() registers again on resume.
        unregisterListener();
    }
}
