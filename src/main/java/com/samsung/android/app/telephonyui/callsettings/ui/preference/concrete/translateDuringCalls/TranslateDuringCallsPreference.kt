/*
 * Adds a call-settings row for translating during calls, with a "new feature" dot that stays until
 * the row is first clicked. The dot state lives in a global setting that onAttached reads and
 * onClick sets. Visibility follows child-account changes reported through AccountListener.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls

import android.content.Context
import android.provider.Settings
import app.callbacks.AccountListener
import calls.settings.AiManager
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.res.StringRes
import app.util2.BuildInfo

class TranslateDuringCallsPreference(context: Context) : DuringCallDimLoggingPreference(context), AccountListener {

    /**
     * Shows the row for any non-child account. A child account sees it only when the country is
     * Korea and BuildInfo.isPlatformAbove15() holds, because && binds tighter than ||.
     */
    override fun onChildAccountChanged(isChild: Boolean) {
        isVisible =
            (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BuildInfo.isPlatformAbove15() || !isChild)
    }

    private fun shouldShowBadge(): Boolean {
        // Defaults to 0, so a setting that was never written counts as "show the badge". Any
        // nonzero value hides it.
        val doNotShow =
            Settings.Global.getInt(context.contentResolver, TRANSLATE_DURING_CALLS_BADGE, 0)
        return if (doNotShow == 0) {
            LogUtils.logInfo(TAG, "new feature badge on")
            true
        } else {
            false
        }
    }

    override fun onAttached() {
        super.onAttached()
        AiManager.instance.initDefaultSettings()
        val needBadge = shouldShowBadge()
        LogUtils.logInfo(TAG, "needBadge : $needBadge")
        setDotVisibility(needBadge)
        if (needBadge) {
            setDotContentDescription(context.getString(StringRes.new_feature_description))
        }
    }

    override fun onClick() {
        super.onClick()
        val contentResolver = context.contentResolver
        // Writing 1 makes shouldShowBadge return false from then on, so the dot stays hidden on
        // later attaches.
        Settings.Global.putInt(contentResolver, TRANSLATE_DURING_CALLS_BADGE, 1)
    }

    companion object {
        private const val TAG = "CU.TranslateDuringCallsPreference"
        private const val TRANSLATE_DURING_CALLS_BADGE = "do_not_show_translate_during_calls_badge"
    }
}
