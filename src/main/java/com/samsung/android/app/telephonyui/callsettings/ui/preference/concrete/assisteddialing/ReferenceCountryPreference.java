/*
 * Shows, read-only, the reference country title taken from the shared ListItemData repository
 * item. The summary is loaded when the preference is attached.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing;

import android.content.Context;

import androidx.preference.Preference;

import app.callsettings2.CallSettingsApi;
import app.res.StringRes;
import app.viewmodel.ListItemData;

public class ReferenceCountryPreference extends Preference {
    public ReferenceCountryPreference(Context context) {
        super(context);
    }

    public void updateSummary() {
        // Looks the repository up on each call instead of keeping a field. When there is no item,
        // the summary stays unchanged.
        ListItemData item = CallSettingsApi.getInstance().getRepository(ListItemData.class).getItem2(null);
        if (item != null) {
            setSummary(item.title);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setTitle(StringRes.reference_country_title);
        updateSummary();
    }
}
