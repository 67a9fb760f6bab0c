/*
 * Roaming variant of incoming video call barring. query() links it to the matching all-incoming
 * switch, so it is disabled while that switch is checked, and updateEnabled adds a VoLTE check.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import app.callbacks.Queryable;

import calls.settings.CallSettingsUiFeature;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class CbVideoAllIncomingCallsWhenRoamingPreference extends CallBarringSwitchPreference
            implements Queryable {

    public final int getRoamingSimKey() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(),
                CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2);
    }

    public CbVideoAllIncomingCallsWhenRoamingPreference(Context context) {
        super(context);
    }

    @Override
    public void query() {
        // The first-SIM key depends on the first-SIM all-incoming key; any other key depends on
        // the SIM2 key.
        if (getKey().equals(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING.name())) {
            setDependency(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS
                    .name());
        } else {
            setDependency(CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_SIM2
                    .name());
        }
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // Unlike the other video switches, this one does not consult the call barring feature
        // flag.
        if (isEnabled()) {
            setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getRoamingSimKey()));
        }
    }
}
