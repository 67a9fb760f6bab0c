package com.samsung.android.app.telephonyui.callsettings;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class CallSettingsResources {
    public static final class LayoutResources {
        public static final int preference_radio = R.layout.preference_radio;
        public static final int preference_widget_radiobutton = R.layout.preference_widget_radiobutton;
        public static final int preference_title_layout = R.layout.preference_title_layout;
    }
}
