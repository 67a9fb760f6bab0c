/*
 * Shows the roaming country code as a read-only summary, loaded once when the preference is
 * attached.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assistinternationalcall;

import android.content.Context;

import androidx.preference.Preference;

import app.callsettings2.CallSettingsApi;
import app.viewmodel.RoamingCountryCode;

public class RoamingCountryCodePreference extends Preference {
    public RoamingCountryCodePreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Queries with a probe built from -1L, two nulls and true. A null result leaves the
        // summary unset, and the summary is not refreshed after attachment.
        RoamingCountryCode roamingCountryCode = CallSettingsApi.getInstance().getRepository(RoamingCountryCode.class).getItem2(new RoamingCountryCode(-1L, null, null, true));
        if (roamingCountryCode != null) {
            setSummary(roamingCountryCode.number);
        }
    }
}
