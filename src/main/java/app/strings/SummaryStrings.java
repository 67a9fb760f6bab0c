package app.strings;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class SummaryStrings {
    /** The fragment the RTT call button row opens (its two visibility choices); withSummary takes it. */
    public static final String RTT_CALL_BUTTON_SUMMARY =
            "com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment";
}
