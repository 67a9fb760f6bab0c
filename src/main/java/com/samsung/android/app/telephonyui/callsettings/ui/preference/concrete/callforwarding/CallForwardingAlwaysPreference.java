/*
 * Forward-always variant that, after each status load or save, also passes the new number to the
 * sibling listener, flagged true for a load and false for a save. That listener must already be
 * registered. It also disables itself when the dual-SIM always-on check applies to its key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;

import calls.settings.CallSettingsUiFeature;

public class CallForwardingAlwaysPreference extends CallForwardEditTextPreference {
    public CallForwardingAlwaysPreference(Context context) {
        super(context);
    }

    @Override
    public void onStatusResult(final String value) {
        super.onStatusResult(value);
        mSiblingChangeListener.notifySiblingChanged(this, value, true);
    }

    @Override
    public void onSetResult(final String value) {
        super.onSetResult(value);
        mSiblingChangeListener.notifySiblingChanged(this, value, false);
    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        if (CallSettingsUiFeature.checkDualSimAlwaysOn(getContext(), getKey())) {
            setEnabled(false);
        }
    }
}
