package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.carrier2.SalesCodeFeature;

import app.callbacks.Resettable;

public class AutoRetryPreference extends SwitchPreferenceCompat implements Resettable {
    public AutoRetryPreference(Context context) {
        super(context);

        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final void updateEnabledState() {
        // The switch is enabled only for these four operators and disabled for every other
        // operator.
        setEnabled(SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ACG)
                || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LRA)
                || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.USC)
                || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.VZW));
    }

    @Override
    public void loadState() {
        updateEnabledState();
    }

    /**
     * The value is also written under the DB_AUTO_REDIAL_MODE key. Returning true lets the switch
     * accept and show the new state.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        getPreferenceDataStore().putBoolean(CallSettingsKey.DB_AUTO_REDIAL_MODE.name(), (Boolean) newValue);
        return true;
    }
}
