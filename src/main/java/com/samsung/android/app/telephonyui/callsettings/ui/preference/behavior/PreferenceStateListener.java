package com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior;

/**
 * A preference that updates its state when its screen resumes.
 */
public interface PreferenceStateListener {
    default void onFragmentResumed() {
    }
}
