/*
 * Registers the call layout screen's preferences into the shared PreferenceStorage as soon as the
 * registrar is constructed, one entry per CallSettingsKey. Each entry pairs a key with a
 * preference class and a title string. The description and rounded-corner category instead pass a
 * null builder key and a 0 title. The caller information summary is chosen once, at registration,
 * from whether the device is a tablet.
 */
package app.callsettings3

import app.context.AppContext
import app.res.StringRes
import app.util2.PackageUtil
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.CallLayoutDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.SelectProfilePicturePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.ShowCallerInformationSwitchPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.ShowContactsNumbersInCallSwitchPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

class CallLayoutPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {
    /**
     * Kotlin assigns the constructor property before init blocks run, so registerPreferences can
     * use preferenceStorage here. Constructing the registrar is all a caller has to do.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // withSummary is given the call settings fragment's class name, and only this entry calls
        // it.
        this.preferenceStorage.register(
                CallSettingsKey.CALL_LAYOUT,
                CallSettingsData.PreferenceBuilder<LoggingPreference>(
                        CallSettingsKey.CALL_LAYOUT,
                        LoggingPreference::class.java,
                        StringRes.CALL_LAYOUT_TITLE
                )
                        .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                        .build()
        )
        // The description and rounded-corner category entries use a null key and a 0 title
        // resource, unlike the titled entries below.
        this.preferenceStorage.register(
                CallSettingsKey.CALL_LAYOUT_DESCRIPTION,
                CallSettingsData.PreferenceBuilder<CallLayoutDescriptionPreference?>(
                        null,
                        CallLayoutDescriptionPreference::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CALL_LAYOUT_ROUNDED_CORNER_CATEGORY,
                CallSettingsData.PreferenceBuilder<RoundedCornerTopCategory?>(
                        null,
                        RoundedCornerTopCategory::class.java,
                        0
                )
                        .build()
        )
        // Caller information is the only entry here that calls withEnabled.
        this.preferenceStorage.register(
                CallSettingsKey.CALLER_INFORMATION,
                CallSettingsData.PreferenceBuilder<SelectProfilePicturePreference>(
                        CallSettingsKey.CALLER_INFORMATION,
                        SelectProfilePicturePreference::class.java,
                        StringRes.CALLER_INFORMATION_TITLE
                )
                        .withEnabled()
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.SHOW_CONTACTS_NUMBERS_IN_CALLS,
                CallSettingsData.PreferenceBuilder<ShowContactsNumbersInCallSwitchPreference?>(
                        CallSettingsKey.SHOW_CONTACTS_NUMBERS_IN_CALLS,
                        ShowContactsNumbersInCallSwitchPreference::class.java,
                        StringRes.SHOW_CONTACTS_NUMBERS_TITLE
                )
                        .build()
        )
        // The summary resource is picked when this runs: isTablet true gives
        // CALLER_INFORMATION_SUMMARY_TABLET and false gives the phone summary. This code does not
        // re-evaluate the choice later.
        this.preferenceStorage.register(
                CallSettingsKey.SHOW_CALLER_INFORMATION,
                CallSettingsData.PreferenceBuilder<ShowCallerInformationSwitchPreference?>(
                        CallSettingsKey.SHOW_CALLER_INFORMATION,
                        ShowCallerInformationSwitchPreference::class.java,
                        StringRes.SHOW_CALLER_INFORMATION_TITLE
                )
                        .withSummaryResId(
                                if (PackageUtil.isTablet(AppContext.getContext())) StringRes.CALLER_INFORMATION_SUMMARY_TABLET else StringRes.CALLER_INFORMATION_SUMMARY_PHONE
                        )
                        .build()
        )
    }
}
