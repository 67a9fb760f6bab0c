/*
 * Settings item whose enabled state follows this item's master switch flag in the shared data
 * store, and which logs an analytics event on each click. The logged screen id depends on whether
 * the key belongs to the eSIM general setting.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;

import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Refreshable;
import app.callback.PreferenceChangeController;
import app.esim.SimSlotHelper;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.sim4.SimCardManagerUtils2;

public class SimCardManagerIconPreference extends Preference implements PreferenceChangeController, Refreshable {
    public final BelraLiaDataStore mPreferences;

    public SimCardManagerIconPreference(Context context) {
        super(context);
        mPreferences = BelraLiaApi.getInstance().getDataStore();
    }

    @Override
    public void refresh() {
        setEnabled(isMasterSwitchOn());
    }

    @Override
    public void setChangeListener(PreferenceChangeListener changeListener) {
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        if (preference.getKey().contains("MASTER_SWITCH")) {
            // newValue must be a Boolean for the cast; the item is enabled only when both it and
            // the stored flag are true, so false with a stored true gives false.
            setEnabled((Boolean)newValue && isMasterSwitchOn());
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // The super call runs first, so the event is logged after the default click handling.
        String screenId = SimSlotHelper.isEsimGeneralSetting(getKey()) ? "812" : "102";
        SamsungAnalyticsLog.logEvent(screenId, "8010");
    }

    public final boolean isMasterSwitchOn() {
        // A missing flag reads as false, leaving the item disabled.
        String masterSwitchKey = SimCardManagerUtils2.toMasterSwitchKey(getKey());
        return mPreferences.getBoolean(masterSwitchKey, false);
    }
}
