/*
 * Marks the watch choice among the three preferred-number radios, standing for value 1 of the
 * shared PREFERRED_NUMBER int. A click unchecks the phone and always-ask radios, found by key,
 * stores 1, and sets this radio's check from the stored value. Resuming the fragment rereads the
 * store so the radio matches it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.preferrednumber;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RadioButtonPreference;

public class PreferredNumbersWatchPreference extends RadioButtonPreference {

    private CallSettingsDataStore preferences;

    public PreferredNumbersWatchPreference(final Context context) {
        super(context);

        this.preferences = CallSettingsApi.getInstance().getDataStore();

        setOnPreferenceClickListener(this::onItemSelected);
    }

    /**
     * Siblings not found by key are skipped, and the value is stored anyway. Returning true marks
     * the click as handled.
     */
    private boolean onItemSelected(final Preference preference) {
        final RadioButtonPreference phonePref = getPreferenceManager()
                .findPreference(CallSettingsKey.PREFERRED_NUMBER_PHONE.name());
        final RadioButtonPreference alwaysAskPref = getPreferenceManager()
                .findPreference(CallSettingsKey.PREFERRED_NUMBER_ALWAYS_ASK.name());
        if (phonePref != null) {
            phonePref.setChecked(false);
        }
        if (alwaysAskPref != null) {
            alwaysAskPref.setChecked(false);
        }

        preferences.putInt(CallSettingsKey.PREFERRED_NUMBER.name(), 1);
        setUpLayout();
        return true;
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        setUpLayout();
    }

    private void setUpLayout() {
        // An unset value defaults to 0, so this radio is checked only when 1 was stored.
        final int state = preferences.getInt(CallSettingsKey.PREFERRED_NUMBER.name(), 0);
        setChecked(state == 1);
    }
}
