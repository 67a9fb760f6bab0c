/*
 * Shows the stored name of an eSIM general setting slot as a category title. The preference's own
 * key picks slot 1 or slot 2, and the name is read from the shared BelraLiaStore, with a default
 * string when none is stored. The title is set at creation and set again whenever a change event
 * reports either slot's name key.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.PreferenceStateListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.SubPreferenceHost;

public class SimOnOffDetailTitlePreference extends TitlePreference implements PreferenceStateListener, SubPreferenceHost {
    /**
     * The store is taken once from the manager singleton when the object is created.
     */
    protected final BelraLiaStore settings = BelraLiaManager.getInstance().getStore();

    public SimOnOffDetailTitlePreference(Context context) {
        super(context);
    }

    @Override
    public void setListener(SubPreferenceHost.Listener listener) {
        // no-op
    }

    @Override
    public void onPreferenceCreate(Bundle savedInstanceState) {
        setTitle(getDisplayTitle());
    }

    @Override
    public void onPreferenceChanged(Preference preference, Object newValue) {
        String key = preference.getKey();
        // A change to either slot's name sets the title again; that is harmless, because
        // getDisplayTitle picks the slot by this preference's own key.
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1_NAME.name().equals(key)
                ||
                BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_NAME.name().equals(key)) {
            setTitle(getDisplayTitle());
        }
    }

    private String getDisplayTitle() {
        final String defaultTitle = getContext().getString(R.string.device_info_default);

        // For example, the key SIMCARD_ESIM_GENERAL_SETTING_2_TITLE reads the SETTING_2_NAME
        // entry; any other key returns the default without reading the store.
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1_TITLE.name().equals(getKey())) {
            return settings.getString(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1_NAME.name(), defaultTitle);
        } else if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_TITLE.name().equals(getKey())) {
            return settings.getString(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_NAME.name(), defaultTitle);
        } else {
            return defaultTitle;
        }
    }
}
