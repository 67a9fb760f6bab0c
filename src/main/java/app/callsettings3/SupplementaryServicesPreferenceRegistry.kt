/*
 * Registers the supplementary-service preference descriptions with a PreferenceStorage when an
 * instance is built: CDMA call waiting, the KT and SKT groups, caller ID, call waiting and fixed
 * dialing numbers. The init block calls registerPreferences, which runs the three register methods
 * in turn and then builds CallForwardingPreferenceRegistry and CallBarringPreferenceRegistry on
 * the same storage. Each registration hands storage.onSettingChanged a CallSettingsKey and a
 * PreferenceInfo built from that same key, a preference class and a StringRes title, optionally
 * refined with withSummary, withSummaryResId or withEnabled. Most entries come as a SIM 1 and SIM
 * 2 pair that differ only in the key. Any change to a shared title or class therefore has to be
 * made in both places.
 */
package app.callsettings3

import androidx.preference.Preference

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.Puk2RetryCountPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.KorSupplementaryServiceMultiSimPreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ShowMyCallerIdDropdownPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SupplementaryServiceCommonPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SupplementaryServiceMultiSimPreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.UnClickablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callwaiting.CallWaitingCdmaPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callwaiting.CallWaitingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers.ChangePinTwoPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers.FdnListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers.FixedDialingNumbersPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers.TurnOnFdnPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.InboxVoiceMailPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.KtSupplementaryServicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.KtVoLteCallForwardingAllOffPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.KtVoLteCallForwardingAllOnPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.KtVoLteCallForwardingConditionalOffPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.KtVoLteCallForwardingConditionalOnPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt.KtVoLteCallWaitingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

import app.res.StringRes

/**
 * storage is typed as PreferenceStorage here, and it is handed unchanged to the two nested
 * registries built in registerPreferences.
 */
class SupplementaryServicesPreferenceRegistry(val storage: PreferenceStorage) {
    /**
     * Construction alone performs all registration. Because registerPreferences is public, a
     * second call repeats every onSettingChanged call and also builds two more nested registry
     * instances.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // The calls run in a fixed order: CDMA call waiting, KT/SKT, common entries, then
        // forwarding and barring. Entries from the nested registries are therefore handed to
        // storage after everything registered in this file.
        registerCallWaitingPreferences()
        registerKtSupplementaryPreferences()
        registerCommonSupplementaryPreferences()
        // Neither registry object is kept, so the only effect they can have is what happens while
        // they are constructed with this storage.
        CallForwardingPreferenceRegistry(storage)
        CallBarringPreferenceRegistry(storage)
    }
    /**
     * Registers the CDMA call-waiting group. It adds a SIM 1 and a SIM 2 category, then, for each
     * SIM, a Preference entry whose withSummary receives the CallSettingsPreferenceFragment
     * class-name constant. For each SIM it also adds enable and disable rows that share
     * CallWaitingCdmaPreference and differ only in key and title.
     */
    fun registerCallWaitingPreferences() {
        storage.onSettingChanged(
            CallSettingsKey.CDMA_SIM1_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.CDMA_SIM1_CATEGORY,
                SupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim1_category)
                .build()
        )
        // The SIM 2 category reuses the SIM 1 category class. Only the key and the sim2_category
        // title tell the two apart.
        storage.onSettingChanged(
            CallSettingsKey.CDMA_SIM2_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.CDMA_SIM2_CATEGORY,
                SupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim2_category)
                .build()
        )
        // This entry is a plain androidx Preference rather than a logging subclass. Its
        // withSummary value is the fragment class-name constant, with no summary resource.
        storage.onSettingChanged(
            CallSettingsKey.CALL_WAITING_CDMA,
            PreferenceInfo.Builder(
                CallSettingsKey.CALL_WAITING_CDMA,
                Preference::class.java,
                StringRes.call_waiting)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )

                .build()
        )
        // The enable and disable rows use the same class, so the key and the enable or disable
        // title are the only inputs that distinguish them.
        storage.onSettingChanged(
            CallSettingsKey.CW_CDMA_ENABLE,
            PreferenceInfo.Builder(
                CallSettingsKey.CW_CDMA_ENABLE,
                CallWaitingCdmaPreference::class.java,
                StringRes.call_waiting_cdma_enable)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.CW_CDMA_DISABLE,
            PreferenceInfo.Builder(
            CallSettingsKey.CW_CDMA_DISABLE,
                CallWaitingCdmaPreference::class.java,
                StringRes.call_waiting_cdma_disable)
                .build()
        )

        // SIM 2
        storage.onSettingChanged(
            CallSettingsKey.CALL_WAITING_CDMA_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.CALL_WAITING_CDMA_SIM2,
                Preference::class.java,
                StringRes.call_waiting)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )

                .build()
        )
        // The SIM 2 rows repeat the SIM 1 enable/disable pair with _SIM2 keys and the same titles.
        // A title change must be made for both SIMs.
        storage.onSettingChanged(
            CallSettingsKey.CW_CDMA_ENABLE_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.CW_CDMA_ENABLE_SIM2,
                CallWaitingCdmaPreference::class.java,
                StringRes.call_waiting_cdma_enable)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.CW_CDMA_DISABLE_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.CW_CDMA_DISABLE_SIM2,
                CallWaitingCdmaPreference::class.java,
                StringRes.call_waiting_cdma_disable, )
                .build()
        )
    }

    /**
     * Registers the KT and SKT supplementary-service groups. It adds two entry points (normal and
     * REVERSE keys) and the SIM categories, then, for each SIM, inbox, conditional forwarding,
     * forward-all and call-waiting blocks. Each forwarding and call-waiting block follows one
     * layout: a LoggingPreference heading, an UnClickablePreference service-info row, then VoLTE
     * on and off rows titled kt_volte_on and kt_volte_off. The SIM 2 copies start after every SIM
     * 1 row.
     */
    fun registerKtSupplementaryPreferences() {
        storage.onSettingChanged(
            CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR,
            PreferenceInfo.Builder(
            CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR,
                KtSupplementaryServicePreference::class.java,
                StringRes.supplementary_service,)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        // The REVERSE key gets a description identical to SUPPLEMENTARY_SERVICE_KOR, with the same
        // class, title and withSummary value. Only the key passed to onSettingChanged differs.
        storage.onSettingChanged(
            CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR_REVERSE,
            PreferenceInfo.Builder(
                CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR_REVERSE,
                KtSupplementaryServicePreference::class.java,
                StringRes.supplementary_service,)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        // SKT categories are registered here for both SIMs, but no SKT-keyed rows follow anywhere
        // in this file.
        storage.onSettingChanged(
            CallSettingsKey.SKT_SUPPLEMENTARY_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.SKT_SUPPLEMENTARY_CATEGORY,
                KorSupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim1_category)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.SKT_SUPPLEMENTARY_SIM2_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.SKT_SUPPLEMENTARY_SIM2_CATEGORY,
                KorSupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim2_category)
                .build()
        )
        // KT_SUPPLEMENTARY_CATEGORY is the SIM 1 KT category, titled sim1_category. Its SIM 2 twin
        // is registered after all the SIM 1 KT rows below.
        storage.onSettingChanged(
            CallSettingsKey.KT_SUPPLEMENTARY_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_SUPPLEMENTARY_CATEGORY,
                KorSupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim1_category)
                .build()
        )
        // The inbox heading is a LoggingPreference whose withSummary gets the fragment class-name
        // constant. Unlike the forwarding and call-waiting headings, it has no summary resource.
        storage.onSettingChanged(
            CallSettingsKey.KT_INBOX,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_INBOX,
                LoggingPreference::class.java,
                StringRes.kt_inbox)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        // The voice-mail row has its own preference class and only a title, with no summary and no
        // enabled flag.
        storage.onSettingChanged(
            CallSettingsKey.KT_INBOX_VOICE_MAIL,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_INBOX_VOICE_MAIL,
                InboxVoiceMailPreference::class.java,
                StringRes.kt_inbox_voice_mail)
                .build()
        )
        // The forwarding and call-waiting headings call both withSummaryResId, with a string
        // resource, and withSummary, with the fragment class-name constant. Each of these builders
        // therefore carries two separate summary-related values.
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL,
                LoggingPreference::class.java,
                StringRes.kt_call_forwarding_conditional)
                .withSummaryResId(StringRes.kt_call_forwarding_conditional_summary)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        // Service-info rows use UnClickablePreference and only a title resource; there is no
        // summary and no withEnabled call.
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL_SERVICE_INFO,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL_SERVICE_INFO,
                UnClickablePreference::class.java,
                StringRes.kt_call_forwarding_conditional_service_info)
                .build()
        )
        // The VoLTE on and off rows for conditional forwarding are separate classes, one per
        // state, each paired with the matching on or off title.
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON,
                KtVoLteCallForwardingConditionalOnPreference::class.java,
                StringRes.kt_volte_on)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_OFF,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_OFF,
                KtVoLteCallForwardingConditionalOffPreference::class.java,
                StringRes.kt_volte_off)
                .build()
        )
        // The forward-all heading has the same builder chain as the conditional heading, with the
        // forward-all title and summary resources.
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_ALL,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_FORWARDING_ALL,
                LoggingPreference::class.java,
                StringRes.kt_call_forwarding_all)
                .withSummaryResId(StringRes.kt_call_forwarding_all_summary)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_ALL_SERVICE_INFO,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_FORWARDING_ALL_SERVICE_INFO,
                UnClickablePreference::class.java,
                StringRes.kt_call_forwarding_all_service_info)
                .build()
        )
        // The forward-all on and off rows also use one distinct class per state, mirroring the
        // conditional-forwarding pair.
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_ON,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_ON,
            KtVoLteCallForwardingAllOnPreference::class.java,
            StringRes.kt_volte_on)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_OFF,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_OFF,
            KtVoLteCallForwardingAllOffPreference::class.java,
            StringRes.kt_volte_off)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_WAITING,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_WAITING,
                LoggingPreference::class.java,
                StringRes.kt_call_waiting)
                .withSummaryResId(StringRes.kt_call_waiting_summary)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                )
                .build()

        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_WAITING_SERVICE_INFO,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_WAITING_SERVICE_INFO,
                UnClickablePreference::class.java,
                StringRes.kt_call_waiting_service_info)
                .build()
        )
        // Unlike the forwarding rows, call-waiting on and off share KtVoLteCallWaitingPreference.
        // The key and the on or off title are all that set the two rows apart.
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_ON,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_VOLTE_CALL_WAITING_ON,
                KtVoLteCallWaitingPreference::class.java,
                StringRes.kt_volte_on)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_OFF,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_OFF,
                KtVoLteCallWaitingPreference::class.java,
                StringRes.kt_volte_off)
                .build()
        )

        // SIM 2
        storage.onSettingChanged(
            CallSettingsKey.KT_SUPPLEMENTARY_SIM2_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_SUPPLEMENTARY_SIM2_CATEGORY,
                KorSupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim2_category)
                .build()
        )
        // The SIM 2 KT rows mirror the SIM 1 rows one for one, with _SIM2 keys, the same classes,
        // the same StringRes titles and the same summary calls.
        storage.onSettingChanged(
            CallSettingsKey.KT_INBOX_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_INBOX_SIM2,
                LoggingPreference::class.java,
                StringRes.kt_inbox)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_INBOX_VOICE_MAIL_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_INBOX_VOICE_MAIL_SIM2,
                InboxVoiceMailPreference::class.java,
                StringRes.kt_inbox_voice_mail)
                .build()
        )
        // The SIM 2 conditional-forwarding heading keeps both withSummaryResId and withSummary,
        // matching its SIM 1 counterpart.
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL_SIM2,
                LoggingPreference::class.java,
                StringRes.kt_call_forwarding_conditional)
                .withSummaryResId(StringRes.kt_call_forwarding_conditional_summary)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL_SERVICE_INFO_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.KT_CALL_FORWARDING_CONDITIONAL_SERVICE_INFO_SIM2,
                UnClickablePreference::class.java,
                StringRes.kt_call_forwarding_conditional_service_info)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON_SIM2,
                KtVoLteCallForwardingConditionalOnPreference::class.java,
                StringRes.kt_volte_on)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_OFF_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_OFF_SIM2,
                KtVoLteCallForwardingConditionalOffPreference::class.java,
                StringRes.kt_volte_off)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_ALL_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_CALL_FORWARDING_ALL_SIM2,
                LoggingPreference::class.java,
                StringRes.kt_call_forwarding_all)
                .withSummaryResId(StringRes.kt_call_forwarding_all_summary)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_FORWARDING_ALL_SERVICE_INFO_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_CALL_FORWARDING_ALL_SERVICE_INFO_SIM2,
                UnClickablePreference::class.java,
                StringRes.kt_call_forwarding_all_service_info)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_ON_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_ON_SIM2,
                KtVoLteCallForwardingAllOnPreference::class.java,
                StringRes.kt_volte_on)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_OFF_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_FORWARDING_ALL_OFF_SIM2,
                KtVoLteCallForwardingAllOffPreference::class.java,
                StringRes.kt_volte_off)
                .build()
        )
        // The SIM 2 call-waiting block ends with the same shared KtVoLteCallWaitingPreference pair
        // as SIM 1.
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_WAITING_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_CALL_WAITING_SIM2,
                LoggingPreference::class.java,
                StringRes.kt_call_waiting)
                .withSummaryResId(StringRes.kt_call_waiting_summary)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()

        )
        storage.onSettingChanged(
            CallSettingsKey.KT_CALL_WAITING_SERVICE_INFO_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_CALL_WAITING_SERVICE_INFO_SIM2,
                UnClickablePreference::class.java,
                StringRes.kt_call_waiting_service_info)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_ON_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_ON_SIM2,
                KtVoLteCallWaitingPreference::class.java,
                StringRes.kt_volte_on)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_OFF_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.KT_VOLTE_CALL_WAITING_OFF_SIM2,
                KtVoLteCallWaitingPreference::class.java,
                StringRes.kt_volte_off)
                .build()
        )
    }

    /* common */
    fun registerCommonSupplementaryPreferences() {
        // The common supplementary entry point and its REVERSE twin get identical descriptions.
        // Both use SupplementaryServiceCommonPreference and the fragment class-name constant, so
        // only the key differs.
        storage.onSettingChanged(
            CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON,
            PreferenceInfo.Builder(
                CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON,
                SupplementaryServiceCommonPreference::class.java,
                StringRes.supplementary_service)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,

                )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON_REVERSE,
            PreferenceInfo.Builder(
                CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON_REVERSE,
                SupplementaryServiceCommonPreference::class.java,
                StringRes.supplementary_service)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        // SIM1_CATEGORY and SIM2_CATEGORY reuse SupplementaryServiceMultiSimPreferenceCategory,
        // the class also used for the CDMA SIM categories, under different keys.
        storage.onSettingChanged(
            CallSettingsKey.SIM1_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.SIM1_CATEGORY,
                SupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim1_category,)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.SIM2_CATEGORY,
            PreferenceInfo.Builder(
                CallSettingsKey.SIM2_CATEGORY,
                SupplementaryServiceMultiSimPreferenceCategory::class.java,
                StringRes.sim2_category)
                .build()
        )
        // The two caller ID dropdowns, this one and its SIM 2 twin below, are the only entries in
        // this file that call withEnabled. Both also set the show_my_caller_id_summary resource.
        storage.onSettingChanged(
            CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN,
            PreferenceInfo.Builder(
                CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN,
                ShowMyCallerIdDropdownPreference::class.java,
                StringRes.show_my_caller_id)
                .withSummaryResId(StringRes.show_my_caller_id_summary)
                .withEnabled()
                .build()
        )
        // SIM2
        storage.onSettingChanged(
            CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN_SIM2,
                ShowMyCallerIdDropdownPreference::class.java,
                StringRes.show_my_caller_id)
                .withSummaryResId(StringRes.show_my_caller_id_summary)
                .withEnabled()
                .build()
        )
        // This call-waiting entry uses CallWaitingPreference with only a title. It is distinct
        // from the CDMA call-waiting rows, which registerCallWaitingPreferences registers under
        // their own keys.
        storage.onSettingChanged(
            CallSettingsKey.CALL_WAITING,
            PreferenceInfo.Builder(
                CallSettingsKey.CALL_WAITING,
                CallWaitingPreference::class.java,
                StringRes.call_waiting)
                .build()
        )
        // SIM2
        storage.onSettingChanged(
            CallSettingsKey.CALL_WAITING_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.CALL_WAITING_SIM2,
                CallWaitingPreference::class.java,
                StringRes.call_waiting)
                .build()
        )

        // The fixed dialing number entries, under both the plain and the CDMA keys, pass
        // Puk2RetryCountPreferenceFragment.className to withSummary instead of the
        // CallSettingsPreferenceFragment constant used elsewhere in this file.
        storage.onSettingChanged(
            CallSettingsKey.FIXED_DIALING_NUMBERS,
            PreferenceInfo.Builder(
                CallSettingsKey.FIXED_DIALING_NUMBERS,
                FixedDialingNumbersPreference::class.java,
                StringRes.fixed_dialing_numbers)
                .withSummary(Puk2RetryCountPreferenceFragment.className)
                .build()
        )

        // The CDMA key gets the same class, title and withSummary value as FIXED_DIALING_NUMBERS.
        // The two descriptions differ only in key.
        storage.onSettingChanged(
            CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA,
            PreferenceInfo.Builder(
            CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA,
                FixedDialingNumbersPreference::class.java,
                StringRes.fixed_dialing_numbers)
                .withSummary(Puk2RetryCountPreferenceFragment.className)
                .build()
        )

        // The turn-on-FDN entry passes 0 where the other entries pass a StringRes title, and it
        // sets no summary.
        storage.onSettingChanged(
            CallSettingsKey.TURN_ON_FDN,
            PreferenceInfo.Builder(
            CallSettingsKey.TURN_ON_FDN, TurnOnFdnPreference::class.java, 0).build()
        )

        // Change PIN2 carries a summary resource but no withSummary value.
        storage.onSettingChanged(
            CallSettingsKey.CHANGE_PIN_TWO,
            PreferenceInfo.Builder(
            CallSettingsKey.CHANGE_PIN_TWO,
                ChangePinTwoPreference::class.java,
                StringRes.change_pin2, )
                .withSummaryResId(StringRes.change_pin2_summary)
                .build()
        )
        // The FDN list calls withSummary with FdnListFragment.TAG rather than a class-name
        // constant, alongside the fdn_list_summary resource.
        storage.onSettingChanged(
            CallSettingsKey.FDN_LIST,
            PreferenceInfo.Builder(
                CallSettingsKey.FDN_LIST,
                FdnListPreference::class.java,
                StringRes.fdn_list)
                .withSummaryResId(StringRes.fdn_list_summary)
                .withSummary(FdnListFragment.TAG)
                .build()
        )


        //SIM2
        storage.onSettingChanged(
            CallSettingsKey.FIXED_DIALING_NUMBERS_SIM2,
            PreferenceInfo.Builder(
            CallSettingsKey.FIXED_DIALING_NUMBERS_SIM2,
                FixedDialingNumbersPreference::class.java,
                StringRes.fixed_dialing_numbers)
                .withSummary(Puk2RetryCountPreferenceFragment.className)
                .build()
        )
        // The SIM 2 CDMA FDN entry repeats the SIM 1 CDMA entry, including the
        // Puk2RetryCountPreferenceFragment.className value.
        storage.onSettingChanged(
            CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA_SIM2,
                FixedDialingNumbersPreference::class.java,
                StringRes.fixed_dialing_numbers)
                .withSummary(Puk2RetryCountPreferenceFragment.className)
                .build()
        )
        // SIM 2 turn-on-FDN also passes 0 as its title argument, matching the SIM 1 entry.
        storage.onSettingChanged(
            CallSettingsKey.TURN_ON_FDN_SIM2,
            PreferenceInfo.Builder(CallSettingsKey.TURN_ON_FDN_SIM2,
                TurnOnFdnPreference::class.java,
                0)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.CHANGE_PIN_TWO_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.CHANGE_PIN_TWO_SIM2,
                ChangePinTwoPreference::class.java,
                StringRes.change_pin2,
            )
                .withSummaryResId(StringRes.change_pin2_summary)
                .build()
        )
        // The SIM 2 FDN list mirrors the SIM 1 entry, using the same summary resource and
        // FdnListFragment.TAG.
        storage.onSettingChanged(
            CallSettingsKey.FDN_LIST_SIM2,
            PreferenceInfo.Builder(
                CallSettingsKey.FDN_LIST_SIM2,
                FdnListPreference::class.java,
                StringRes.fdn_list,
            )
                .withSummaryResId(StringRes.fdn_list_summary)
                .withSummary(FdnListFragment.TAG)
                .build()
        )
    }
}
