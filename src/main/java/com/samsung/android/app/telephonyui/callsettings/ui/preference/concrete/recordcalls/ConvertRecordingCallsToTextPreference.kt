/*
 * An entry for converting recorded calls to text, with a child-account visibility rule and a
 * one-time "new" dot tied to its own global setting key. onChildAccountChanged sets visibility.
 * onAttached shows the dot while the key reads 0, and onClick sets the key to 1.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls

import android.content.Context
import android.provider.Settings
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import app.callbacks.AccountListener
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.res.StringRes
import app.util2.BuildInfo

class ConvertRecordingCallsToTextPreference constructor(context: Context): LoggingPreference(context), AccountListener {

    override fun onChildAccountChanged(isChildAccount: Boolean) {
        // Shown for non-child accounts, and for every account in Korea on a platform above 15.
        isVisible = (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BuildInfo.isPlatformAbove15()) || !isChildAccount
    }

    companion object {
        private const val TAG = "CU.ConvertRecordingCallsToTextPreference"
    }
    private val badgeKey = "do_not_show_convert_recording_calls_to_text_badge"

    fun shouldShowBadge(): Boolean {
        // A missing setting defaults to 0, so the badge shows until the first click.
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
        // Once 1 is stored, the dot stays hidden from the next onAttached onward.
        Settings.Global.putInt(context.contentResolver, badgeKey, 1)
    }
}
