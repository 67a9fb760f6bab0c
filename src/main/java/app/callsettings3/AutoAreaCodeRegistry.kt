/*
 * Registers the single AUTO_AREA_CODE entry, an AutoAreaCodePreference titled by
 * StringRes.auto_area_code, with storage as soon as the registry is constructed.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.AutoAreaCodePreference

import app.callsettings3.PreferenceInfo.Builder
import app.res.StringRes

class AutoAreaCodeRegistry(val storage: CallSettingsListener) {
    init {
        registerPreferences()
    }
    fun registerPreferences() {
        // The entry is built without a summary, item ids or withEnabled, so the Builder's defaults
        // apply.
        storage.onSettingChanged(
            CallSettingsKey.AUTO_AREA_CODE,
            Builder(
                CallSettingsKey.AUTO_AREA_CODE,
                AutoAreaCodePreference::class.java,
                StringRes.auto_area_code
            ).build()
        )
    }
}
