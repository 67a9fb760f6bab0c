/*
 * Registers one quick decline messages row in PreferenceStorage on construction, using the generic
 * LoggingPreference class.
 */
package app.callsettings3

import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

class QuickDeclinePreferenceRegistrar(
    val preferenceStorage: PreferenceStorage
) {

    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // withSummary gets QuickDeclineMessagesFragment.TAG, whereas the other registrars pass the
        // settings fragment's fully qualified class name.
        this.preferenceStorage
            .put(
                CallSettingsKey.QUICK_DECLINE_MESSAGES,
                PreferenceInfo.Builder(
                    CallSettingsKey.QUICK_DECLINE_MESSAGES,
                    LoggingPreference::class.java,
                    StringRes.quick_decline_messages
                ).withSummary(
                    QuickDeclineMessagesFragment.TAG
                ).build()
            )
    }

}
