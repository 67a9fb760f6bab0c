/*
 * Registers the Wi-Fi calling preferences into the shared PreferenceStorage when the registrar is
 * constructed, with separate keys for the first and second SIM. None of the six entries has a
 * title resource. Only the two unified entries call withEnabled.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling.WifiCallingDuosPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling.WifiCallingRoamingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling.WifiCallingSwitchPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling.WifiCallingUnifiedPreference

class WifiCallingPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {
    /**
     * The constructor property is assigned before this init block, so registration can use
     * preferenceStorage immediately.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // WifiCallingSwitchPreference backs both the first SIM key here and the SIM2 key below,
        // each as a separate registration.
        this.preferenceStorage.register(
                CallSettingsKey.WIFI_CALLING_SWITCH,
                CallSettingsData.PreferenceBuilder<WifiCallingSwitchPreference?>(
                        CallSettingsKey.WIFI_CALLING_SWITCH,
                        WifiCallingSwitchPreference::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.WIFI_CALLING_SWITCH_SIM2,
                CallSettingsData.PreferenceBuilder<WifiCallingSwitchPreference?>(
                        CallSettingsKey.WIFI_CALLING_SWITCH_SIM2,
                        WifiCallingSwitchPreference::class.java,
                        0
                )
                        .build()
        )
        // The DUOS entry has a single key and no SIM2 counterpart in this registrar.
        this.preferenceStorage.register(
                CallSettingsKey.WIFI_CALLING_DUOS,
                CallSettingsData.PreferenceBuilder<WifiCallingDuosPreference?>(
                        CallSettingsKey.WIFI_CALLING_DUOS,
                        WifiCallingDuosPreference::class.java,
                        0
                )
                        .build()
        )
        // WifiCallingUnifiedPreference is likewise registered for both SIMs, and both
        // registrations call withEnabled.
        this.preferenceStorage.register(
                CallSettingsKey.WIFI_CALLING_UNIFIED,
                CallSettingsData.PreferenceBuilder<WifiCallingUnifiedPreference>(
                        CallSettingsKey.WIFI_CALLING_UNIFIED,
                        WifiCallingUnifiedPreference::class.java,
                        0
                )
                        .withEnabled()
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.WIFI_CALLING_UNIFIED_SIM2,
                CallSettingsData.PreferenceBuilder<WifiCallingUnifiedPreference>(
                        CallSettingsKey.WIFI_CALLING_UNIFIED_SIM2,
                        WifiCallingUnifiedPreference::class.java,
                        0
                )
                        .withEnabled()
                        .build()
        )
        // Roaming is registered once, with no SIM2 key and without withEnabled.
        this.preferenceStorage.register(
                CallSettingsKey.WIFI_CALLING_ROAMING,
                CallSettingsData.PreferenceBuilder<WifiCallingRoamingPreference?>(
                        CallSettingsKey.WIFI_CALLING_ROAMING,
                        WifiCallingRoamingPreference::class.java,
                        0
                )
                        .build()
        )
    }
}
