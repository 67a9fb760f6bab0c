package com.samsung.android.app.telephonyui.callsettings.ui.readcallernamesaloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;
import app.res.StringRes;

/**
 * Turns off reading caller names aloud when in-band ringtone sync reports off.
 */
public class ReadCallerNamesAloudReceiver extends BroadcastReceiver {
    private static final String TAG = "CU.ReadCallerNamesAloudReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            LogUtils.logInfo(TAG, "context is null");
            return;
        }
        String action = intent.getAction();
        LogUtils.logInfo(TAG, "onReceive action = %s", action);
        if ("com.samsung.bt.hfp.intent.action.INBAND_RINGTONE_STATE_CHANGED".equals(action)) {
            // A broadcast without the extra counts as off.
            boolean ringtoneSync = intent.getBooleanExtra("com.samsung.bt.hfp.intent.extra.INBAND_RINGTONE_STATE", false);
            CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
            int readCallerNameAloud = dataStore.getInt(CallSettingsKey.READ_CALLER_NAME_ALOUD.name(), 0);
            int readType = dataStore.getInt(CallSettingsKey.READ_CALLER_NAME_ALOUD_LIST.name(), 0);
            LogUtils.logInfo(TAG, "onReceive ringtoneSync = %s, readCallerNameAloud = %s, readType = %s", ringtoneSync, readCallerNameAloud, readType);
            // The setting is switched off only when it is on (1) and the read type is 0. Other
            // read types are left unchanged.
            if (!ringtoneSync && readCallerNameAloud == 1 && readType == 0) {
                Toast.makeText(context, StringRes.readCallerNamesAloudTurnedOff, Toast.LENGTH_SHORT).show();
                dataStore.putInt(CallSettingsKey.READ_CALLER_NAME_ALOUD.name(), 0);
            }
        }
    }
}
