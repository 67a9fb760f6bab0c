package app.simcard;

/** Resource ids that the code reads by name, by type as in the generated R, each backed by it. */
public final class R {
    public static final class color {
        public static final int sec_widget_background_color = com.samsung.android.app.telephonyui.R.color.sec_widget_background_color;
    }

    public static final class drawable {
        public static final int ic_settings_cellular_add = com.samsung.android.app.telephonyui.R.drawable.ic_settings_cellular_add;
    }

    public static final class id {
        public static final int container = com.samsung.android.app.telephonyui.R.id.container;
        public static final int empty_view = com.samsung.android.app.telephonyui.R.id.empty_view;
        public static final int list_view = com.samsung.android.app.telephonyui.R.id.list_view;
    }

    public static final class layout {
        public static final int fragment_preferred_network_list = com.samsung.android.app.telephonyui.R.layout.fragment_preferred_network_list;
        public static final int preferred_network_list_item = com.samsung.android.app.telephonyui.R.layout.preferred_network_list_item;
    }

    public static final class string {
        public static final int add = com.samsung.android.app.telephonyui.R.string.add;
        public static final int esim_lock_mobile_plan_add_mobile_plan_category = com.samsung.android.app.telephonyui.R.string.esim_lock_mobile_plan_add_mobile_plan_category;
        public static final int esim_lock_mobile_plan_settings = com.samsung.android.app.telephonyui.R.string.esim_lock_mobile_plan_settings;
        public static final int multi_sim_add_mobile_plan = com.samsung.android.app.telephonyui.R.string.multi_sim_add_mobile_plan;
        public static final int multi_sim_add_mobile_plan_category = com.samsung.android.app.telephonyui.R.string.multi_sim_add_mobile_plan_category;
        public static final int multi_sim_add_mobile_plan_title = com.samsung.android.app.telephonyui.R.string.multi_sim_add_mobile_plan_title;
        public static final int multi_sim_add_plan_oda_new_plan_button_txt = com.samsung.android.app.telephonyui.R.string.multi_sim_add_plan_oda_new_plan_button_txt;
        public static final int multi_sim_add_plan_oda_old_plan_button_txt = com.samsung.android.app.telephonyui.R.string.multi_sim_add_plan_oda_old_plan_button_txt;
        public static final int multi_sim_add_plan_oda_recover_plan_button_txt = com.samsung.android.app.telephonyui.R.string.multi_sim_add_plan_oda_recover_plan_button_txt;
        public static final int multi_sim_add_plan_oda_unpark_plan_button_txt = com.samsung.android.app.telephonyui.R.string.multi_sim_add_plan_oda_unpark_plan_button_txt;
        public static final int multi_sim_change_sim_name_settings_title = com.samsung.android.app.telephonyui.R.string.multi_sim_change_sim_name_settings_title;
        public static final int multi_sim_esim_general_change_plan = com.samsung.android.app.telephonyui.R.string.multi_sim_esim_general_change_plan;
        public static final int multi_sim_esim_get_profile_from_operator = com.samsung.android.app.telephonyui.R.string.multi_sim_esim_get_profile_from_operator;
        public static final int multi_sim_general_setting_esim_on_off_status_on = com.samsung.android.app.telephonyui.R.string.multi_sim_general_setting_esim_on_off_status_on;
        public static final int multi_sim_general_setting_esim_on_off_title = com.samsung.android.app.telephonyui.R.string.multi_sim_general_setting_esim_on_off_title;
        public static final int multi_sim_general_setting_esim_title = com.samsung.android.app.telephonyui.R.string.multi_sim_general_setting_esim_title;
        public static final int multi_sim_lpa_entry_preference_title = com.samsung.android.app.telephonyui.R.string.multi_sim_lpa_entry_preference_title;
        public static final int multi_sim_oda_tranfer_esim_delay_title = com.samsung.android.app.telephonyui.R.string.multi_sim_oda_tranfer_esim_delay_title;
        public static final int multi_sim_remove_all_mobile_plans = com.samsung.android.app.telephonyui.R.string.multi_sim_remove_all_mobile_plans;
        public static final int multi_sim_remove_sim = com.samsung.android.app.telephonyui.R.string.multi_sim_remove_sim;
        public static final int multi_sim_sim_cards_esim_on_off_info = com.samsung.android.app.telephonyui.R.string.multi_sim_sim_cards_esim_on_off_info;
        public static final int multi_sim_sim_cards_on_device_category_title = com.samsung.android.app.telephonyui.R.string.multi_sim_sim_cards_on_device_category_title;
        public static final int multi_sim_sim_cards_search_esim_act_title = com.samsung.android.app.telephonyui.R.string.multi_sim_sim_cards_search_esim_act_title;
        public static final int multi_sim_suw_search_for_esim_again_title = com.samsung.android.app.telephonyui.R.string.multi_sim_suw_search_for_esim_again_title;
        public static final int multi_sim_suw_set_up_later_title = com.samsung.android.app.telephonyui.R.string.multi_sim_suw_set_up_later_title;
        public static final int multi_sim_suw_use_new_sim_card_title = com.samsung.android.app.telephonyui.R.string.multi_sim_suw_use_new_sim_card_title;
        public static final int preferred_network_list_compact = com.samsung.android.app.telephonyui.R.string.preferred_network_list_compact;
        public static final int preferred_network_list_gsm = com.samsung.android.app.telephonyui.R.string.preferred_network_list_gsm;
        public static final int preferred_network_list_utran = com.samsung.android.app.telephonyui.R.string.preferred_network_list_utran;
        public static final int preferred_network_list_wcdma = com.samsung.android.app.telephonyui.R.string.preferred_network_list_wcdma;
    }
}
