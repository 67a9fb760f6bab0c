/*
 * Switch for barring all outgoing video calls. It disables its dependents while checked and
 * tightens the base enable check.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import app.carrier2.CallSettingFeature;

import calls.settings.CallSettingsUiFeature;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class CbVideoAllOutgoingCallsPreference extends CallBarringSwitchPreference {

    public final int getSimOutgoingKey() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(),
                CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS_SIM2);
    }

    public CbVideoAllOutgoingCallsPreference(Context context) {
        super(context);
        setDisableDependentsState(true);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // Every check here runs only on an enabled row, so it can disable the row but never enable
        // it.
        if (isEnabled()) {
            // Restricted mobile data disables the row outright, whatever the flag says. Otherwise
            // VoLTE availability decides, but only when the call barring disable flag is false.
            if (CallSettingsUiFeature.isMobileDataRestricted(getSimOutgoingKey())) {
                setEnabled(false);
            } else if (!CallSettingFeature.INSTANCE.disableCallBarring) {
                setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getSimOutgoingKey()));
            }
        }
    }
}
