/*
 * Switch whose state is stored with true as the default and reported on each change through an
 * analytics event and through a broadcast carrying the new state in the "on off" extra.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.SamsungAnalyticsLog;

import app.callbacks.Resettable;

public class VoiceCallProtectionPreference extends SwitchPreferenceCompat implements Resettable {
    public VoiceCallProtectionPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final boolean isProtectionEnabled() {
        // Nothing stored reads as enabled.
        return getPreferenceDataStore().getBoolean(getKey(), true);
    }

    @Override
    public void reset() {
        // Sets the checked state back to the stored value.
        setChecked(isProtectionEnabled());
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        final boolean isEnabled = (boolean) newValue;
        // The event value is 1 for on and 0 for off.
        SamsungAnalyticsLog.logEventWithValue("043", "9046",
                isEnabled ? 1L : 0L);
        Intent intent = new Intent("com.skt.CALL_PROTECTION_STATUS_CHANGED");
        intent.putExtra("on off", (boolean) newValue);
        getContext().sendBroadcast(intent);
        // Returning true lets the switch accept the new state.
        return true;
    }
}
