/*
 * Handles a second set of telephony UI actions: showing the reboot dialog, turning mobile data on,
 * scheduling the RTS reboot, retrying the allow-data dialog, processing the global network dialog
 * and showing the out-of-service roaming notification. The two alarm-driven actions depend on
 * registration flags in AlarmManagerUtils; NetworkUiReceiver clears the allow-data flag on locked
 * boot.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.log.LogUtils;
import app.telephony.NetworkProxy;
import app.networkselection.Network5gDialogManager;
import app.networkselection.GlobalNetworkSelectionDialogMgr;
import app.networkselection.NetworkNotificationManager;
import app.notify.NotificationManagerHelper;
import app.rts.RtsRejectUtil;
import nordenia.AlarmManagerUtils;
import nordenia.NetworkUiUtils;

public class NetworkUiSecurityReceiver extends BroadcastReceiver {
    /**
     * Turns data on in the framework first, then records the enabled state and clears the
     * mobile-data-off notification.
     */
    public final void enableMobileData(Context context) {
        NetworkProxy.setDataEnabled(true);
        NetworkUiUtils.setMobileDataEnabled(context, true);
        NetworkNotificationManager.getInstance().clearMobileDataOffNotification(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        LogUtils.logInfo("NU.NetworkUiSecurityReceiver", "onReceive = %s", action);
        switch (action) {
            case "com.samsung.android.app.telephonyui.action.ASK_USER_TO_REBOOT_DIALOG":
                Network5gDialogManager.getInstance().showRebootDialog(context);
                break;
            case "com.samsung.android.app.telephonyui.action.NOTICE_USER_DATA_OFF_TO_TURN_ON":
                enableMobileData(context);
                break;
            case "com.samsung.android.app.telephonyui.action.RTS_REBOOT":
                RtsRejectUtil.scheduleReboot(context);
                break;
            case "com.samsung.android.app.telephonyui.action.EVENT_ALLOW_DATA_DIALOG_RETRY": {
                // The retry is dropped unless its alarm is still registered under this key, which
                // NetworkUiReceiver clears on LOCKED_BOOT_COMPLETED. Before the dialog is
                // requested, "mobile_data_pressed" is reset to -1.
                if (!AlarmManagerUtils.isAlarmRegistered(context, "register_allow_data_dialog_retry_to_alarm_manager")) {
                    return;
                }
                Settings.Global.putInt(context.getContentResolver(), "mobile_data_pressed", -1);
                final Uri with = Uri.parse("content://com.samsung.android.app.telephonyui.internal");
                // The content provider call runs on a new thread, so onReceive, which runs on the
                // main thread, is not blocked by the provider; the context and URI are captured as
                // finals.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        context.getContentResolver().call(with, "allow_data_popup_create", null, null);
                    }
                }).start();
                break;
            }
            case "com.samsung.android.app.telephonyui.action.EVENT_GLOBAL_NETWORK_DIALOG":
                GlobalNetworkSelectionDialogMgr.getInstance().processGlobalNetworkDialog(context);
                // The registration flag is cleared only after the dialog has been processed.
                AlarmManagerUtils.setRegisterAlarmManager(context, "register_global_network_dialog_to_alarm_manager", false);
                break;
            case "com.samsung.android.app.telephonyui.action.EVENT_OUT_OF_SERVICE_IN_ROAMING_AREA":
                NotificationManagerHelper.getInstance().showNotificationForSlot(3);
                break;
            default:
                break;
        }
    }
}
