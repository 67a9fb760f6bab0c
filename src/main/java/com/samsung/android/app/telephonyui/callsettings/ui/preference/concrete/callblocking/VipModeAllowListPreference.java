/*
 * Opens the allowed-numbers screen of the firewall package through the base class click flow; the
 * two overrides supply the activity class and the log tag.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking;

import android.content.Context;

public class VipModeAllowListPreference extends VipModeBasePreference {
    public VipModeAllowListPreference(Context context) {
        super(context);
    }

    @Override
    public String getActivityClassName() {
        return "com.sec.android.app.firewall.AllowedNumbers";
    }

    @Override
    public String getLogTag() {
        return "CU.VipModeAllowListPreference";
    }
}
