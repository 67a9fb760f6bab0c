/*
 * Switch that bars all incoming voice calls; when checked it disables the preferences that depend
 * on it, and its enabled state also hangs on VoLTE availability for its SIM slot.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.carrier2.CallSettingFeature;

public class CbVoiceAllIncomingCallsPreference extends CallBarringSwitchPreference {
    public CbVoiceAllIncomingCallsPreference(Context context) {
        super(context);
        setDisableDependentsState(true);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // When the carrier flag disableCallBarring is set, the VoLTE check is skipped and the
        // superclass result stands.
        if (isEnabled() && !CallSettingFeature.INSTANCE.disableCallBarring) {
            setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getSimSlotIndex()));
        }
    }

    public final int getSimSlotIndex() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_SIM2);
    }
}
