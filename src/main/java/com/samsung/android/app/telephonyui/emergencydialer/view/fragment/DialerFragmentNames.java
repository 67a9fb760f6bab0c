package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

/** Class name of the emergency dialer's keypad fragment, for Fragment.instantiate. */
public final class DialerFragmentNames {
    public static final String DIALER_FRAGMENT = EmergencyDialerFragment.class.getName();

    private DialerFragmentNames() {
    }
}
