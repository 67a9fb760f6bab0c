package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

/** Class name of the emergency dialer's preference-list fragment, for Fragment.instantiate. */
public final class PreferenceFragmentNames {
    public static final String PREFERENCE_FRAGMENT = EmergencyPreferenceFragment.class.getName();

    private PreferenceFragmentNames() {
    }
}
