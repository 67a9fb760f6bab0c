/*
 * Registers the entries of the HD voice hidden menu with a CallSettingsListener. For each key it
 * builds a PreferenceInfo holding that same key, the widget class to create, a title string
 * resource and, for most entries, a summary, then passes it to onSettingChanged. Registration runs
 * from the constructor, so creating a registrar is all a caller does. The calls go out in the
 * written order: top-level entries first, then the operator and per-SIM category entries.
 */
package app.callsettings3

import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DisplayTheStatusOfHdVoicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.MultiSimInvisiblePreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu.OutgoingHdVoiceSettingsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu.Use5GNetworkWhenAvailablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu.UseHdVoicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu.UseLteNetworkWhenAvailablePreference

import app.res.StringRes

class HdVoiceHiddenMenuRegistrar(val storage: CallSettingsListener) {
    /**
     * Runs the whole registration once per construction. An explicit later call to
     * registerHdVoicePreferences sends all fifteen entries to onSettingChanged again under the
     * same keys.
     */
    init { registerHdVoicePreferences() }
    fun registerHdVoicePreferences() {

        // The summary here is passed as a string through withSummary, namely the fully qualified
        // class name of CallSettingsPreferenceFragment. The other entries with a summary pass
        // resource ids through withSummaryResId instead.
        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU,
            widgetType = Preference::class.java,
            titleResId = StringRes.hd_voice_hidden_menu).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build());

        // The SIM 1 and SIM 2 variants share the widget class, title and summary ids and differ
        // only in key, so anything that tells the two apart has to go by the key. Both use
        // hd_voice_hidden_menu as their title.
        storage.onSettingChanged(CallSettingsKey.OUTGOING_HD_VOICE_SETTINGS, PreferenceInfo.Builder(
            key = CallSettingsKey.OUTGOING_HD_VOICE_SETTINGS,
            widgetType = OutgoingHdVoiceSettingsPreference::class.java,
            titleResId = StringRes.hd_voice_hidden_menu).withSummaryResId(StringRes.outgoing_hd_voice_settings_summary).build());


        storage.onSettingChanged(CallSettingsKey.OUTGOING_HD_VOICE_SETTINGS_SIM2, PreferenceInfo.Builder(
            key = CallSettingsKey.OUTGOING_HD_VOICE_SETTINGS_SIM2,
            widgetType = OutgoingHdVoiceSettingsPreference::class.java,
            titleResId = StringRes.hd_voice_hidden_menu).withSummaryResId(StringRes.outgoing_hd_voice_settings_summary).build());


        // Registered under a single key with no SIM 2 variant, as is the LTE entry further down.
        storage.onSettingChanged(CallSettingsKey.DISPLAY_THE_STATUS_OF_HD_VOICE_FOR_HIDDEN, PreferenceInfo.Builder(
            key = CallSettingsKey.DISPLAY_THE_STATUS_OF_HD_VOICE_FOR_HIDDEN,
            widgetType = DisplayTheStatusOfHdVoicePreference::class.java,
            titleResId = StringRes.display_hd_voice_status).withSummaryResId(StringRes.display_hd_voice_status_summary).build());

        // USE_HD_VOICE and USE_HD_VOICE_SIM2 both build UseHdVoicePreference widgets with
        // identical title and summary ids.
        storage.onSettingChanged(CallSettingsKey.USE_HD_VOICE, PreferenceInfo.Builder(
            key = CallSettingsKey.USE_HD_VOICE,
            widgetType = UseHdVoicePreference::class.java,
            titleResId = StringRes.use_hd_voice).withSummaryResId(StringRes.use_hd_voice_summary).build());


        storage.onSettingChanged(CallSettingsKey.USE_HD_VOICE_SIM2, PreferenceInfo.Builder(
            key = CallSettingsKey.USE_HD_VOICE_SIM2,
            widgetType = UseHdVoicePreference::class.java,
            titleResId = StringRes.use_hd_voice).withSummaryResId(StringRes.use_hd_voice_summary).build());

        // LTE has one key here, while the 5G entry that follows also registers a SIM 2 key.
        storage.onSettingChanged(CallSettingsKey.USE_LTE_NETWORK_WHEN_AVAILABLE, PreferenceInfo.Builder(
            key = CallSettingsKey.USE_LTE_NETWORK_WHEN_AVAILABLE,
            widgetType = UseLteNetworkWhenAvailablePreference::class.java,
            titleResId = StringRes.use_lte_network_when_available).withSummaryResId(StringRes.use_lte_network_when_available_summary).build());

        storage.onSettingChanged(CallSettingsKey.USE_5G_NETWORK_WHEN_AVAILABLE, PreferenceInfo.Builder(
            key = CallSettingsKey.USE_5G_NETWORK_WHEN_AVAILABLE,
            widgetType = Use5GNetworkWhenAvailablePreference::class.java,
            titleResId = StringRes.use_5g_network_when_available).withSummaryResId(StringRes.use_5g_network_when_available_summary).build());


        storage.onSettingChanged(CallSettingsKey.USE_5G_NETWORK_WHEN_AVAILABLE_SIM2, PreferenceInfo.Builder(
            key = CallSettingsKey.USE_5G_NETWORK_WHEN_AVAILABLE_SIM2,
            widgetType = Use5GNetworkWhenAvailablePreference::class.java,
            titleResId = StringRes.use_5g_network_when_available).withSummaryResId(StringRes.use_5g_network_when_available_summary).build());

        // Category entries carry only a title and no summary. The two operator groups use a plain
        // PreferenceCategory, while the four per-SIM groups below use
        // MultiSimInvisiblePreferenceCategory.
        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_SKT_CATEGORY, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_SKT_CATEGORY,
            widgetType = PreferenceCategory::class.java,
            titleResId = StringRes.skt_category).build(),);

        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_KT_CATEGORY, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_KT_CATEGORY,
            widgetType = PreferenceCategory::class.java,
            titleResId = StringRes.kt_category).build(),);

        // SKT and KT each get a SIM 1 and a SIM 2 category. The KT pair reuses the sim1_category
        // and sim2_category titles of the SKT pair, so only the keys distinguish the four.
        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_SKT_SIM1_CATEGORY, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_SKT_SIM1_CATEGORY,
            widgetType = MultiSimInvisiblePreferenceCategory::class.java,
            titleResId = StringRes.sim1_category).build(),);

        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_SKT_SIM2_CATEGORY, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_SKT_SIM2_CATEGORY,
            widgetType = MultiSimInvisiblePreferenceCategory::class.java,
            titleResId = StringRes.sim2_category).build(),);

        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_KT_SIM1_CATEGORY, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_KT_SIM1_CATEGORY,
            widgetType = MultiSimInvisiblePreferenceCategory::class.java,
            titleResId = StringRes.sim1_category).build(),);

        storage.onSettingChanged(CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_KT_SIM2_CATEGORY, PreferenceInfo.Builder(
            key = CallSettingsKey.KOR_HD_VOICE_HIDDEN_MENU_KT_SIM2_CATEGORY,
            widgetType = MultiSimInvisiblePreferenceCategory::class.java,
            titleResId = StringRes.sim2_category).build(),);
    }
}
