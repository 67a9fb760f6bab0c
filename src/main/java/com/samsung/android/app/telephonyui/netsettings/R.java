package com.samsung.android.app.telephonyui.netsettings;

/** The network-settings module's resource ids that its rows read by name, backed by the app's generated R. */
public final class R {
    public static final class layout {
        public static final int widget_radiobutton = com.samsung.android.app.telephonyui.R.layout.preference_widget_radiobutton;
        public static final int preference_empty_layout = com.samsung.android.app.telephonyui.R.layout.preference_empty_layout;
        public static final int nu_preference_title_layout = com.samsung.android.app.telephonyui.R.layout.preference_title_layout;
        public static final int preference_sub_text_layout = com.samsung.android.app.telephonyui.R.layout.preference_sub_text_layout;
    }
}
