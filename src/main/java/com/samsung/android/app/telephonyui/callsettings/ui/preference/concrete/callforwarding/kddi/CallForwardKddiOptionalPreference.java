/*
 * Number preference that follows a sibling's value: a non-null value enables it when empty and
 * disables it otherwise, while a null value changes nothing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.kddi;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.log.LogUtils;

import java.util.Optional;

public class CallForwardKddiOptionalPreference extends CallForwardKddiEditTextPreference {
    public CallForwardKddiOptionalPreference(Context context) {
        super(context);
    }

    @Override
    public void dispatchSiblingChanged(Preference preference, Object o, boolean z) {
        LogUtils.logInfo("CU.CallForwardKddiOptionalPreference", "onSiblingChanged(%s, %s, %s)", Optional.ofNullable(preference).map(Preference::getKey), o == null ? "null" : LogUtils.logSafe(o.toString()), z);
        if (o != null) {
            // The value must be a String, as CallForwardKddiAlwaysPreference sends its saved
            // response.
            setEnabled(TextUtils.isEmpty((String) o));
        }
    }
}
