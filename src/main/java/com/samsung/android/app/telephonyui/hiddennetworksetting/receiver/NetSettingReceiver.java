/*
 * Logs each received broadcast's action, and when it is the roaming-changed action, switches band
 * selection mode off through the shared controller instance.
 */
package com.samsung.android.app.telephonyui.hiddennetworksetting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogUtils;

import app.network2.BandSelectionController;

public class NetSettingReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("HU.NetSettingReceiver", "intent(%s)", intent.getAction());
        // The match ignores case, and a null action fails the check instead of throwing.
        if ("com.samsung.android.app.telephonyui.action.NetworkRoamingChanged".equalsIgnoreCase(intent.getAction())) {
            BandSelectionController.getInstance().setBandSelectionMode(false);
        }
    }
}
