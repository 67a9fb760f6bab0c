/*
 * Shows the roaming international prefix as a read-only summary, read from its repository when the
 * preference is attached.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assistinternationalcall;

import android.content.Context;

import androidx.preference.Preference;

import app.callsettings2.CallSettingsApi;
import app.viewmodel.InternationalPrefix;

public class RoamingInternationalPrefixPreference extends Preference {
    public RoamingInternationalPrefixPreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Looks up the prefix using a probe object built from -1L, two nulls and true; when no
        // item is found, the summary stays unset.
        InternationalPrefix internationalPrefix = CallSettingsApi.getInstance().getRepository(InternationalPrefix.class).getItem2(new InternationalPrefix(-1L, null, null, true));
        if (internationalPrefix != null) {
            setSummary(internationalPrefix.code);
        }
    }
}
