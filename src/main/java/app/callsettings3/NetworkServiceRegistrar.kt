/*
 * Registers one NETWORK_SERVICE_AND_ROAMING entry with the listener during construction.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.NetworkServiceAndRoamingPreference

class NetworkServiceRegistrar(val storage: CallSettingsListener) {
    init { registerNetworkPreferences() }
    fun registerNetworkPreferences() {
        // The title resource id is 0 and no summary is set; only the key and widget class are
        // given.
        storage.onSettingChanged(CallSettingsKey.NETWORK_SERVICE_AND_ROAMING, PreferenceInfo.Builder(
            key = CallSettingsKey.NETWORK_SERVICE_AND_ROAMING,
            widgetType = NetworkServiceAndRoamingPreference::class.java,
            titleResId = 0).build())
    }
}
