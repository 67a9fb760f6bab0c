/*
 * A switch that records an analytics event and broadcasts its new state as 1 or 0 when toggled.
 * onUpdateEnabled enables it only when no call is active, and airplane mode always forces it off.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.TuiUtilFeature;

import callbacks.Closeable;

public class PersonaliseCallSoundPreference extends SwitchPreferenceCompat implements Closeable {

    /**
     * Kept so onUpdateEnabled can check for an active call.
     */
    public Context context;

    public PersonaliseCallSoundPreference(Context context) {
        super(context);
        this.context = context;
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final void updateEnabled(boolean enabled) {
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            setEnabled(false);
            return;
        }
        setEnabled(enabled);
    }

    @Override
    public void onUpdateEnabled() {
        updateEnabled(!TuiUtilFeature.isCallActive(context));
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean value = (boolean) newValue;
        // Example: switching on logs 1L and broadcasts extra value 1; switching off sends 0.
        SamsungAnalyticsLog.logEventWithValue("043", "9047", value ? 1L : 0L);
        Intent intent = new Intent("com.android.phone.action.PERSONALISE_CALL_SOUND_CHANGED");
        intent.putExtra("value", value ? 1 : 0);
        getContext().sendBroadcast(intent);

        // Returning true lets the switch store the new state.
        return true;
    }
}
