package com.samsung.android.app.telephonyui.netsettings.ui.preference.listener;

/** A row that its screen tells when it resumes. */
public interface FragmentLifecycleAware {
    void onFragmentResume2();
}
