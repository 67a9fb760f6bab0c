/*
 * Shows the chosen call popup style as its summary and keeps it current while the screen is
 * active. onAttached reads the stored type once; query() subscribes to the shared data store and
 * dismiss() unsubscribes, and in between onValueChanged rebuilds the summary whenever
 * CALL_POPUP_TYPE_LIST changes.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.res.StringRes;

import app.util2.BuildInfo;
import app.util2.PackageUtil;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

public class DisplayWhileUsingAppsPreference extends LoggingPreference
        implements Queryable, Dismissable, CallSettingsDataStore.Listener {
    /**
     * Fetched from the singleton at construction; the same store is used both to add and to remove
     * this listener.
     */
    public final CallSettingsDataStore popupManager = CallSettingsApi.getInstance().getDataStore();

    public DisplayWhileUsingAppsPreference(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        popupManager.removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.CALL_POPUP_TYPE_LIST.name().equals(key)) {
            // Changes to any other key are ignored; a missing value reads as 1.
            updateSummaryForPopupType(getPreferenceDataStore().getInt(key, 1));
        }
    }

    public final void updateSummaryForPopupType(int type) {
        // Types 0, 1 and 2 each pick a summary, with 0 also varying for tablets and 1 for newer
        // platforms; any other value leaves the current summary unchanged.
        switch (type) {
            case 0:
                setSummary(BuildInfo.isPlatformAtLeast131() && PackageUtil.isTablet(getContext())
                        ? StringRes.call_popup_summary_0_tablet : StringRes.call_popup_summary_0);
                break;
            case 1:
                setSummary(BuildInfo.isPlatformAtLeast131()
                        ? StringRes.call_popup_summary_1_new : StringRes.call_popup_summary_1);
                break;
            case 2:
                setSummary(StringRes.call_popup_summary_2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        updateSummaryForPopupType(getPreferenceDataStore().getInt(CallSettingsKey.CALL_POPUP_TYPE_LIST.name(), 1));
    }

    @Override
    public void query() {
        // Pairs with dismiss(), which removes this same listener.
        popupManager.addChangeListener(this);
    }
}
