/*
 * Receives Smart Switch backup and restore requests for call settings. It forwards the intent's
 * path, session key, security level, source, session time and attached Uris to the shared
 * BackupManager instance.
 */
package com.samsung.android.app.telephonyui.bnr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.SmartSwitchIntentHelper;

import app.log.LogUtils;

import app.backup.BackupManager;

import java.util.List;

public class CallSettingsSmartSwitchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        LogUtils.logInfo("CallSettingsSmartSwitchReceiver", "onReceive: %s", action);
        if (action == null) {
            return;
        }

        String path = intent.getStringExtra("SAVE_PATH");
        String key = intent.getStringExtra("SESSION_KEY");
        String source = intent.getStringExtra("SOURCE");
        String sessionTime = intent.getStringExtra("EXPORT_SESSION_TIME");
        // ACTION and SECURITY_LEVEL default to 0 when absent.
        int actionType = intent.getIntExtra("ACTION", 0);
        int securityLevel = intent.getIntExtra("SECURITY_LEVEL", 0);

        // Uris are resolved before the action is matched, so unrecognised actions still reach this
        // call.
        List<Uri> uris = SmartSwitchIntentHelper.getIntentUris(context, intent);
        BackupManager backupManager = BackupManager.getInstance();

        switch (action) {
            case "com.samsung.android.intent.action.REQUEST_BACKUP_CALL_SETTING":
                if (actionType == 2) {// action type 2 cancels the backup
                    backupManager.cancel();
                } else {
                    backupManager.startBackup(path, key, securityLevel, source, sessionTime, uris);
                }
                break;
            case "com.samsung.android.intent.action.REQUEST_RESTORE_CALL_SETTING":
                // Restore ignores the ACTION extra, so a type of 2 does not cancel it.
                backupManager.startRestore(path, key, securityLevel, source, sessionTime, uris);
                break;
            // Other action strings are ignored after logging.
            default:
                break;
        }
    }
}
