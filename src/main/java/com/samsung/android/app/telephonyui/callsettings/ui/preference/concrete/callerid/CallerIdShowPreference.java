/*
 * The show option (mode 2) of the caller ID radio group. A click clears the group, starts the
 * request and writes 2, and the reply or resume checks this button only when the mode is 2.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callerid;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.utils.log.Logger;

public class CallerIdShowPreference extends CallerIdBasePreference {
    public CallerIdShowPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onShowClicked);
    }

    private boolean onShowClicked(Preference preference) {
        setUpLayout();
        if (networkDefaultButton != null)
            networkDefaultButton.setChecked(false);
        if (hideButton != null)
            hideButton.setChecked(false);
        // The clicked button is cleared only when no mode is stored (-1); the other two are always
        // cleared.
        if (showButton != null && callerIdType == -1)
            showButton.setChecked(false);

        notifyOnDeselected();
        settingsStore.setValue(CallSettingsKey.WATCH_CALLER_ID.name(), 2)
                .onResult(this::onGetResult)
                .onError(this::onError);
        return true;
    }

    private void onGetResult(int value) {
        Logger.debug("CU.CallerIdHidePreference", "onGetResult value %s", value);
        notifyOnSelected();
        // A -2 reply is folded into 0, so it leaves this button unchecked, just like a network
        // default reply.
        if (value == -2) {
            value = 0;
        }
        setCheckedState(value == 2);

    }

    private void onError(CallSettingsCommandException ex) {
        Logger.debug("CU.CallerIdHidePreference", "onError : %s", ex.getCommandError());
        // Errors end the pending request, show the not-available toast and clear the summary
        // without changing any checked state.
        showNotAvailableError();

    }

    private void setCheckedState(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        setCheckedState(callerIdType == 2);
    }

}
