/*
 * Gathers the call settings layout and string ids into two nested holders, read as
 * CallSettingsResources.LayoutResources or StringResources fields. Each value is the matching id
 * in the generated R, so renaming or removing one of those resources breaks compilation here.
 */
package com.samsung.android.app.telephonyui.callsettings;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class CallSettingsResources {
    public static final class LayoutResources {
        public static final int preference_radio = R.layout.preference_radio;
        public static final int preference_widget_radiobutton = R.layout.preference_widget_radiobutton;
        public static final int preference_title_layout = R.layout.preference_title_layout;
    }

    /**
     * Labels for the preferred-number choice (phone, watch, always ask) and the on and off text of
     * a switch.
     */
    public static final class StringResources {
        public static final int cu_preferred_number_phone = R.string.cu_preferred_number_phone;
        public static final int cu_preferred_number_watch = R.string.cu_preferred_number_watch;
        public static final int cu_preferred_number_always_ask = R.string.cu_preferred_number_always_ask;
        public static final int switch_on_text = R.string.switch_on_text;
        public static final int switch_off_text = R.string.switch_off_text;
    }
}
