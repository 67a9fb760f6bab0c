/*
 * Shows the current preferred-number choice as this entry's summary. Each time the fragment
 * resumes, it reads an int stored under the key this preference was given, defaulting to 0, and
 * maps it to a string resource.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.preferrednumber;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.CallSettingsResources.StringResources;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class PreferredNumbersPreference extends LoggingPreference implements PreferenceStateListener {

    /**
     * Protected so subclasses can read from the same data store.
     */
    protected CallSettingsDataStore preferences;

    public PreferredNumbersPreference(final Context context) {
        super(context);
        this.preferences = CallSettingsApi.getInstance().getDataStore();
    }


    @Override
    public void onFragmentResumed() {
        updateSummary();
    }

    private void updateSummary() {
        final int state = preferences.getInt(getKey(), 0);
        setSummary(getSummaryResId(state));
    }

    /**
     * Starts from the phone string, so 0 and any unknown value, such as 3 or -1, give the phone
     * summary. A value of 1 gives the watch summary and 2 gives the always-ask summary.
     */
    private int getSummaryResId(final int state) {
        int resId = StringResources.cu_preferred_number_phone;
        switch (state) {
            case 0:
                break;
            case 1:
                resId = StringResources.cu_preferred_number_watch;
                break;
            case 2:
                resId = StringResources.cu_preferred_number_always_ask;
                break;
            default:
                break;
        }
        return resId;
    }

}
