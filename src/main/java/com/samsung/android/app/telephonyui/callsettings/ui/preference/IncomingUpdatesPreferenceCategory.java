/*
 * A preference category that, on every bind, shows itself only when the INFORMING_NEW_APP_UPDATES
 * preference exists and is visible, and hides itself when that preference is missing or hidden.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class IncomingUpdatesPreferenceCategory extends PreferenceCategory {
    public IncomingUpdatesPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Preference informingNewAppUpdates = getPreferenceManager().findPreference(CallSettingsKey.INFORMING_NEW_APP_UPDATES.name());
        setVisible(informingNewAppUpdates != null ? informingNewAppUpdates.isVisible() : false);
    }
}
