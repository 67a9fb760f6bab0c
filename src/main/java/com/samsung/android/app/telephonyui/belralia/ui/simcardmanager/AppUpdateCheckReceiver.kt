/*
 * Receives the broadcast the platform sends to an app after its own package has been replaced by
 * an update, and then asks EsimUtils to start the push service; any other action is only logged.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.dialogs.EsimUtils
import app.log.LogUtils

class AppUpdateCheckReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "NU.AppUpdateCheckReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        LogUtils.logInfo(TAG, "onReceive : $action")
        if (action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            LogUtils.logInfo(TAG, "onReceive : ACTION_MY_PACKAGE_REPLACED")
            EsimUtils.startPushSmdsService(context)
        } else {
            LogUtils.logInfo(TAG, "onReceive : Unknown action")
        }
    }
}
