/*
 * Registers SELECT_CALLING_MODE as an enabled SelectCallingModePreference titled by
 * StringRes.select_calling_mode, pushing it to storage as soon as the registry is constructed.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SelectCallingModePreference

import app.callsettings3.PreferenceInfo.Builder
import app.res.StringRes

class SelectCallingModeRegistry(val storage: CallSettingsListener)  {
    init {
        registerPreferences()
    }
    fun registerPreferences() {
        storage.onSettingChanged(CallSettingsKey.SELECT_CALLING_MODE, Builder(CallSettingsKey.SELECT_CALLING_MODE, SelectCallingModePreference::class.java, StringRes.select_calling_mode).withEnabled().build())
    }
}
