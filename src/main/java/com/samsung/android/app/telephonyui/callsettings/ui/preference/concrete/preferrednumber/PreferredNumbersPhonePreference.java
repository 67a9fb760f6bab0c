/*
 * Marks the phone choice among the three preferred-number radios, standing for value 0 of the
 * shared PREFERRED_NUMBER int. A click unchecks the watch and always-ask radios, found by key,
 * stores 0, and then sets this radio's check from the store. On fragment resume the check is read
 * from the store again, so other writers are reflected.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.preferrednumber;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RadioButtonPreference;

/**
 * The preference that selects the phone as the preferred number
 */
public class PreferredNumbersPhonePreference extends RadioButtonPreference {

    private CallSettingsDataStore preferences;

    public PreferredNumbersPhonePreference(final Context context) {
        super(context);
        this.preferences = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceClickListener(this::onItemSelected);
    }

    /**
     * Missing siblings are skipped rather than failing, and the store write happens either way.
     * Returning true marks the click as handled.
     */
    private boolean onItemSelected(final Preference preference) {
        final RadioButtonPreference watchPref = getPreferenceManager()
                .findPreference(CallSettingsKey.PREFERRED_NUMBER_WATCH.name());
        final RadioButtonPreference alwaysAskPref = getPreferenceManager()
                .findPreference(CallSettingsKey.PREFERRED_NUMBER_ALWAYS_ASK.name());
        if (watchPref != null) {
            watchPref.setChecked(false);
        }
        if (alwaysAskPref != null) {
            alwaysAskPref.setChecked(false);
        }

        preferences.putInt(CallSettingsKey.PREFERRED_NUMBER.name(), 0);
        setUpLayout();
        return true;
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        setUpLayout();
    }

    private void setUpLayout() {
        // The default of 0 means this radio is checked when nothing has been stored yet. For
        // example, a stored 1 unchecks it, and a stored 0 or a missing value checks it.
        final int state = preferences.getInt(CallSettingsKey.PREFERRED_NUMBER.name(), 0);
        setChecked(state == 0);
    }
}
