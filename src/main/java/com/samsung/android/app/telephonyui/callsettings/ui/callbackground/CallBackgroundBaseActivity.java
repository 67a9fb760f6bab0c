package com.samsung.android.app.telephonyui.callsettings.ui.callbackground;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

/**
 * The call settings screen as the call background opens it (root key CALL_BACKGROUND): the call
 * settings activity, which shows the call background's own screen for this class and keeps the
 * call-background provider's list when it closes.
 */
public class CallBackgroundBaseActivity extends CallSettingsActivity {
}
