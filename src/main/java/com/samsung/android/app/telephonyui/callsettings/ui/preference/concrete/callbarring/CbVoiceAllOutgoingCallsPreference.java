/*
 * Switch that bars all outgoing voice calls. When checked it disables the preferences that depend
 * on it, such as the international barring switches whose query points at this key. Its enabled
 * state is narrowed by the data and VoLTE checks.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.carrier2.CallSettingFeature;

public class CbVoiceAllOutgoingCallsPreference extends CallBarringSwitchPreference {
    public CbVoiceAllOutgoingCallsPreference(Context context) {
        super(context);
        // Under the androidx rule, this makes dependents disabled while the switch is checked, not
        // while it is unchecked.
        setDisableDependentsState(true);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        if (isEnabled()) {
            // Restricted data disables the switch even when disableCallBarring is set; that flag
            // only skips the VoLTE check.
            if (CallSettingsUiFeature.isMobileDataRestricted(getSimSlotIndex())) {
                setEnabled(false);
            } else {
                if (!CallSettingFeature.INSTANCE.disableCallBarring) {
                    setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getSimSlotIndex()));
                }
            }
        }
    }

    public final int getSimSlotIndex() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS_SIM2);
    }
}
