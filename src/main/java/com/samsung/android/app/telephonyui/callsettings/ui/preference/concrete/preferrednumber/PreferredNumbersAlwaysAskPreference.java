/*
 * Marks the "always ask" choice among three radio-button preferences that share the
 * PREFERRED_NUMBER int in the call-settings data store, where this one stands for value 2. A click
 * unchecks the phone and watch radios, found by key, then writes 2 and rebuilds this radio's
 * checked state from the store. Resuming the fragment repeats that rebuild, so the radio follows
 * whatever value is stored.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.preferrednumber;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RadioButtonPreference;

public class PreferredNumbersAlwaysAskPreference extends RadioButtonPreference {

    /**
     * Data store shared with the sibling preferred-number radios; set once in the constructor.
     */
    private CallSettingsDataStore preferences;

    public PreferredNumbersAlwaysAskPreference(final Context context) {
        super(context);
        this.preferences = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceClickListener(this::onItemSelected);
    }

    /**
     * Siblings that the preference manager cannot find are skipped, so the click still stores 2.
     * Returning true marks the click as handled.
     */
    private boolean onItemSelected(final Preference preference) {
        final RadioButtonPreference phonePref = getPreferenceManager()
                .findPreference(CallSettingsKey.PREFERRED_NUMBER_PHONE.name());
        final RadioButtonPreference watchPref = getPreferenceManager()
                .findPreference(CallSettingsKey.PREFERRED_NUMBER_WATCH.name());
        if (phonePref != null) {
            phonePref.setChecked(false);
        }
        if (watchPref != null) {
            watchPref.setChecked(false);
        }

        preferences.putInt(CallSettingsKey.PREFERRED_NUMBER.name(), 2);
        setUpLayout();
        return true;
    }

    private void setUpLayout() {
        // An unset value reads as 0, so with nothing stored this radio stays unchecked and the
        // phone radio shows as selected.
        final int state = preferences.getInt(CallSettingsKey.PREFERRED_NUMBER.name(), 0);
        setChecked(state == 2);
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        setUpLayout();
    }
}
