/*
 * When the Knox restrictions-changed broadcast arrives, builds a RestrictionConfigManager on the
 * receiving context and calls setRestrictions. Other actions, a null action or a null context are
 * only logged.
 */
package com.samsung.android.app.telephonyui.belralia.ui.restriction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import network.cap.RestrictionConfigManager;
import app.log.LogUtils;

public class RestrictionReceiver extends BroadcastReceiver {
    private static final String TAG = "CU.RestrictionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logInfo(TAG, "onReceive: %s", action);

        if (action != null && context != null) {
            if (action.equals("com.samsung.android.knox.intent.action.KNOX_RESTRICTIONS_CHANGED_INTERNAL")) {
                // A new manager is created for each broadcast, so no state is kept from one
                // broadcast to the next.
                RestrictionConfigManager restrictionConfigManager =
                        new RestrictionConfigManager(context);
                restrictionConfigManager.setRestrictions();
            }
        }
    }
}
