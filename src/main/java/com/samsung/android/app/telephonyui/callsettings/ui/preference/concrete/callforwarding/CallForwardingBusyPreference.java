/*
 * Busy-forwarding variant that follows the number reported by a sibling preference.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.log.LogUtils;

import java.util.Optional;

public class CallForwardingBusyPreference extends CallForwardEditTextPreference {
    private static final String TAG = "CU.CallForwardingBusyPreference";

    public CallForwardingBusyPreference(Context context) {
        super(context);
    }

    @Override
    public void dispatchSiblingChanged(Preference p, Object newValue, boolean loadComplete) {
        LogUtils.logInfo(TAG, "onSiblingChanged(%s, %s, %s)",
                Optional.ofNullable(p).map(Preference::getKey),
                newValue == null ? "null" : LogUtils.logSafe(newValue.toString()),
                loadComplete);
        if (newValue != null) {
            if (!loadComplete) {
                loadForwardingStatus();
            }
            setEnabled(TextUtils.isEmpty((String) newValue));
        }
    }
}
