/*
 * Call-barring switch for international video calls, for the first or second SIM. Its enabled
 * state starts from the superclass and can only be turned off by the data and VoLTE checks on the
 * slot from getSimSlotIndex. query makes it depend on the all-outgoing video switch for the same
 * SIM.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.callbacks.Queryable;

public class CbVideoInternationalCallsPreference extends CallBarringSwitchPreference implements Queryable {
    public CbVideoInternationalCallsPreference(Context context) {
        super(context);
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        // The order matters: a data restriction wins, and only when there is none does VoLTE
        // availability decide.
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
        // The non-SIM2 except-home key is matched here too, and every other key, not just the SIM2
        // one, gets the SIM2 dependency.
        if (getKey().equals(CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS.name())
                || getKey().equals(CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME.name())) {
            setDependency(CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS.name());
        } else {
            setDependency(CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS_SIM2.name());
        }
    }

    public final int getSimSlotIndex() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_SIM2);
    }
}
