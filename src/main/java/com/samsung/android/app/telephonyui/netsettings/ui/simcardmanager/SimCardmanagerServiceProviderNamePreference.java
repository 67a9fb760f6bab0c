/*
 * Shows a provider name as the summary of a plain preference. The name is read from the settings
 * store under this preference's key on each fragment resume, so a value changed while paused
 * appears on return.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.callback.FragmentLifecycleAware;

public class SimCardmanagerServiceProviderNamePreference extends Preference implements FragmentLifecycleAware {

    private final BelraLiaStore settingsStore;

    public SimCardmanagerServiceProviderNamePreference(Context context) {
        super(context);
        this.settingsStore = BelraLiaManager.getInstance().getStore();
    }

    @Override
    public void onFragmentResume() {
        // A missing value shows an empty summary.
        setSummary(settingsStore.getString(getKey(), ""));
    }

}
