/*
 * Registers four entries with storage when constructed, in this order: SHOW_ME_SETTINGS,
 * MANAGE_BLOCK, BLOCK_ALL and USER_GUIDE. The two navigation rows carry a fragment class name
 * through withSummary, while the switch row and the user guide row carry nothing extra.
 */
package app.callsettings3

import androidx.preference.Preference
import app.callsettings3.PreferenceInfo.Builder
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.UserGuidePreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat

import app.res.StringRes

class ShowMeSettingsRegistry(val storage: CallSettingsListener) {
    init {
        registerPreferences()
    }
    fun registerPreferences() {
        // This entry uses LoggingPreference rather than a plain Preference, but points at the same
        // call settings fragment name that the au service registry uses.
        storage.onSettingChanged(
            CallSettingsKey.SHOW_ME_SETTINGS,
            Builder(
                CallSettingsKey.SHOW_ME_SETTINGS,
                LoggingPreference::class.java,
                StringRes.show_me_settings
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // This is the only entry here that names ManageBlockListFragment.className instead of the
        // call settings fragment constant.
        storage.onSettingChanged(
            CallSettingsKey.MANAGE_BLOCK,
            Builder(
                CallSettingsKey.MANAGE_BLOCK,
                Preference::class.java ,
                StringRes.manage_block
            ).withSummary(ManageBlockListFragment.className)
                .build()
        )
        // A LoggingSwitchPreferenceCompat with no summary and no withEnabled call.
        storage.onSettingChanged(
            CallSettingsKey.BLOCK_ALL,
            Builder(
                CallSettingsKey.BLOCK_ALL,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.block_all
            )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.USER_GUIDE,
            Builder(
                CallSettingsKey.USER_GUIDE,
                UserGuidePreference::class.java,
                StringRes.user_guide
            ).build()
        )
    }
}
