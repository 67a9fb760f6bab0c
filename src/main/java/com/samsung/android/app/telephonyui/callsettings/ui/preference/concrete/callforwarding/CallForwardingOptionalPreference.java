/*
 * Ties this entry's enabled state to a sibling preference. When the sibling's value changes, this
 * entry is enabled only if the new value is an empty string and the dual-SIM always-on check is
 * false. The same check also overrides the parent's enabled state in updateEnabledState.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.log.LogUtils;

import calls.settings.CallSettingsUiFeature;

import java.util.Optional;

public class CallForwardingOptionalPreference extends CallForwardingBusyPreference {
    public CallForwardingOptionalPreference(Context context) {
        super(context);
    }

    @Override
    public void dispatchSiblingChanged(Preference sibling, Object newValue, boolean isChecked) {
        LogUtils.logInfo("CU.CallForwardingOptionalPreference",
                "onSiblingChanged(%s, %s, %s)",
                Optional.ofNullable(sibling).map(Preference::getKey),
                newValue == null ? "null" : LogUtils.logSafe(newValue.toString()),
                isChecked);
        if (newValue == null) {
            return;
        }

        // An unchecked sibling triggers a reload of this entry's forwarding status before the
        // enabled state is set.
        if (!isChecked) {
            loadForwardingStatus();
        }

        // newValue must be a String. For example, "12345" disables this entry, and "" enables it
        // unless the always-on check applies.
        boolean shouldEnable = TextUtils.isEmpty((String)newValue);
        shouldEnable &= !CallSettingsUiFeature.checkDualSimAlwaysOn(getContext(), getKey());
        setEnabled(shouldEnable);
    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        if (CallSettingsUiFeature.checkDualSimAlwaysOn(getContext(), getKey())) {
            setEnabled(false);
        }
    }
}
