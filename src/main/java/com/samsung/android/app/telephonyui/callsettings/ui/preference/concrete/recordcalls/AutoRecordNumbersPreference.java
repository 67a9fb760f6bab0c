/*
 * A preference row for choosing specific numbers, which is enabled only while the auto record list
 * setting has the value 1. query starts listening to the call settings data store and refreshes
 * the enabled state, and dismiss stops listening. Each change to the list key refreshes the state
 * again, so the row follows the radio list choice live.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.Context;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class AutoRecordNumbersPreference extends LoggingPreference implements Queryable, Dismissable, CallSettingsDataStore.Listener {

    /**
     * The shared call settings data store that this row subscribes to for change callbacks.
     */
    public final CallSettingsDataStore settingsObserver = CallSettingsApi.getInstance().getDataStore();

    public AutoRecordNumbersPreference(Context context) {
        super(context);
    }

    @Override
    public void query() {
        // The listener is added before the state is read, so a change that lands right after the
        // read still reaches onValueChanged.
        registerObserver();
        updateEnabledFromSetting();
    }

    @Override
    public void dismiss() {
        // Removes the listener that query added.
        unregisterObserver();
    }

    public final void registerObserver() {
        settingsObserver.addChangeListener(this);
    }

    public final void unregisterObserver() {
        settingsObserver.removeChangeListener(this);
    }

    // Only enabled while the auto record list setting has the value 1
    public final void updateEnabledFromSetting() {
        // Value 1 is the code stored by the third option in the auto record radio list. A missing
        // value reads as 0 and disables the row.
        boolean autoRecordListEnabled = getPreferenceDataStore().getInt(CallSettingsKey.AUTO_RECORD_CALLS_LIST.name(), 0) == 1;
        setEnabled(autoRecordListEnabled);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        // Changes to other keys are ignored.
        if (CallSettingsKey.AUTO_RECORD_CALLS_LIST.name().equals(key)) {
            updateEnabledFromSetting();
        }
    }
}
