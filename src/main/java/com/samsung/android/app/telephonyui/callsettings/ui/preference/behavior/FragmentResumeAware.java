package com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior;

/**
 * A preference that follows its screen's resume and pause.
 */
public interface FragmentResumeAware {
    void onFragmentResumed();

    void onFragmentPaused();
}
