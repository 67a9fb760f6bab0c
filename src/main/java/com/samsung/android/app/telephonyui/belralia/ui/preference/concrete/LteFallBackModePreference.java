/*
 * A switch preference for LTE fallback whose enabled state follows whether the default data phone
 * is in 5G mode. A toggle logs analytics, sets the switch and writes the value to the preference
 * data store. finish and any change to one of the four network mode keys re-read both the enabled
 * state and the stored value. Change listeners handed to it are ignored.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.Finishable;
import app.callback.PreferenceChangeController;

import app.log.LogUtils;

import app.esim.BelraLiaUtils;

import app.telephony.TelephonyUtils;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.NetworkFeatures;

public class LteFallBackModePreference extends SwitchPreferenceCompat implements Finishable, PreferenceChangeController {
    private static final String TAG = "NU.LteFallBackModePreference";

    public LteFallBackModePreference(Context context) {
        super(context, null);
        this.setOnPreferenceChangeListener(this::onSwitchChanged);
    }

    private boolean onSwitchChanged(Preference preference, Object newValue) {
        // The new value must be a Boolean for the cast.
        return setLteFallBackEnabled((boolean) newValue);
    }

    public final boolean setLteFallBackEnabled(boolean value) {
        SamsungAnalyticsLog.logEventWithValue("3550", "00110", value ? 1L : 0L);
        SamsungAnalyticsLog.logSetting("00111", value ? "ON" : "OFF");

        setChecked(value);
        // getPreferenceDataStore() must be non-null here and in updateLteFallBackState, because
        // neither call checks it.
        getPreferenceDataStore().putBoolean(getKey(), value);
        // Returning true lets the framework accept the change, after the value has already been
        // stored.
        return true;
    }


    @Override
    public void finish() {
        updateLteFallBackState();
    }

    @Override
    public void setChangeListener(PreferenceChangeListener listener) {

    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        // Only the four network mode keys trigger a refresh; any other sibling change is ignored.
        if (preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name())) {
            LogUtils.logInfo(TAG, "onSiblingChanged getKey : %s, newValue : %s", preference.getKey(), newValue);
            updateLteFallBackState();
        }
    }

    public final void updateLteFallBackState() {
        int dataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        // Outside 5G mode the switch is disabled, but its stored checked state is still restored
        // below.
        boolean enabled = BelraLiaUtils.isCurrentMode5g(getContext(), dataPhoneId);
        LogUtils.logInfo(TAG, "updateLteFallBackMode dataPhoneId : %s, enabled : %s", dataPhoneId, enabled);
        setEnabled(enabled);
        // When nothing is stored, the checked state comes from the LTE fallback default option.
        setChecked(getPreferenceDataStore().getBoolean(getKey(), NetworkFeatures.LteFallbackOption.LTE_FALLBACK_MODE_DEFAULT_TRUE.isEnabled()));
    }
}
