/*
 * Registers two entries with the CallSettingsListener as soon as it is constructed: a category
 * keyed CHUNKING_LABS and a LabsPreference keyed LABS.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.LabsPreference

import app.res.StringRes

class LabsRegistrar(val storage: CallSettingsListener) {
    init { registerLabsPreferences() }
    fun registerLabsPreferences() {
        with(storage) {
            // The category passes 0 as titleResId, which is not a valid Android resource id, while
            // the LABS entry gets a real title. Neither entry has a summary.
            onSettingChanged(
                CallSettingsKey.CHUNKING_LABS,
                PreferenceInfo.Builder(
                    key = CallSettingsKey.CHUNKING_LABS,
                    widgetType = PreferenceCategory::class.java,
                    titleResId = 0,
                ).build(),
            )
            onSettingChanged(
                CallSettingsKey.LABS,
                PreferenceInfo.Builder(
                    key = CallSettingsKey.LABS,
                    widgetType = LabsPreference::class.java,
                    titleResId = StringRes.labs,
                ).build(),
            )
        }
    }
}
