package app.res;

/** Resource ids that the code reads by name, by type as in the generated R, each backed by it. */
public final class R {
    public static final class id {
        public static final int collapsing_toolbar = com.samsung.android.app.telephonyui.R.id.collapsing_toolbar;
        public static final int container = com.samsung.android.app.telephonyui.R.id.container;
        public static final int fragment_container = com.samsung.android.app.telephonyui.R.id.fragment_container;
        public static final int gradation_option_spinner = com.samsung.android.app.telephonyui.R.id.gradation_option_spinner;
        public static final int icon_add = com.samsung.android.app.telephonyui.R.id.icon_add;
        public static final int icon_custom = com.samsung.android.app.telephonyui.R.id.icon_custom;
        public static final int icon_default = com.samsung.android.app.telephonyui.R.id.icon_default;
        public static final int layout_add = com.samsung.android.app.telephonyui.R.id.layout_add;
        public static final int layout_custom = com.samsung.android.app.telephonyui.R.id.layout_custom;
        public static final int layout_default = com.samsung.android.app.telephonyui.R.id.layout_default;
        public static final int text_gradation_option = com.samsung.android.app.telephonyui.R.id.text_gradation_option;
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
    }

    public static final class plurals {
        public static final int hours = com.samsung.android.app.telephonyui.R.plurals.hours;
        public static final int days = com.samsung.android.app.telephonyui.R.plurals.days;
        public static final int call_background_max_count = com.samsung.android.app.telephonyui.R.plurals.call_background_max_count;
    }

    public static final class xml {
        public static final int settings_list = com.samsung.android.app.telephonyui.R.xml.settings_list;
        public static final int call_settings = com.samsung.android.app.telephonyui.R.xml.call_settings;
    }

    public static final class layout {
        public static final int call_background_list = com.samsung.android.app.telephonyui.R.layout.call_background_list;
    }

    public static final class color {
        public static final int background_color = com.samsung.android.app.telephonyui.R.color.background_color;
    }

    public static final class array {
        public static final int call_background_gradation_display_mode = com.samsung.android.app.telephonyui.R.array.call_background_gradation_display_mode;
        public static final int call_background_gradation_display_mode_for_tablet = com.samsung.android.app.telephonyui.R.array.call_background_gradation_display_mode_for_tablet;
    }

    public static final class integer {
        public static final int revert_rotation_degree = com.samsung.android.app.telephonyui.R.integer.revert_rotation_degree;
        public static final int default_rotation_degree = com.samsung.android.app.telephonyui.R.integer.default_rotation_degree;
    }
}
