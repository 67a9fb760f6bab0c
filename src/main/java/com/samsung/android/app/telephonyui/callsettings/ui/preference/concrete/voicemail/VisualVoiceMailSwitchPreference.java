/*
 * A switch preference that turns visual voicemail on or off for one SIM slot. Its checked state is
 * read from and written to the preference data store under the preference key. query works out the
 * slot from the key and enables the switch according to which voicemail client the slot uses. It
 * then syncs the switch with the stored value.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import calls.settings.CallSettingsUiFeature;

import app.log.LogUtils;

import app.util2.PackageUtil;

import app.carrier2.TuiUtilFeature;

import app.callbacks.Queryable;

public class VisualVoiceMailSwitchPreference extends LoggingSwitchPreferenceCompat implements Queryable {

    public VisualVoiceMailSwitchPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    /**
     * When the slot uses dialer voicemail, enablement follows the default-dialer check. Otherwise
     * the switch is enabled only when the carrier voicemail package for pkgName is not installed.
     */
    public final boolean isPreferenceEnabled(String pkgName, int simSlotIndex) {
        boolean isEnablePreference;
        // return precondition for this preference be enabled
        if (TuiUtilFeature.usesDialerVvm(simSlotIndex)) {
            isEnablePreference = PackageUtil.isSamsungDialerDefault();
        } else {
            isEnablePreference = !PackageUtil.isVvmCarrierPackageInstalled(pkgName);
        }
        LogUtils.logInfo("CU.VvmSwitchPreference", "isEnablePreference = %s", isEnablePreference);
        return isEnablePreference;
    }

    /**
     * Reads the stored value, defaulting to false, and calls setChecked only when it differs,
     * which avoids a redundant state change.
     */
    public final void updateChecked() {
        boolean value = getPreferenceDataStore().getBoolean(getKey(), false);
        LogUtils.logInfo("CU.VvmSwitchPreference", "updateChecked value= %s", value);
        if (isChecked() != value) {
            setChecked(value);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Writes the new value to the data store directly, and returns true so the switch accepts
        // the change. newValue must be a Boolean.
        super.onPreferenceChange(preference, newValue);
        getPreferenceDataStore().putBoolean(getKey(), (Boolean) newValue);
        return true;
    }

    @Override
    public void query() {
        int index = CallSettingsUiFeature.getSimSlotIndex(getKey());
        // Slot index 1 maps to "sim_slot2"; any other index, including an unknown one, maps to
        // "sim_slot1".
        String pkgName = (index == 1) ? "sim_slot2" : "sim_slot1";
        setEnabled(isPreferenceEnabled(pkgName, index));
        updateChecked();
    }
}
