/*
 * Sub app bar switch backed by a boolean in the preference data store, with false as the default.
 * A toggle that differs from the stored flag is also pushed through CallSettingsSetter, under the
 * CallSettingsKey named by the preference key. switchedOn caches the airplane mode state: it is
 * refreshed in query() and onResume(), and at bind time it decides whether the bar can be used.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.preference.PreferenceViewHolder;

import callbacks.Resumable;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import res.ResourceIds;

import app.carrier2.CarrierConfigFeature;
import app.carrier2.TuiUtilFeature;

public class SubAppBarPreference extends SubAppBarCommonPreference implements Resumable {
    /**
     * Holds the airplane mode state, not the switch position.
     */
    public boolean switchedOn = false;

    public SubAppBarPreference(Context context) {
        super(context);
    }

    /**
     * Example: with airplane mode on and neither slot config containing "All", both views are
     * disabled; with "All" on either slot they stay enabled whatever the airplane state.
     */
    private void updateSwitchEnabled(){
        if (switchBarContainer == null || switchBar == null) return;

        if(!isAllSubscription()){
            switchBarContainer.setEnabled(!switchedOn);
            switchBar.setEnabled(!switchedOn);
        }else{
            switchBarContainer.setEnabled(true);
            switchBar.setEnabled(true);
        }
    }

    @Override
    public void applyValues(Object[] values) {
        if(values != null) {
            onValue = (int) values[0];
            offValue = (int) values[1];
        } else {
            onValue = ResourceIds.switch_on;
            offValue = ResourceIds.switch_off;
        }
    }

    @Override
    public void updateDependency(){
        notifyDependencyChange(!getPreferenceDataStore().getBoolean(getKey(), getDefaultState()));
    }

    @Override
    public boolean isSwitchedOn(){
        return getPreferenceDataStore().getBoolean(getKey(), getDefaultState());
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar switchBar, boolean isChecked){
        // The setter is called only when the new state differs from the stored flag, read with
        // false as the default; the flag is saved in either case.
        if(getPreferenceDataStore().getBoolean(getKey(), false) != isChecked){
            // CallSettingsKey.valueOf throws if the key is not the name of a constant of that
            // enum.
            new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(getKey()), isChecked);
        }
        saveSwitchState(isChecked);
    }

    public boolean getDefaultState(){
        return false;
    }

    public final boolean isAllSubscription(){
        // Slots 0 and 1 are both checked, and either one containing "All" is enough.
        String firstSlot = CarrierConfigFeature.getAirplaneMode(0);
        String secondSlot = CarrierConfigFeature.getAirplaneMode(1);
        return firstSlot.contains("All") || secondSlot.contains("All");
    }

    public void saveSwitchState(boolean state){
        getPreferenceDataStore().putBoolean(getKey(), state);
    }

    @Override
    public void onResume() {
        // Dependents are refreshed only when airplane mode is off; the bar's enabled state is not
        // touched here and is applied again on the next bind.
        switchedOn = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        if(!switchedOn) updateDependency();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder){
        super.onBindViewHolder(viewHolder);
        updateSwitchEnabled();
    }

    @Override
    public void query() {
        // Refreshed before the common sync and subscription, so a bind that follows sees the
        // current airplane state.
        switchedOn = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        super.query();
    }
}
