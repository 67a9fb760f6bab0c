/*
 * Lets code in this package name the app's R.string ids through one class. Each field has exactly
 * the name of the resource it reads. The values are ids assigned by the build, so they must be
 * resolved through Resources and not treated as text or stored.
 */
package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StringIds {
    /**
     * The 2G and 5G toggles read separate strings, apart from the disable_2g pair further down.
     */
    public static final int allow_2g_network = R.string.allow_2g_network;
    public static final int allow_5g_network = R.string.allow_5g_network;
    public static final int apn_settings = R.string.apn_settings;
    public static final int auto_select_network_automatically = R.string.auto_select_network_automatically;
    public static final int choose_preferred_ds_roaming_title = R.string.choose_preferred_ds_roaming_title;
    public static final int data_roaming_s_lte_summary = R.string.data_roaming_s_lte_summary;
    public static final int data_roaming_summary = R.string.data_roaming_summary;
    /**
     * The title and the summary are separate strings, so a row can show both.
     */
    public static final int disable_2g = R.string.disable_2g;
    public static final int disable_2g_summary = R.string.disable_2g_summary;
    public static final int enable_system_select = R.string.enable_system_select;
    public static final int gsm_umts_options = R.string.gsm_umts_options;
    public static final int gsm_umts_roaming_network_package = R.string.gsm_umts_roaming_network_package;
    public static final int gsm_umts_roaming_network_packages_summary = R.string.gsm_umts_roaming_network_packages_summary;
    /**
     * The _2 variant is a separate resource, and the caller chooses which of the two to show.
     */
    public static final int hybrid_domain_call = R.string.hybrid_domain_call;
    public static final int hybrid_domain_call_2 = R.string.hybrid_domain_call_2;
    /**
     * The summary is listed before the title, but each reads its own resource.
     */
    public static final int lte_fallback_mode_summary = R.string.lte_fallback_mode_summary;
    public static final int lte_fallback_mode_title = R.string.lte_fallback_mode_title;
    /**
     * The two att strings are separate resources, with att2 listed first.
     */
    public static final int mobile_data_att2_for_multisim = R.string.mobile_data_att2_for_multisim;
    public static final int mobile_data_att_for_multisim = R.string.mobile_data_att_for_multisim;
    public static final int mobile_network_preferred_network = R.string.mobile_network_preferred_network;
    public static final int ndd_data = R.string.ndd_data;
    public static final int network_and_internet_mobile_preferred_network_title = R.string.network_and_internet_mobile_preferred_network_title;
    public static final int network_expands_title = R.string.network_expands_title;
    /**
     * The phone and tablet texts are separate resources, and the caller picks one.
     */
    public static final int not_select_network_automatically_phone = R.string.not_select_network_automatically_phone;
    public static final int not_select_network_automatically_tablet = R.string.not_select_network_automatically_tablet;
    public static final int roaming = R.string.roaming;
    public static final int roaming_manual = R.string.roaming_manual;
    public static final int search_manually_for_femto_cell = R.string.search_manually_for_femto_cell;
    public static final int search_networks = R.string.search_networks;
    /**
     * Like the other title and summary pairs, these two are separate strings.
     */
    public static final int signal_strength_summary = R.string.signal_strength_summary;
    public static final int signal_strength_title = R.string.signal_strength_title;
    /**
     * The title and summary of the row whose choices come from
     * ArrayIds.status_bar_indicator_entries and status_bar_indicator_values.
     */
    public static final int status_bar_indicator = R.string.status_bar_indicator;
    public static final int status_bar_indicator_summary = R.string.status_bar_indicator_summary;
    /**
     * volte_call and volte_call_2 share volte_call_summary, the one summary resource here.
     */
    public static final int volte_call = R.string.volte_call;
    public static final int volte_call_2 = R.string.volte_call_2;
    public static final int volte_call_summary = R.string.volte_call_summary;
    /**
     * The description is a separate string from the title.
     */
    public static final int vonr_call = R.string.vonr_call;
    public static final int vonr_call_desc = R.string.vonr_call_desc;
    public static final int wifi_calling = R.string.wifi_calling;
}
