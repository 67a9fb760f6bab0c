/*
 * Switch that bars incoming voice calls while roaming, on either SIM. It is enabled only while the
 * superclass allows it and VoLTE is available on the slot from getSimSlotIndex, and query makes it
 * depend on the all-incoming voice switch.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.callbacks.Queryable;

public class CbVoiceAllIncomingCallsWhenRoamingPreference extends CallBarringSwitchPreference implements Queryable {
    public CbVoiceAllIncomingCallsWhenRoamingPreference(Context context) {
        super(context);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // There is no mobile-data check here, unlike the outgoing and international switches.
        if (isEnabled()) {
            setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getSimSlotIndex()));
        }
    }

    @Override
    public void query() {
        // Any key other than the first-SIM roaming key, not only its SIM2 twin, depends on the
        // SIM2 all-incoming switch.
        if (getKey().equals(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING.name())) {
            setDependency(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS.name());
        } else {
            setDependency(CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_SIM2.name());
        }
    }

    public final int getSimSlotIndex() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2);
    }
}
