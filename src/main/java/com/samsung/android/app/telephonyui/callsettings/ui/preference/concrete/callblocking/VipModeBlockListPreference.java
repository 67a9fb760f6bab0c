/*
 * Opens the blocked-numbers screen of the firewall package through the base class click flow; the
 * two overrides supply the activity class and the log tag.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking;

import android.content.Context;

public class VipModeBlockListPreference extends VipModeBasePreference {
    public VipModeBlockListPreference(Context context) {
        super(context);
    }

    @Override
    public String getActivityClassName() {
        return "com.sec.android.app.firewall.BlockedNumbers";
    }

    @Override
    public String getLogTag() {
        return "CU.VipModeBlockListPreference";
    }
}
