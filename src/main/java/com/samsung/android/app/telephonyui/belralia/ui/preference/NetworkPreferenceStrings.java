package com.samsung.android.app.telephonyui.belralia.ui.preference;

/**
 * Names of the network settings screens that rows open, as the registrars put them in a row's
 * fragment slot.
 */
public final class NetworkPreferenceStrings {
    /** The NETWORK_EXPAND screen. */
    public static final String FRAGMENT_NAME = NetworkExpandFragment.class.getName();

    private NetworkPreferenceStrings() {
    }
}
