package app.belralia.ui;

import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;

/**
 * The screen that the network operator rows (NETWORK_OPERATORS, ROAMING_SELECT_NETWORK) open: the
 * rows listed under their key, on the SIM that BelraLiaUtils holds as the current slot.
 */
public final class PreferenceStrings {
    public static final String FRAGMENT_NAME = PreferenceKeys.DEFAULT_FRAGMENT;
    public static final String SUMMARY = FRAGMENT_NAME;

    private PreferenceStrings() {
    }
}
