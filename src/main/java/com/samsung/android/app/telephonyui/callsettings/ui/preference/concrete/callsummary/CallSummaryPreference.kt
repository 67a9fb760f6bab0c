/*
 * A logging entry for call summary that hides itself for child accounts and shows a one-time "new"
 * dot. Account changes set visibility through onChildAccountChanged. onAttached reads a global
 * setting to decide whether to show the dot, and onClick writes that setting so the dot stops
 * showing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callsummary

import android.content.Context
import android.provider.Settings
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import app.callbacks.AccountListener
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.res.StringRes
import app.util2.BuildInfo

class CallSummaryPreference constructor(context: Context): LoggingPreference(context), AccountListener {

    override fun onChildAccountChanged(isChildAccount: Boolean) {
        // Child accounts hide it, except in Korea on a platform above 15, where it shows for every
        // account.
        isVisible = (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BuildInfo.isPlatformAbove15()) || !isChildAccount
    }

    companion object {
        private const val TAG = "CU.CallSummaryPreference"
    }
    private val badgeKey = "do_not_show_call_summary_badge"

    fun shouldShowBadge(): Boolean {
        // A missing setting reads as 0, meaning not yet clicked. Any other stored value hides the
        // badge.
        return if (Settings.Global.getInt(context.contentResolver, badgeKey, 0) == 0) {
            LogUtils.logInfo(TAG, "new feature badge on")
            true
        } else {
            false
        }
    }

    override fun onAttached() {
        super.onAttached()
        val shouldShowBadge = shouldShowBadge()
        LogUtils.logInfo(TAG, "needBadge : $shouldShowBadge")
        setDotVisibility(shouldShowBadge)
        if (shouldShowBadge) {
            setDotContentDescription(context.getString(StringRes.badge_content_description_new))
        }
    }

    override fun onClick() {
        super.onClick()
        // Stores 1 so later shouldShowBadge calls return false. The dot already shown stays until
        // the next onAttached.
        Settings.Global.putInt(context.contentResolver, badgeKey, 1)
    }
}
