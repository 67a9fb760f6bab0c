package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey

/**
 * Receives each preference description that a registrar registers for a settings key.
 */
interface CallSettingsListener {
    fun onSettingChanged(key: CallSettingsKey?, data: PreferenceInfo?)
}
