/*
 * Switch for blocking unknown callers that broadcasts each new state to receivers holding a named
 * permission.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.log.LogUtils;

public class BlockUnknownCallerPreference extends LoggingSwitchPreferenceCompat {
    /**
     * Kept from the constructor and used as the sender of the broadcast.
     */
    public final Context context;

    public BlockUnknownCallerPreference(Context context) {
        super(context);
        this.context = context;
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The logging base class runs first; its return value is ignored, and this method always
        // accepts the change.
        super.onPreferenceChange(preference, newValue);
        boolean newChecked = (boolean) newValue;

        LogUtils.logInfo("CU.BlockUnknownCallerPreference", "onPreferenceChange() newValue = %s", newChecked);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.BLOCK_UNKNOWN");
        intent.putExtra("block_unknown", newChecked);
        // Only receivers granted the named permission get the intent; the block_unknown extra
        // carries the new state, and newValue must be a Boolean for the cast.
        context.sendBroadcast(intent, "com.samsung.android.app.telephonyui.permission.CALL_SETTING_MSG_BROADCAST");
        return true;
    }
}
