/*
 * Switch screen whose checked state is synced from the data store on query() and whose changes are
 * also written under the VOICE_MESSAGE key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callbacks.Queryable;

public class VoiceMessagePreference extends SeslSwitchPreferenceScreen implements Queryable {
    public VoiceMessagePreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final void syncChecked() {
        // Nothing stored reads as off; setChecked runs only when the view differs from the stored
        // flag.
        boolean isEnabled = getPreferenceDataStore().getBoolean(getKey(), false);
        if (isEnabled != isChecked())
            setChecked(isEnabled);
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        // Writes to the VOICE_MESSAGE key, which need not be the preference's own key; returning
        // true lets the switch accept the change.
        getPreferenceDataStore().putBoolean(
                CallSettingsKey.VOICE_MESSAGE.name(), (boolean) newValue);
        return true;
    }

    @Override
    public void query() {
        syncChecked();
    }
}
