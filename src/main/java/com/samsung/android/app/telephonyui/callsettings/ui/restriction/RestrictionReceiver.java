package com.samsung.android.app.telephonyui.callsettings.ui.restriction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogUtils;
import app.restriction.RestrictionConfigManager;

import java.util.Optional;

/**
 * Reapplies restriction settings when the internal restrictions-changed action arrives. Other
 * actions are only logged.
 */
public class RestrictionReceiver extends BroadcastReceiver {
    private static final String TAG = "CU.RestrictionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logInfo(TAG, "onReceive: %s", action);
        if ("com.samsung.android.knox.intent.action.KNOX_RESTRICTIONS_CHANGED_INTERNAL".equals(action)) {
            // A null context is skipped instead of passed on.
            Optional.ofNullable(context).ifPresent(context1 -> applyRestrictions(context1));
        }
    }

    public static void applyRestrictions(Context context) {
        new RestrictionConfigManager(context).setRestrictions();
    }
}
