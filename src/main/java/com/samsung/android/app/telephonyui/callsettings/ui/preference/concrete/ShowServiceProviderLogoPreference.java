/*
 * Switch screen for the logo setting; each query refreshes its checked state and summary from the
 * preference data store. The on-summary shows the size stored under the logo-list key, and the
 * off-summary is a fixed string set in the constructor.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceDataStore;
import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callbacks.Queryable;
import app.res.StringRes;

public class ShowServiceProviderLogoPreference extends SeslSwitchPreferenceScreen implements Queryable {

    public ShowServiceProviderLogoPreference(Context context) {
        super(context);
        setSummaryOff(StringRes.logoSummaryOff);
    }

    @Override
    public void query() {
        syncSwitchState();
        updateSummary();
    }

    public final void syncSwitchState() {
        final PreferenceDataStore preferenceDataStore = getPreferenceDataStore();
        final String key = getKey();
        // The switch is stored as an int: any nonzero value reads as on, and so does no value,
        // since the default is 1.
        final boolean savedState = (preferenceDataStore.getInt(key, 1) != 0) ? true : false;
        if (savedState != isChecked()) {
            setChecked(savedState);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
    }

    public final void updateSummary() {
        int size = getPreferenceDataStore().getInt(CallSettingsKey.SHOW_SERVICE_PROVIDER_LOGO_LIST.name(), 10);
        // Fills the size format with the stored size, or with 10 when none is stored.
        setSummaryOn(String.format(getContext().getResources().getString(getLogoSummaryResId(), size)));
    }

    public final int getLogoSummaryResId() {
        return StringRes.logoSizeFormat;
    }
}
