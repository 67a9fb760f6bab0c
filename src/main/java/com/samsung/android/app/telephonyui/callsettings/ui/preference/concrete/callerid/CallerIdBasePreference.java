/*
 * Shared base for the three caller ID radio options. A subclass click unchecks the group through
 * the lazily found sibling buttons, tells the listener a request started, and writes its own mode
 * to WATCH_CALLER_ID. On the reply it checks itself when the result matches; errors end the
 * request with a toast. callerIdType is reloaded from the settings store on every fragment resume.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callerid;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.app.telephonyui.callsettings.CallSettingsResources.StringResources;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsManager;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsPreferences;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.CallerIdListener;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RadioButtonPreference;

import java.util.Optional;

public class CallerIdBasePreference extends RadioButtonPreference implements CallerIdListener {

    /**
     * Caller ID mode read on resume: 0 network default, 1 hide, 2 show, and -1 when nothing is
     * stored.
     */
    protected int callerIdType;
    protected RadioButtonPreference networkDefaultButton;
    protected RadioButtonPreference hideButton;
    protected RadioButtonPreference showButton;
    protected CallerIdListener.Callback listener;
    protected CallSettingsPreferences settingsStore;

    public CallerIdBasePreference(Context context) {
        super(context);
        settingsStore = CallSettingsManager.getInstance().getSettings();
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        callerIdType = settingsStore.getInt(CallSettingsKey.WATCH_CALLER_ID.name(), -1);
    }

    protected void setUpLayout() {
        // Each button is looked up once by key and cached. This needs the preference to be
        // attached to a preference manager, and a missing key leaves the field null, which callers
        // check.
        if (networkDefaultButton == null)
            networkDefaultButton = (RadioButtonPreference) getPreferenceManager().findPreference(CallSettingsKey.CALLER_ID_NETWORK_DEFAULT.name());

        if (hideButton == null)
            hideButton = (RadioButtonPreference) getPreferenceManager().findPreference(CallSettingsKey.CALLER_ID_HIDE.name());

        if (showButton == null)
            showButton = (RadioButtonPreference) getPreferenceManager().findPreference(CallSettingsKey.CALLER_ID_SHOW.name());
    }

    /**
     * Selecting ends the pending request (onRequestCompleted); deselecting starts it
     * (onStartAsyncTask).
     */
    protected void notifyOnSelected() {
        // listener::onRequestCompleted is bound when this line runs, so setListener must have been
        // called before any request ends.
        Optional.of(this).ifPresent(listener::onRequestCompleted);
    }

    protected void notifyOnDeselected() {
        Optional.of(this).ifPresent(listener::onStartAsyncTask);
    }

    protected void showNotAvailableError() {
        notifyOnSelected();
        Toast.makeText(getContext(), getContext().getString(StringResources.cu_network_sim_not_available_toast), Toast.LENGTH_SHORT).show();
        setSummary("");
    }

    @Override
    public void setListener(CallerIdListener.Callback listener) {
        this.listener = listener;
    }

}
