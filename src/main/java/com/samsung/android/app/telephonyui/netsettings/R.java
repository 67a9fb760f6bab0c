package com.samsung.android.app.telephonyui.netsettings;

/** The network-settings module's resource ids that its rows read by name, backed by the app's generated R. */
public final class R {
    public static final class layout {
        public static final int widget_radiobutton = com.samsung.android.app.telephonyui.R.layout.preference_widget_radiobutton;
        public static final int preference_empty_layout = com.samsung.android.app.telephonyui.R.layout.preference_empty_layout;
        public static final int nu_preference_title_layout = com.samsung.android.app.telephonyui.R.layout.preference_title_layout;
        public static final int preference_sub_text_layout = com.samsung.android.app.telephonyui.R.layout.preference_sub_text_layout;
        public static final int nu_list_view_layout = com.samsung.android.app.telephonyui.R.layout.nu_list_view_layout;
        public static final int list_item_radio_button_layout = com.samsung.android.app.telephonyui.R.layout.list_item_radio_button_layout;
        public static final int set_up_mobile_plan_layout = com.samsung.android.app.telephonyui.R.layout.set_up_mobile_plan_layout;
    }

    public static final class id {
        public static final int nu_list_view = com.samsung.android.app.telephonyui.R.id.nu_list_view;
        public static final int button = com.samsung.android.app.telephonyui.R.id.button;
        public static final int network_name = com.samsung.android.app.telephonyui.R.id.network_name;
        public static final int summary_text = com.samsung.android.app.telephonyui.R.id.summary_text;
        public static final int title_text = com.samsung.android.app.telephonyui.R.id.title_text;
        public static final int body_text = com.samsung.android.app.telephonyui.R.id.body_text;
        public static final int btn_next = com.samsung.android.app.telephonyui.R.id.btn_next;
    }

    public static final class attr {
        public static final int roundedCornerColor = com.samsung.android.app.telephonyui.R.attr.roundedCornerColor;
    }

    public static final class string {
        public static final int connect_to_mobile_title = com.samsung.android.app.telephonyui.R.string.connect_to_mobile_title;
        public static final int connect_to_mobile_body = com.samsung.android.app.telephonyui.R.string.connect_to_mobile_body;
        public static final int add_cellular_plan = com.samsung.android.app.telephonyui.R.string.add_cellular_plan;
        public static final int nu_loading = com.samsung.android.app.telephonyui.R.string.nu_loading;
    }
}
