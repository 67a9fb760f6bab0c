/*
 * Registers the about section's entries in the shared PreferenceStorage as soon as the registrar
 * is constructed: one category and two clickable rows. Each entry is stored under a
 * CallSettingsKey and described by a PreferenceInfo built from that same key, a preference class
 * and a title resource.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.AboutPhonePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ContactUsPreference

class AboutPreferenceRegistrar(
    val preferenceStorage: PreferenceStorage
) {

    /**
     * Constructing the registrar is enough to fill the storage; callers need nothing more.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // The category passes 0 as its title argument where the two rows below pass real string
        // resources.
        this.preferenceStorage
            .put(
                CallSettingsKey.CHUNKING_ABOUT_PHONE,
                PreferenceInfo.Builder(
                    CallSettingsKey.CHUNKING_ABOUT_PHONE,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.ABOUT_PHONE,
                PreferenceInfo.Builder(
                    CallSettingsKey.ABOUT_PHONE,
                    AboutPhonePreference::class.java,
                    StringRes.about_phone
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.CONTACT_US,
                PreferenceInfo.Builder(
                    CallSettingsKey.CONTACT_US,
                    ContactUsPreference::class.java,
                    StringRes.contact_us
                ).build()
            )
    }

}
