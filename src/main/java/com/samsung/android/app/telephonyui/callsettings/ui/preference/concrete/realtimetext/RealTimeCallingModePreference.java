package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RadioButtonPreference;

/**
 * One class serves two radio options, keyed VISIBLE_DURING_CALLS or ALWAYS_VISIBLE. Every step
 * branches on getKey().
 */
public class RealTimeCallingModePreference extends RadioButtonPreference {
    private CallSettingsDataStore preferences;

    public RealTimeCallingModePreference(final Context context) {
        super(context);
        preferences = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceClickListener(this::onItemSelected);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The base Preference does not persist the check state. The selection is kept in
        // CallSettingsDataStore instead.
        setPersistent(false);
        setUpLayout();
    }

    private boolean onItemSelected(final Preference preference) {
        final RadioButtonPreference visibleDuringCallsPref = getPreferenceManager()
                .findPreference(CallSettingsKey.VISIBLE_DURING_CALLS.name());
        final RadioButtonPreference alwaysVisiblePref = getPreferenceManager()
                .findPreference(CallSettingsKey.ALWAYS_VISIBLE.name());

        // Stays false unless the ALWAYS_VISIBLE branch sets it. In that case both this key and
        // RTT_CALLING_MODE are stored as false.
        boolean isPrefOn = false;
        if (CallSettingsKey.VISIBLE_DURING_CALLS.name().equals(getKey())) {
            // if VISIBLE_DURING_CALLS is selected, set ALWAYS_VISIBLE to false;
            if (alwaysVisiblePref != null) {
                alwaysVisiblePref.setChecked(false);
            }
            isPrefOn = false;
        }

        if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(getKey())) {
            // if ALWAYS_VISIBLE is selected, set VISIBLE_DURING_CALLS to false;
            if (visibleDuringCallsPref != null) {
                visibleDuringCallsPref.setChecked(false);
                isPrefOn = true;
            }
        }

        // store the selection under this preference's key
        preferences.putBoolean(getKey(), isPrefOn);
        // set RTT_CALLING_MODE to true only for ALWAYS_VISIBLE
        preferences.putBoolean(CallSettingsKey.RTT_CALLING_MODE.name(), isPrefOn);
        setUpLayout();

        // return false, so the click is not consumed here;
        return false;
    }

    public void setUpLayout() {
        // VISIBLE_DURING_CALLS stores false when chosen, so its check mark is the inverse of its
        // stored value. With nothing stored, VISIBLE_DURING_CALLS shows checked and ALWAYS_VISIBLE
        // unchecked.
        final boolean state = preferences.getBoolean(getKey(), false);

        if (CallSettingsKey.VISIBLE_DURING_CALLS.name().equals(getKey())) {
            setChecked(!state);
        } else if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(getKey())) {
            setChecked(state);
        }
    }
}
