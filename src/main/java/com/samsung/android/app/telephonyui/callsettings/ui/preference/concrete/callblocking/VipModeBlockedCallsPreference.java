/*
 * Opens the firewall main activity through the base class click flow. It overrides createIntent so
 * that the launch intent carries an extra, and it supplies its own activity class and log tag.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking;

import android.content.Context;
import android.content.Intent;

public class VipModeBlockedCallsPreference extends VipModeBasePreference {
    public VipModeBlockedCallsPreference(Context context) {
        super(context);
    }

    @Override
    public String getActivityClassName() {
        return "com.sec.android.app.firewall.TabMainActivity";
    }

    @Override
    public Intent createIntent() {
        // Only the extra is set here; the base class adds the package and activity class
        // afterward.
        Intent intent = new Intent();
        intent.putExtra("blockedlogsSpinner", 1);
        return intent;
    }

    @Override
    public String getLogTag() {
        return "CU.VipModeBlockedCallsPreference";
    }
}
