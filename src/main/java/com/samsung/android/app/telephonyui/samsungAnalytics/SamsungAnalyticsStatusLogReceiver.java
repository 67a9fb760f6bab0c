/*
 * Handles the status-logging broadcast action and ignores any other action or an intent with none.
 */
package com.samsung.android.app.telephonyui.samsungAnalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.StatusLogAlarm;
import app.callstatus.CallSettingsStatusLogger;
import app.log.LogUtils;
import app.sim4.InfoCollector;

public class SamsungAnalyticsStatusLogReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            LogUtils.logInfo("TUI.SamsungAnalyticsStatusLogReceiver", "onReceive = %s", action);
            if (action.equals("com.samsung.android.app.telephonyui.action.STATUS_ALL_SETTING_LOGGING")) {
                // With debug_status_log set, it schedules an immediate alarm through
                // StatusLogAlarm instead of logging here; otherwise it sends the call-settings
                // status log and then reports InfoCollector data.
                if (intent.getBooleanExtra("debug_status_log", false)) {
                    StatusLogAlarm.scheduleImmediateAlarm(context);
                } else {
                    CallSettingsStatusLogger.sendStatusLog(context);
                    InfoCollector.reportInfo(context);
                }
            }
        }
    }
}
