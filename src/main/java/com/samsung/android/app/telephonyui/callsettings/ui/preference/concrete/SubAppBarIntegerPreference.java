/*
 * Sub app bar switch backed by an int in the preference data store: it counts as on only when the
 * stored int equals onValue, and a toggle writes onValue or offValue.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.appcompat.widget.SeslSwitchBar;

import app.log.LogUtils;

public class SubAppBarIntegerPreference extends SubAppBarCommonPreference {
    public int defaultValue;
    public SubAppBarIntegerPreference(Context context) {
        super(context);
    }

    @Override
    public void applyValues(Object[] values) {
        if (values != null) {
            onValue = (int) values[0];
            offValue = (int) values[1];
            defaultValue = (int) values[2];
        }
        else {
            onValue = 1;
            offValue = 0;
            defaultValue = 0;
        }
    }

    @Override
    public void updateDependency(){
        boolean isSwitched = getPreferenceDataStore().getInt(getKey(),
                getDefaultValue()) == onValue;
        LogUtils.logInfo("CU.SubAppBarIntegerPreference", "dependencyChanged isSwitched : %s", isSwitched);
        notifyDependencyChange(!isSwitched);
    }

    @Override
    public boolean isSwitchedOn(){
        return getPreferenceDataStore().getInt(getKey(), getDefaultValue()) == onValue;
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar switchBar, boolean isChecked){
        saveValue(isChecked ? onValue : offValue);
    }

    public int getDefaultValue(){
        return defaultValue;
    }

    public void saveValue(int value){
        getPreferenceDataStore().putInt(getKey(), value);
    }
}
