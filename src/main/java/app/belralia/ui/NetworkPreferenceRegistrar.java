/*
 * Declares the network-settings entries: for each BelraLiaKey it builds one PreferenceItem, which
 * names the Preference class to instantiate, a string id and optional extras, and hands the pair
 * to an EntryRegistrar. The constructor does all the work, so creating a
 * NetworkPreferenceRegistrar with PreferenceFactory's registrar fills that factory's entries map.
 * Several choices are read once, at registration: the current operator, voice capability,
 * incremental scan support and tablet form. The built items keep whatever those checks returned at
 * that moment. Most SIM-2 and reversal variants get their own key but an identical item.
 */
package app.belralia.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.AccessPointNamesPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.AttDiagnosticsPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.AutoSwitchNr5GModePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.DataRoamingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.Disable2gPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.Enabled45gPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.GsmUmtsRoamingPackagesPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.LteFallBackModePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.MobileDataPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.NetworkModePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.NetworkModeSwitchPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.NetworkOperatorsPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.PreferredDataRoamingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.RoamingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SearchManuallyForFemtoCellPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SelectNetworkLegacyPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SelectNetworkOperatorPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SignalStrengthPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.StatusBarIndicatorPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SystemSelectPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.VolteCallPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.VonrCallPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.WiFiCallingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.NetworkPreferenceStrings;

import app.carrier2.DeviceFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;
import app.simcard.StringIds;

/**
 * Holds no state; its only effect is the calls it makes into the registrar it is given.
 */
public final class NetworkPreferenceRegistrar {

    /**
     * Registers everything at once, so callers such as PreferenceFactory.registerAll create the
     * object only for this side effect and then drop it.
     */
    public NetworkPreferenceRegistrar(EntryRegistrar reg) {
        registerPreferences(reg);
    }

    /**
     * Can be called again, but each call re-registers every key. With PreferenceFactory's
     * registrar, that throws on the first key when BuildInfo.isEngBuild is set and silently
     * replaces the items otherwise.
     */
    public final void registerPreferences(EntryRegistrar registrar) {
        // One variable is reassigned before each registration and passed both to register and to
        // the builder, so the map key and the item's own key match. Copying a pair of lines
        // without changing the assignment would register the previous key a second time.
        BelraLiaKey netsettingskey = BelraLiaKey.MOBILE_DATA;
        int mobileDataTitle;
        // When SalesCodeFeature reports CarrierOperator.ATT as current,
        // mobile_data_att2_for_multisim is used, otherwise mobile_data_att_for_multisim. The check
        // runs once, when the items are built, not each time the Preference is shown.
        if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
            mobileDataTitle = StringIds.mobile_data_att2_for_multisim;
        } else {
            mobileDataTitle = StringIds.mobile_data_att_for_multisim;
        }
        // The second string id comes from DialogMessageIds.getDefaultTypeMessageId(), which is
        // also resolved here at registration time rather than later.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, MobileDataPreference.class, mobileDataTitle).setTitleRes(DialogMessageIds.getDefaultTypeMessageId()).build());
        netsettingskey = BelraLiaKey.DATA_ROAMING;
        // The four DATA_ROAMING keys (primary, SIM 2 and both reversal forms) get identical items
        // and differ only in the key they are filed under.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, DataRoamingPreference.class, StringIds.roaming).setTitleRes(StringIds.data_roaming_s_lte_summary).build());
        netsettingskey = BelraLiaKey.DATA_ROAMING_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, DataRoamingPreference.class, StringIds.roaming).setTitleRes(StringIds.data_roaming_s_lte_summary).build());
        netsettingskey = BelraLiaKey.DATA_ROAMING_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, DataRoamingPreference.class, StringIds.roaming).setTitleRes(StringIds.data_roaming_s_lte_summary).build());
        netsettingskey = BelraLiaKey.DATA_ROAMING_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, DataRoamingPreference.class, StringIds.roaming).setTitleRes(StringIds.data_roaming_s_lte_summary).build());
        netsettingskey = BelraLiaKey.PREFERED_DATA_ROAMING;
        // Preferred data roaming reuses the roaming title string but has its own class and its own
        // second string id.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, PreferredDataRoamingPreference.class, StringIds.roaming).setTitleRes(StringIds.choose_preferred_ds_roaming_title).build());
        netsettingskey = BelraLiaKey.DISABLE_2G;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Disable2gPreference.class, StringIds.disable_2g).setTitleRes(StringIds.disable_2g_summary).build());
        netsettingskey = BelraLiaKey.ALLOW_5G_SERVICE;
        // The 5G and 2G allow switches share NetworkModeSwitchPreference and set no second string
        // id, so only the key and the title string differ between them.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkModeSwitchPreference.class, StringIds.allow_5g_network).build());
        netsettingskey = BelraLiaKey.ALLOW_2G_SERVICE;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkModeSwitchPreference.class, StringIds.allow_2g_network).build());
        netsettingskey = BelraLiaKey.ROAMING;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, RoamingPreference.class, StringIds.roaming_manual).setTitleRes(StringIds.data_roaming_summary).build());
        netsettingskey = BelraLiaKey.SIGNAL_STRENGTH;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, SignalStrengthPreference.class, StringIds.signal_strength_title).setTitleRes(StringIds.signal_strength_summary).build());
        netsettingskey = BelraLiaKey.PREFERRED_NETWORKS;
        // A plain Preference with no custom class. The value given to setSummary here is a
        // fragment class name, not display text. PreferenceFactory reads an item's summary field
        // back as the fragment, through setFragment in applyEntry and through getFragmentName.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Preference.class, StringIds.mobile_network_preferred_network).setSummary(PreferredNetworkFragment.FRAGMENT_NAME).build());
        netsettingskey = BelraLiaKey.VOLTE_CALL;
        // VoLTE entries take no second string id. The primary key and SIM_2_REVERSAL use
        // volte_call, while SIM_2 and REVERSAL use volte_call_2, so the reversal forms swap the
        // two titles.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VolteCallPreference.class, StringIds.volte_call).build());
        netsettingskey = BelraLiaKey.VOLTE_CALL_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VolteCallPreference.class, StringIds.volte_call_2).build());
        netsettingskey = BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VolteCallPreference.class, StringIds.volte_call).build());
        netsettingskey = BelraLiaKey.VOLTE_CALL_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VolteCallPreference.class, StringIds.volte_call_2).build());
        netsettingskey = BelraLiaKey.VONR_CALL;
        // All four VoNR keys share one title and one description string, unlike the VoLTE entries
        // above.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VonrCallPreference.class, StringIds.vonr_call).setTitleRes(StringIds.vonr_call_desc).build());
        netsettingskey = BelraLiaKey.VONR_CALL_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VonrCallPreference.class, StringIds.vonr_call).setTitleRes(StringIds.vonr_call_desc).build());
        netsettingskey = BelraLiaKey.VONR_CALL_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VonrCallPreference.class, StringIds.vonr_call).setTitleRes(StringIds.vonr_call_desc).build());
        netsettingskey = BelraLiaKey.VONR_CALL_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, VonrCallPreference.class, StringIds.vonr_call).setTitleRes(StringIds.vonr_call_desc).build());
        netsettingskey = BelraLiaKey.ENABLED_4_5G;
        // Read once into a local and reused for the four 4/5G items. voiceCapable picks
        // hybrid_domain_call when true and ndd_data when false, while all four keep
        // hybrid_domain_call_2 as their first string.
        TuiFunctionFeature functionFeature = TuiFunctionFeature.INSTANCE;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Enabled45gPreference.class, StringIds.hybrid_domain_call_2).setTitleRes(functionFeature.voiceCapable ? StringIds.hybrid_domain_call : StringIds.ndd_data).build());
        netsettingskey = BelraLiaKey.ENABLED_4_5G_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Enabled45gPreference.class, StringIds.hybrid_domain_call_2).setTitleRes(functionFeature.voiceCapable ? StringIds.hybrid_domain_call : StringIds.ndd_data).build());
        netsettingskey = BelraLiaKey.ENABLED_4_5G_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Enabled45gPreference.class, StringIds.hybrid_domain_call_2).setTitleRes(functionFeature.voiceCapable ? StringIds.hybrid_domain_call : StringIds.ndd_data).build());
        netsettingskey = BelraLiaKey.ENABLED_4_5G_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Enabled45gPreference.class, StringIds.hybrid_domain_call_2).setTitleRes(functionFeature.voiceCapable ? StringIds.hybrid_domain_call : StringIds.ndd_data).build());
        netsettingskey = BelraLiaKey.WI_FI_CALLING;
        // The four Wi-Fi calling keys are identical apart from the key, and none has a second
        // string id.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, WiFiCallingPreference.class, StringIds.wifi_calling).build());
        netsettingskey = BelraLiaKey.WI_FI_CALLING_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, WiFiCallingPreference.class, StringIds.wifi_calling).build());
        netsettingskey = BelraLiaKey.WI_FI_CALLING_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, WiFiCallingPreference.class, StringIds.wifi_calling).build());
        netsettingskey = BelraLiaKey.WI_FI_CALLING_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, WiFiCallingPreference.class, StringIds.wifi_calling).build());
        netsettingskey = BelraLiaKey.NETWORK_MODE_PREFERENCE;
        // The title comes from BelraLiaTexts per key, so each variant can resolve to its own
        // string.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.LTE_FALLBACK_MODE_BY_BATTERY_LOW;
        // Registered once, with no SIM-2 or reversal variants, like the entries that follow up to
        // the NR5G group.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, LteFallBackModePreference.class, StringIds.lte_fallback_mode_title).setTitleRes(StringIds.lte_fallback_mode_summary).build());
        netsettingskey = BelraLiaKey.NETWORK_EXPAND;
        // Like PREFERRED_NETWORKS, this is a plain Preference whose setSummary value is a fragment
        // name, here NetworkPreferenceStrings.FRAGMENT_NAME.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, Preference.class, StringIds.network_expands_title).setSummary(NetworkPreferenceStrings.FRAGMENT_NAME).build());
        netsettingskey = BelraLiaKey.SEARCH_MANUALLY_FOR_FEMTO_CELL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, SearchManuallyForFemtoCellPreference.class, StringIds.search_manually_for_femto_cell).build());
        netsettingskey = BelraLiaKey.ATT_DIAGNOSTICS;
        // The title id is looked up per key in BelraLiaTexts, as for the network mode entries.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, AttDiagnosticsPreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.CDMA_SYSTEM_SELECT;
        // CDMA and GSM system select share the class and the title string. Only CDMA also gets
        // auto_select_network_automatically as a second string id.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, SystemSelectPreference.class, StringIds.enable_system_select).setTitleRes(StringIds.auto_select_network_automatically).build());
        netsettingskey = BelraLiaKey.GSM_SYSTEM_SELECT;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, SystemSelectPreference.class, StringIds.enable_system_select).build());
        netsettingskey = BelraLiaKey.NETWORK_OPERATORS;
        // Combines a per-key title from BelraLiaTexts with a fragment name from PreferenceStrings
        // in the summary slot.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, NetworkOperatorsPreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).setSummary(PreferenceStrings.FRAGMENT_NAME).build());
        netsettingskey = BelraLiaKey.SELECT_NETWORK_OPERATOR;
        // Chosen once: SelectNetworkOperatorPreference when incremental scan is supported,
        // otherwise SelectNetworkLegacyPreference. Whatever class goes here, PreferenceFactory
        // builds it through a public constructor that takes only a Context. Without one,
        // BuildInfo.isEngBuild builds throw, and other builds show a disabled placeholder titled
        // with the key name.
        Class<? extends Preference> selectNetworkClass;
        if (TuiUtilFeature.isSupportIncrementalScan()) {
            selectNetworkClass = SelectNetworkOperatorPreference.class;
        } else {
            selectNetworkClass = SelectNetworkLegacyPreference.class;
        }
        // DeviceFeatures.INSTANCE.tablet picks the tablet or phone wording of the second string,
        // again fixed at registration.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, selectNetworkClass, StringIds.search_networks).setTitleRes(DeviceFeatures.INSTANCE.tablet ? StringIds.not_select_network_automatically_tablet : StringIds.not_select_network_automatically_phone).build());
        netsettingskey = BelraLiaKey.ACCESS_POINT_NAMES;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, AccessPointNamesPreference.class, StringIds.apn_settings).build());
        netsettingskey = BelraLiaKey.GSM_UMTS_SROAMING_CATEGORY;
        // Registered like the others, so PreferenceCategory is built through its public Context
        // constructor and is given only a title string here.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, PreferenceCategory.class, StringIds.gsm_umts_options).build());
        netsettingskey = BelraLiaKey.GSM_UMTS_ROAMING_PACKAGES;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, GsmUmtsRoamingPackagesPreference.class, StringIds.gsm_umts_roaming_network_package).setTitleRes(StringIds.gsm_umts_roaming_network_packages_summary).build());
        netsettingskey = BelraLiaKey.STATUS_BAR_INDICATOR;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, StatusBarIndicatorPreference.class, StringIds.status_bar_indicator).setTitleRes(StringIds.status_bar_indicator_summary).build());
        netsettingskey = BelraLiaKey.AUTO_SWITCH_NR5G_MODE;
        // Four NR5G auto-switch keys share one class, but each resolves its title through
        // BelraLiaTexts by key, so the variants may show different titles.
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, AutoSwitchNr5GModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.AUTO_SWITCH_NR5G_MODE_SIM_2;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, AutoSwitchNr5GModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.AUTO_SWITCH_NR5G_MODE_SIM_2_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, AutoSwitchNr5GModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
        netsettingskey = BelraLiaKey.AUTO_SWITCH_NR5G_MODE_REVERSAL;
        registrar.register(netsettingskey, new PreferenceItem.Builder(netsettingskey, AutoSwitchNr5GModePreference.class, BelraLiaTexts.getTitleResId(netsettingskey)).build());
    }
}
