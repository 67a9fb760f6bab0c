/*
 * Registers the single advanced calling message entry in PreferenceStorage on construction,
 * choosing its title resource from the current carrier operator.
 */
package app.callsettings3

import app.carrier2.SalesCodeFeature
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.AdvancedCallingMessagePreference

class AdvancedCallingPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {

    init {
        registerPreferences()
    }

    /**
     * The operator is checked once, during construction, so the chosen title stays fixed unless
     * registerPreferences runs again.
     */
    fun registerPreferences() {
        // TMO, ATT, ZTM and ZTO use their own title.
        val stringRes: Int =
            if (!SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ZTM.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ZTO.isCurrentOperator()) {
                StringRes.advanced_calling_message
            } else {
                // Reached when any one of the four operators is current. On ATT, for example, the
                // second negation is false, so the whole condition is false.
                StringRes.advanced_calling_message_carrier
            }
        this.preferenceStorage.put(
            CallSettingsKey.ADVANCED_CALLING_MESSAGE,
            PreferenceInfo.Builder(
                CallSettingsKey.ADVANCED_CALLING_MESSAGE,
                AdvancedCallingMessagePreference::class.java,
                stringRes
            ).build()
        )
    }

}
