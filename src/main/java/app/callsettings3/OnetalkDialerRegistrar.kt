/*
 * Registers a single ONETALK_DIALER_SETTINGS entry with the listener during construction.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.OnetalkDialerSettingsPreferene

import app.res.StringRes

class OnetalkDialerRegistrar(val storage: CallSettingsListener) {
    init { registerOnetalkPreferences() }
    fun registerOnetalkPreferences() {
        // Built from the key, the widget class and the onetalk_dialer_settings title only, with no
        // summary.
        storage.onSettingChanged(CallSettingsKey.ONETALK_DIALER_SETTINGS, PreferenceInfo.Builder(
            key = CallSettingsKey.ONETALK_DIALER_SETTINGS,
            widgetType = OnetalkDialerSettingsPreferene::class.java,
            titleResId = StringRes.onetalk_dialer_settings).build())
    }
}
