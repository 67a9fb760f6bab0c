/*
 * The hide option (mode 1) of the caller ID radio group. A click clears the group, starts the
 * request and writes 1, and the reply or resume checks this button only when the mode is 1.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callerid;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.utils.log.Logger;

public class CallerIdHidePreference extends CallerIdBasePreference {

    public CallerIdHidePreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onHideClicked);
    }

    private boolean onHideClicked(Preference preference) {
        setUpLayout();
        if (networkDefaultButton != null)
            networkDefaultButton.setChecked(false);
        // The clicked button is unchecked here only when no mode is stored (-1); otherwise its
        // state is left for onGetResult to settle.
        if (hideButton != null && callerIdType == -1)
            hideButton.setChecked(false);
        if (showButton != null)
            showButton.setChecked(false);

        notifyOnDeselected();
        settingsStore.setValue(CallSettingsKey.WATCH_CALLER_ID.name(), 1)
                .onResult(this::onGetResult)
                .onError(this::onError);
        return true;
    }

    private void onGetResult(int value) {
        Logger.debug("CU.CallerIdHidePreference", "onGetResult value %s", value);
        notifyOnSelected();
        // A reply of -2 counts as network default, so -2 becomes 0 and this button ends up
        // unchecked.
        if (value == -2) {
            value = 0;
        }
        setCheckedState(value == 1);
    }

    private void onError(CallSettingsCommandException ex) {
        Logger.debug("CU.CallerIdHidePreference", "onError : %s", ex.getCommandError());
        showNotAvailableError();
    }

    private void setCheckedState(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        setCheckedState(callerIdType == 1);
    }

}
