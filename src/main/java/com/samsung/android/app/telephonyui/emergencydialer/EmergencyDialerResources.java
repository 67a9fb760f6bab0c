/*
 * Exposes the emergency dialer's layout, view id, string and preference xml ids under nested
 * holders named like R's own classes. Code writes EmergencyDialerResources.layout.x the way it
 * would write R.layout.x, and each value is the matching R id.
 */
package com.samsung.android.app.telephonyui.emergencydialer;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class EmergencyDialerResources {
    public static final class layout {
        public static final int emergency_dialer_activity = R.layout.emergency_dialer_activity;
        public static final int emergency_dialer_fragment = R.layout.emergency_dialer_fragment;
        public static final int preference_title_layout = R.layout.preference_title_layout;
    }

    public static final class id {
        public static final int emergency_dialer_activity = R.id.emergency_dialer_activity;
        public static final int emergency_digits = R.id.emergency_digits;
        public static final int emergency_call_button = R.id.emergency_call_button;
    }

    public static final class string {
        public static final int emergency_dialer_enter_number = R.string.emergency_dialer_enter_number;
    }

    /**
     * The preference screen that EmergencyPreferenceFragment loads; its rows are found there by
     * their keys.
     */
    public static final class xml {
        public static final int emergency_dialer_preferences = R.xml.emergency_dialer_preferences;
    }
}
