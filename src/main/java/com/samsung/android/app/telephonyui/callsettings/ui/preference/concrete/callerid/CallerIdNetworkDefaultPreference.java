/*
 * The network default option (mode 0) of the caller ID radio group, following the same click,
 * write and reply flow as the other options but writing 0.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callerid;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.utils.log.Logger;

public class CallerIdNetworkDefaultPreference extends CallerIdBasePreference {
    public CallerIdNetworkDefaultPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onNetworkDefaultClicked);
    }

    protected boolean onNetworkDefaultClicked(Preference preference) {
        setUpLayout();
        // The other two buttons are always cleared, and this one only when no mode is stored (-1).
        if (networkDefaultButton != null && callerIdType == -1)
            networkDefaultButton.setChecked(false);
        if (hideButton != null)
            hideButton.setChecked(false);
        if (showButton != null)
            showButton.setChecked(false);

        notifyOnDeselected();
        settingsStore.setValue(CallSettingsKey.WATCH_CALLER_ID.name(), 0)
                .onResult(this::onGetResult)
                .onError(this::onError);
        return true;
    }

    private void onGetResult(int value) {
        Logger.debug("CU.CallerIdNetworkDefaultPreference", "onGetResult value %s", value);
        notifyOnSelected();
        // Unlike the other options, a -2 reply checks this button, because -2 is folded into 0
        // before the comparison: -2 becomes 0, which is checked.
        if (value == -2) {
            value = 0;
        }
        setCheckedState(value == 0);
    }

    private void onError(CallSettingsCommandException ex) {
        Logger.debug("CU.CallerIdNetworkDefaultPreference", "onError : %s", ex.getCommandError());
        showNotAvailableError();
    }

    private void setCheckedState(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        // On resume the button shows the cached mode: it is checked only when callerIdType is 0,
        // so an unknown -1 leaves it unchecked.
        setCheckedState(callerIdType == 0);
    }
}
