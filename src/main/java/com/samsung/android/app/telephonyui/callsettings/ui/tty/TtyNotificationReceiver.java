/*
 * Routes three broadcast actions to the TtyNotificationManager singleton. One shows the call
 * settings notification and another cancels it. The third shows or cancels the real-time text
 * notification depending on its "tty_mode" extra. Intents with no action are dropped, and unknown
 * actions fall through the switch without effect.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.tty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import notification.tty.TtyNotificationManager;

import app.log.LogUtils;

public class TtyNotificationReceiver extends BroadcastReceiver {

    private static final String ACTION_UNIFIED_TTY_NOTIFICATION = "com.samsung.android.app.telephonyui.action.UNIFIED_TTY_NOTIFICATION";
    /**
     * This is the action string that UseExternalTtyKeyboardActivity.enableRttTty broadcasts inside
     * the app package.
     */
    private static final String ACTION_CALL_SETTINGS_NOTIFICATION = "com.samsung.android.app.telephonyui.action.TTY_TURNED_ON_DIALOG_CLICK";
    private static final String ACTION_USE_EXTERNAL_TTY_TURNED_OFF = "com.samsung.android.app.telephonyui.action.USE_EXTERNAL_TTY_TURNED_OFF";
    private static final String KEY_TTY_MODE = "tty_mode";

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        String action = receivedIntent.getAction();
        // Intents without an action are ignored before anything is logged.
        if (action == null)
            return;

        LogUtils.logInfo("CU.TtyNotificationReceiver", "onReceive = %s", action);
        TtyNotificationManager ttyNotiManager = TtyNotificationManager.getInstance();

        switch (action) {
            case ACTION_CALL_SETTINGS_NOTIFICATION:
                ttyNotiManager.showCallSettingsNotification(context);
                break;
            case ACTION_UNIFIED_TTY_NOTIFICATION:
                // A missing extra reads as 0 and cancels the notification. Any other value, for
                // example 1, shows it.
                int mode = receivedIntent.getIntExtra(KEY_TTY_MODE, 0);
                if (mode == 0) {
                    ttyNotiManager.cancelRealTimeTextNotification();
                } else {
                    ttyNotiManager.showRealTimeTextNotification(context);
                }
                break;
            case ACTION_USE_EXTERNAL_TTY_TURNED_OFF:
                ttyNotiManager.cancelCallSettingsNotification();
                break;
        }
    }
}
