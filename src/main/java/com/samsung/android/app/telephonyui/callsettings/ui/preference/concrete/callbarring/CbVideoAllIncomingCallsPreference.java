/*
 * Switch for barring all incoming video calls. It disables its dependents while checked and adds a
 * VoLTE check to the base enable rule.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import app.carrier2.CallSettingFeature;

import calls.settings.CallSettingsUiFeature;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class CbVideoAllIncomingCallsPreference extends CallBarringSwitchPreference {

    public final int getSimCallKey() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(),
                CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_SIM2);
    }

    public CbVideoAllIncomingCallsPreference(Context context) {
        super(context);
        // While checked, this disables dependents, such as the roaming variant that names this key
        // as its dependency.
        setDisableDependentsState(true);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // This can only turn an enabled row off, and it does so only when the call barring disable
        // flag is false.
        if (isEnabled() && !CallSettingFeature.INSTANCE.disableCallBarring) {
            setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getSimCallKey()));
        }
    }
}
