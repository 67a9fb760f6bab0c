package app.res;

/** Resource ids that the code reads by name, by type as in the generated R, each backed by it. */
public final class R {
    public static final class id {
        public static final int collapsing_toolbar = com.samsung.android.app.telephonyui.R.id.collapsing_toolbar;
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
    }

    public static final class plurals {
        public static final int hours = com.samsung.android.app.telephonyui.R.plurals.hours;
        public static final int days = com.samsung.android.app.telephonyui.R.plurals.days;
        public static final int prefix_number_max = com.samsung.android.app.telephonyui.R.plurals.prefix_number_max;
    }

    public static final class xml {
        public static final int settings_list = com.samsung.android.app.telephonyui.R.xml.settings_list;
        public static final int call_settings = com.samsung.android.app.telephonyui.R.xml.call_settings;
    }

    public static final class layout {
        public static final int edit_prefix_number_fragment = com.samsung.android.app.telephonyui.R.layout.edit_prefix_number_fragment;
    }

    public static final class color {
        public static final int background_color = com.samsung.android.app.telephonyui.R.color.background_color;
    }
}
