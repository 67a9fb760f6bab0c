/*
 * Turns the multi SIM preferences broadcast into a launch of the DSA main parser activity in this
 * package, forwarding the extra_changed_imsi flag, which is false when absent. Any other action is
 * only logged as unknown.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogUtils;

public class MultiSimMainReceiver extends BroadcastReceiver {
    private static final String TAG = "MultiSimMainReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(TAG, "onReceive. Need to start main activity");
        if ("com.samsung.android.app.telephonyui.action.OPEN_MULTISIM_PREFERENCES".equals(intent.getAction())) {
            LogUtils.logInfo(TAG, "onReceive. Need to start main activity");
            Intent activityIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN_PARSER");
            activityIntent.setPackage(context.getPackageName());
            // NO_HISTORY keeps the parser screen from staying in the back stack after the user
            // leaves it.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // A receiver has no task of its own to start the activity in.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.putExtra("extra_changed_imsi", intent.getBooleanExtra("extra_changed_imsi", false));
            context.startActivity(activityIntent);
            return;
        }
        LogUtils.logError(TAG, "onReceive. Unknown action");
    }
}
