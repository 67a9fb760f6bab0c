package com.samsung.android.app.telephonyui.callsettings.ui.callbackground;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

/**
 * The call settings activity as the call background screens use it: CallSettingsActivity keeps
 * the shared call background list alive while it is shown and picks the call background
 * fragments for its root key.
 */
public class CallBackgroundBaseActivity extends CallSettingsActivity {
}
