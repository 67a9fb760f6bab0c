package app.res;

/** Resource ids that the code reads by name, by type as in the generated R, each backed by it. */
public final class R {
    public static final class id {
        public static final int collapsing_toolbar = com.samsung.android.app.telephonyui.R.id.collapsing_toolbar;
        public static final int container = com.samsung.android.app.telephonyui.R.id.fragment_container;
        public static final int fragment_container = com.samsung.android.app.telephonyui.R.id.fragment_container;
        public static final int gradation_option_spinner = com.samsung.android.app.telephonyui.R.id.gradation_option_spinner;
        public static final int icon_add = com.samsung.android.app.telephonyui.R.id.icon_add;
        public static final int icon_custom = com.samsung.android.app.telephonyui.R.id.icon_custom;
        public static final int icon_default = com.samsung.android.app.telephonyui.R.id.icon_default;
        public static final int layout_add = com.samsung.android.app.telephonyui.R.id.layout_add;
        public static final int layout_custom = com.samsung.android.app.telephonyui.R.id.layout_custom;
        public static final int layout_default = com.samsung.android.app.telephonyui.R.id.layout_default;
        public static final int text_gradation_option = com.samsung.android.app.telephonyui.R.id.text_gradation_option;
        public static final int linear_layout_4 = com.samsung.android.app.telephonyui.R.id.linear_layout_4;
        public static final int switchWidget1 = com.samsung.android.app.telephonyui.R.id.switchWidget1;
        public static final int description_auto = com.samsung.android.app.telephonyui.R.id.description_auto;
        public static final int add_button = com.samsung.android.app.telephonyui.R.id.add_button;
        public static final int prefix_number_list = com.samsung.android.app.telephonyui.R.id.prefix_number_list;
        public static final int add_prefix_edit = com.samsung.android.app.telephonyui.R.id.add_prefix_edit;
        public static final int add_prefix_number_edit = com.samsung.android.app.telephonyui.R.id.add_prefix_number_edit;
        public static final int add_number_edit = com.samsung.android.app.telephonyui.R.id.add_number_edit;
        public static final int edit_prefix_btnSave = com.samsung.android.app.telephonyui.R.id.edit_prefix_btnSave;
        public static final int edit_prefix_bottom_navigation = com.samsung.android.app.telephonyui.R.id.edit_prefix_bottom_navigation;
        public static final int edit_prefix_btnCancel = com.samsung.android.app.telephonyui.R.id.edit_prefix_btnCancel;
        public static final int action_save = com.samsung.android.app.telephonyui.R.id.resId2131296975;
        public static final int bottom_navigation_layout = com.samsung.android.app.telephonyui.R.id.bottom_navigation_layout;
        public static final int call_switch_greeting_edittext = com.samsung.android.app.telephonyui.R.id.call_switch_greeting_edittext;
        public static final int call_switch_greetingmsg_textcounter = com.samsung.android.app.telephonyui.R.id.call_switch_greetingmsg_textcounter;
        public static final int callgreetingmsg_text_counter = com.samsung.android.app.telephonyui.R.id.callgreetingmsg_text_counter;
        public static final int edittext_container_layout = com.samsung.android.app.telephonyui.R.id.edittext_container_layout;
        public static final int greeting_edit_text = com.samsung.android.app.telephonyui.R.id.greeting_edit_text;
        public static final int greeting_row_layout = com.samsung.android.app.telephonyui.R.id.greeting_row_layout;
        public static final int make_call_greeting_input_field = com.samsung.android.app.telephonyui.R.id.make_call_greeting_input_field;
        public static final int make_call_greeting_msg_counter = com.samsung.android.app.telephonyui.R.id.make_call_greeting_msg_counter;
        public static final int one_month_radio_button = com.samsung.android.app.telephonyui.R.id.one_month_radio_button;
        public static final int over_one_month_layout = com.samsung.android.app.telephonyui.R.id.over_one_month_layout;
        public static final int over_six_months_layout = com.samsung.android.app.telephonyui.R.id.over_six_months_layout;
        public static final int over_three_months_layout = com.samsung.android.app.telephonyui.R.id.over_three_months_layout;
        public static final int scroll_view = com.samsung.android.app.telephonyui.R.id.scroll_view;
        public static final int six_months_radio_button = com.samsung.android.app.telephonyui.R.id.six_months_radio_button;
        public static final int switch_row_layout = com.samsung.android.app.telephonyui.R.id.switch_row_layout;
        public static final int three_months_radio_button = com.samsung.android.app.telephonyui.R.id.three_months_radio_button;
        public static final int title = com.samsung.android.app.telephonyui.R.id.title;
    }

    public static final class string {
        public static final int callsettings = com.samsung.android.app.telephonyui.R.string.callsettings;
        public static final int settings = com.samsung.android.app.telephonyui.R.string.settings;
        public static final int block_numbers_title = com.samsung.android.app.telephonyui.R.string.block_numbers_title;
        public static final int block_numbers_title_sms_only = com.samsung.android.app.telephonyui.R.string.block_numbers_title_sms_only;
        public static final int block_numbers_title_voice = com.samsung.android.app.telephonyui.R.string.block_numbers_title_voice;
        public static final int no_limit_time = com.samsung.android.app.telephonyui.R.string.no_limit_time;
        public static final int match_category_0 = com.samsung.android.app.telephonyui.R.string.match_category_0;
        public static final int match_category_1 = com.samsung.android.app.telephonyui.R.string.match_category_1;
        public static final int match_category_2 = com.samsung.android.app.telephonyui.R.string.match_category_2;
        public static final int match_category_3 = com.samsung.android.app.telephonyui.R.string.match_category_3;
        public static final int category_button_name = com.samsung.android.app.telephonyui.R.string.category_button_name;
        public static final int prefix_auto_description = com.samsung.android.app.telephonyui.R.string.prefix_auto_description;
        public static final int international_auto_clarify_description = com.samsung.android.app.telephonyui.R.string.international_auto_clarify_description;
        public static final int international_cancel = com.samsung.android.app.telephonyui.R.string.international_cancel;
        public static final int international_ok = com.samsung.android.app.telephonyui.R.string.international_ok;
        public static final int international_warning_body_text = com.samsung.android.app.telephonyui.R.string.international_warning_body_text;
        public static final int international_starting_number_duplicated = com.samsung.android.app.telephonyui.R.string.international_starting_number_duplicated;
        public static final int auto_enable_blocked_by_edit_auto = com.samsung.android.app.telephonyui.R.string.auto_enable_blocked_by_edit_auto;
        public static final int storage_full = com.samsung.android.app.telephonyui.R.string.storage_full;
        public static final int prefix_name_duplicated = com.samsung.android.app.telephonyui.R.string.prefix_name_duplicated;
        public static final int cancel = com.samsung.android.app.telephonyui.R.string.cancel;
        public static final int cu_screen_call_greetings = com.samsung.android.app.telephonyui.R.string.cu_screen_call_greetings;
        public static final int delete_action_title = com.samsung.android.app.telephonyui.R.string.delete_action_title;
        public static final int delete_not_available = com.samsung.android.app.telephonyui.R.string.delete_not_available;
        public static final int delete_recordings = com.samsung.android.app.telephonyui.R.string.delete_recordings;
        public static final int no_old_recording = com.samsung.android.app.telephonyui.R.string.no_old_recording;
    }

    public static final class plurals {
        public static final int hours = com.samsung.android.app.telephonyui.R.plurals.hours;
        public static final int days = com.samsung.android.app.telephonyui.R.plurals.days;
        public static final int call_background_max_count = com.samsung.android.app.telephonyui.R.plurals.call_background_max_count;
        public static final int prefix_number_max = com.samsung.android.app.telephonyui.R.plurals.prefix_number_max;
        public static final int CallGreeting_is_Feature_Not_Supported = com.samsung.android.app.telephonyui.R.plurals.CallGreeting_is_Feature_Not_Supported;
        public static final int delete_old_recording_summary = com.samsung.android.app.telephonyui.R.plurals.delete_old_recording_summary;
        public static final int month_text = com.samsung.android.app.telephonyui.R.plurals.month_text;
    }

    public static final class xml {
        public static final int settings_list = com.samsung.android.app.telephonyui.R.xml.settings_list;
        public static final int call_settings = com.samsung.android.app.telephonyui.R.xml.call_settings;
    }

    public static final class layout {
        public static final int call_background_list = com.samsung.android.app.telephonyui.R.layout.call_background_list;
        public static final int edit_prefix_number_fragment = com.samsung.android.app.telephonyui.R.layout.edit_prefix_number_fragment;
        public static final int dialog_delete_old_recordings = com.samsung.android.app.telephonyui.R.layout.dialog_delete_old_recordings;
        public static final int screen_call_greetings = com.samsung.android.app.telephonyui.R.layout.screen_call_greetings;
    }

    public static final class color {
        public static final int background_color = com.samsung.android.app.telephonyui.R.color.background_color;
        public static final int button_positive_destructive = com.samsung.android.app.telephonyui.R.color.button_positive_destructive;
        public static final int counter_activated_color = com.samsung.android.app.telephonyui.R.color.counter_activated_color;
        public static final int edittext_background_color = com.samsung.android.app.telephonyui.R.color.edittext_background_color;
        public static final int sesl_secondary_background_color = com.samsung.android.app.telephonyui.R.color.sesl_secondary_background_color;
    }

    public static final class array {
        public static final int call_background_gradation_display_mode = com.samsung.android.app.telephonyui.R.array.call_background_gradation_display_mode;
        public static final int call_background_gradation_display_mode_for_tablet = com.samsung.android.app.telephonyui.R.array.call_background_gradation_display_mode_for_tablet;
    }

    public static final class integer {
        public static final int revert_rotation_degree = com.samsung.android.app.telephonyui.R.integer.revert_rotation_degree;
        public static final int default_rotation_degree = com.samsung.android.app.telephonyui.R.integer.default_rotation_degree;
    }

    public static final class style {
        public static final int Horizontal_Secondary = com.samsung.android.app.telephonyui.R.style.Horizontal_Secondary;
    }
}
