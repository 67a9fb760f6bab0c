/*
 * Preference that handles its own clicks: each tap logs, records an analytics event and starts the
 * SIM lock settings action, logging instead of crashing when no activity handles it.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import app.analytics.SamsungAnalyticsLog
import app.log.LogUtils

class SimCardSecurityPreference(context: Context) : Preference(context),
    Preference.OnPreferenceClickListener {

    companion object {}

    init {
        onPreferenceClickListener = this
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        LogUtils.logInfo("NU.SimCardSecurityPreference", "onPreferenceClick()")
        SamsungAnalyticsLog.logEvent("114", "8009")
        Intent("com.samsung.settings.SIM_LOCK_SETTINGS").apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }.also {
            try {
                context.startActivity(it)
            } catch (e: ActivityNotFoundException) {
                LogUtils.logError(
                    "NU.SimCardSecurityPreference",
                    e.toString()
                )
            }
        }
        // Returning true reports the click as handled, so no further click processing for this
        // preference runs.
        return true
    }
}
