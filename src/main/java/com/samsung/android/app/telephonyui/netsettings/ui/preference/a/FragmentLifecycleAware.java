package com.samsung.android.app.telephonyui.netsettings.ui.preference.a;

/** A row that its screen tells when it resumes. */
public interface FragmentLifecycleAware {
    void onResume();
}
