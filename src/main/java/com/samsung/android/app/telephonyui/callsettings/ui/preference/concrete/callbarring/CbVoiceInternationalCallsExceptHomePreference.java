/*
 * Call-barring switch for voice calls to international numbers except home, on either SIM.
 * updateEnabled only narrows the superclass result, using the slot from getSimSlotIndex. query
 * ties this switch to the matching all-outgoing voice key so that it follows that switch.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.callbacks.Queryable;

public class CbVoiceInternationalCallsExceptHomePreference extends CallBarringSwitchPreference implements Queryable {
    public CbVoiceInternationalCallsExceptHomePreference(Context context) {
        super(context);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // Only a preference the superclass left enabled is checked again: restricted mobile data
        // disables it, and otherwise it stays enabled only while VoLTE is available.
        if (isEnabled()) {
            if (CallSettingsUiFeature.isMobileDataRestricted(getSimSlotIndex())) {
                setEnabled(false);
            } else {
                setEnabled(!CallSettingsUiFeature.isVolteUnavailable(getSimSlotIndex()));
            }
        }
    }

    @Override
    public void query() {
        // A key that matches neither name sets no dependency.
        if (getKey().equals(CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME.name())) {
            setDependency(CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS.name());
        } else if (getKey().equals(CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2.name())) {
            setDependency(CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS_SIM2.name());
        }
    }

    public final int getSimSlotIndex() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2);
    }
}
