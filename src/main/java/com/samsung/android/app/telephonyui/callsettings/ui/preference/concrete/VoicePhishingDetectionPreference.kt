/*
 * Shows a new-feature dot on the voice phishing detection entry until the user first clicks it.
 * onAttached reads a global setting through isNewFeatureBadgeNeeded and sets the dot and its
 * accessibility description; onClick writes 1 to that setting so later attachments hide the dot.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete

import android.content.Context
import android.provider.Settings
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import app.log.LogUtils
import app.res.StringRes

class VoicePhishingDetectionPreference(context: Context) : LoggingPreference(context) {
    companion object {
        private const val KEY_NOT_SHOW_NEW_FEATURE_BADGE_OF_VOICE_PHISHING_DETECTION =
            "do_not_show_voice_phishing_detection_badge"
    }

    fun isNewFeatureBadgeNeeded(): Boolean {
        // A missing setting reads as 0, so the badge shows until onClick stores 1.
        val showBadge =
            Settings.Global.getInt(context.contentResolver, KEY_NOT_SHOW_NEW_FEATURE_BADGE_OF_VOICE_PHISHING_DETECTION, 0) == 0
        if (showBadge) {
            LogUtils.logInfo("CU.VoicePhishingDetectionPreference", "new feature badge on")
            return true
        }
        return false
    }

    override fun onAttached() {
        super.onAttached()
        val showBadge = isNewFeatureBadgeNeeded()
        LogUtils.logInfo("CU.VoicePhishingDetectionPreference", "needBadge : $showBadge")
        setDotVisibility(showBadge)
        if (showBadge) {
            setDotContentDescription(context.getString(StringRes.newBadgeDescription))
        }
    }

    override fun onClick() {
        super.onClick()
        // The dot stays visible until the next onAttached, since only onAttached updates it.
        Settings.Global.putInt(context.contentResolver, KEY_NOT_SHOW_NEW_FEATURE_BADGE_OF_VOICE_PHISHING_DETECTION, 1)
    }
}
