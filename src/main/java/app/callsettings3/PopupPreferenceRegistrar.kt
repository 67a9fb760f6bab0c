/*
 * Registers the call-popup preference entries with a PreferenceStorage from init, each built by
 * PreferenceInfo.Builder and passed to onSettingChanged under a CallSettingsKey.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.callsettings3.PreferenceInfo.Builder as PreferenceBuilder
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DisplayWhileUsingAppsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ShowCallsInPopupPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callpopup.CallPopupPreviewPreference

class PopupPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {

    init {
        registerPreferences()
    }

    fun registerPreferences() {
        with(preferenceStorage) {
            // The only entry here that calls both withSummary, with
            // CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN, and withEnabled.
            onSettingChanged(
                CallSettingsKey.CALL_DISPLAY_WHILE_USING_APPS,
                PreferenceBuilder(
                    CallSettingsKey.CALL_DISPLAY_WHILE_USING_APPS,
                    DisplayWhileUsingAppsPreference::class.java,
                    StringRes.display_while_using_other_apps_title
                )
                    .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                    .withEnabled()
                    .build()
            )
            // Preview entry registered with title 0, never a valid Android resource id, and no
            // builder options.
            onSettingChanged(
                CallSettingsKey.CALL_POPUP_PREVIEW,
                PreferenceBuilder(
                    CallSettingsKey.CALL_POPUP_PREVIEW,
                    CallPopupPreviewPreference::class.java,
                    0
                ).build()
            )
            // The category builder receives null as its key, while the entry is filed under
            // KEEP_DURING_CALL_CATEGORY.
            onSettingChanged(
                CallSettingsKey.KEEP_DURING_CALL_CATEGORY,
                PreferenceBuilder(null, PreferenceCategory::class.java, 0)
                    .build()
            )
            // Uses withSummaryResId with a string resource, whereas the other entries here pass a
            // class-name constant to withSummary or set no summary.
            onSettingChanged(
                CallSettingsKey.SHOW_CALLS_IN_POPUP,
                PreferenceBuilder(
                    CallSettingsKey.SHOW_CALLS_IN_POPUP,
                    ShowCallsInPopupPreference::class.java, StringRes.call_popup_show_calls_in_popup_title
                )
                    .withSummaryResId(StringRes.call_popup_show_calls_in_popup_summary)
                    .build()
            )
        }
    }
}
