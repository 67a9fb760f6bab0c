package app.res;

/** Resource ids that the code reads by name, by type as in the generated R, each backed by it. */
public final class R {
    public static final class id {
        public static final int collapsing_toolbar = com.samsung.android.app.telephonyui.R.id.collapsing_toolbar;
    }

    public static final class string {
        public static final int callsettings = com.samsung.android.app.telephonyui.R.string.callsettings;
        public static final int settings = com.samsung.android.app.telephonyui.R.string.settings;
    }

    public static final class xml {
        public static final int settings_list = com.samsung.android.app.telephonyui.R.xml.settings_list;
        public static final int call_settings = com.samsung.android.app.telephonyui.R.xml.call_settings;
    }
}
