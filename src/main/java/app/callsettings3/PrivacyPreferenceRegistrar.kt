/*
 * Registers the privacy category and its permissions row in PreferenceStorage during construction.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.PermissionsPreference

class PrivacyPreferenceRegistrar(
    val preferenceStorage: PreferenceStorage
) {

    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // Unlike the other categories in these registrars, which pass 0, this one passes a real
        // title resource, privacy.
        this.preferenceStorage
            .put(
                CallSettingsKey.PRIVACY_CATEGORY,
                PreferenceInfo.Builder(
                    CallSettingsKey.PRIVACY_CATEGORY,
                    PreferenceCategory::class.java,
                    StringRes.privacy
                ).build()
            )
        // The permissions row is keyed and titled like the other rows, with no summary or enabled
        // option.
        this.preferenceStorage
            .put(
                CallSettingsKey.PERMISSIONS,
                PreferenceInfo.Builder(
                    CallSettingsKey.PERMISSIONS,
                    PermissionsPreference::class.java,
                    StringRes.permissions
                ).build()
            )
    }

}
