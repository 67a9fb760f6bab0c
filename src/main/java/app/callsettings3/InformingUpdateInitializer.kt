/*
 * Registers a preference entry for the informing-new-app-updates key as soon as an instance is
 * constructed. It passes the key and an entry built from the key, the InformingUpdatePreference
 * class and 0 to the given listener's onSettingChanged.
 */
package app.callsettings3

import app.callsettings3.PreferenceInfo.Builder as PreferenceInfoBuilder
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.informingupdates.InformingUpdatePreference

class InformingUpdateInitializer constructor(private val storage: CallSettingsListener) {
    init {
        // Runs on construction, so creating the object is enough to register the entry.
        registerInformingUpdates()
    }

    fun registerInformingUpdates() {
        storage.onSettingChanged(
            CallSettingsKey.INFORMING_NEW_APP_UPDATES, PreferenceInfoBuilder(
                CallSettingsKey.INFORMING_NEW_APP_UPDATES,
                InformingUpdatePreference::class.java,
                0
            )
                .build()
        )
    }
}
