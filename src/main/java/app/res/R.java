package app.res;

/** Resource ids that the code reads by name, by type as in the generated R, each backed by it. */
public final class R {
    public static final class id {
        public static final int collapsing_toolbar = com.samsung.android.app.telephonyui.R.id.collapsing_toolbar;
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
    }

    public static final class xml {
        public static final int settings_list = com.samsung.android.app.telephonyui.R.xml.settings_list;
        public static final int call_settings = com.samsung.android.app.telephonyui.R.xml.call_settings;
    }
}
