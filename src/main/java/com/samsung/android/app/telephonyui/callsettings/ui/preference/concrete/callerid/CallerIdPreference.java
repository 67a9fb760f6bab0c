/*
 * The caller ID summary row, which loads the current mode from the network. Construction resets
 * WATCH_CALLER_ID to -1. Attaching starts an asynchronous read of this preference's key, announced
 * to the listener; the reply or error ends it, sets the summary and stores the mode (or -1) under
 * the key. Fragment resume then refreshes the summary from WATCH_CALLER_ID unless it is still -1.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callerid;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.CallSettingsResources.StringResources;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsManager;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsPreferences;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.CallerIdListener;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import com.samsung.android.app.telephonyui.utils.log.Logger;

import java.util.Optional;

public class CallerIdPreference extends Preference implements CallerIdListener, PreferenceStateListener {

    private CallerIdListener.Callback listener;
    private CallSettingsPreferences settingsStore;

    public CallerIdPreference(Context context) {
        super(context);
        Logger.debug("CU.CallerIdPreference", "CallerIdPreference");
        settingsStore = CallSettingsManager.getInstance().getSettings();
        // Starting at -1 means a resume before any reply leaves the summary untouched.
        settingsStore.putInt(CallSettingsKey.WATCH_CALLER_ID.name(), -1);
    }

    @Override
    public void onFragmentResumed() {
        int mode = settingsStore.getInt(CallSettingsKey.WATCH_CALLER_ID.name(), -1);
        Logger.debug("CU.CallerIdPreference", "onFragmentResumed callerIdType : %s", mode);
        if (mode != -1) {
            setSummary(getSummaryForType(mode));
        }
    }

    @Override
    public void setListener(CallerIdListener.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        loadCallerIdState();
        Logger.debug("CU.CallerIdPreference", "onAttached");
    }

    private void loadCallerIdState() {
        // The listener hears the start before the read is issued, so the matching
        // onRequestCompleted from onGetResult or onError comes after it.
        notifyListenerAttached();
        settingsStore.getValue(getKey())
                .onResult(this::onGetResult)
                .onError(this::onError);
    }

    private void onGetResult(int value) {
        Logger.debug("CU.CallerIdPreference", "onGetResult value %s", value);
        notifyListenerDetached();
        // -2 is handled like the network default (0)
        if (value == -2) {
            value = 0;
        }
        setSummary(getSummaryForType(value));
        settingsStore.putInt(getKey(), value);
    }

    private void onError(CallSettingsCommandException ex) {
        Logger.debug("CU.CallerIdPreference", "onError : %s", ex.getCommandError());
        notifyListenerDetached();
        // The toast appears only while the row is shown, but the summary is cleared and -1 is
        // stored either way, so a later resume skips the summary.
        if (isShown())
            Toast.makeText(getContext(), getContext().getString(StringResources.cu_network_sim_not_available_toast), Toast.LENGTH_SHORT).show();
        setSummary("");
        settingsStore.putInt(getKey(), -1);
    }

    private int getSummaryForType(int type) {
        // Modes 0, 1 and 2 map to their summary strings; any other value, such as 5, keeps the
        // empty string resource.
        int titleId = StringResources.empty_string;

        switch (type) {
            case 0:
                titleId = StringResources.cu_watched_call_id_network_default;
                break;
            case 1:
                titleId = StringResources.cu_watched_call_id_hide;
                break;
            case 2:
                titleId = StringResources.cu_watched_call_id_show;
                break;
        }

        return titleId;
    }

    private void notifyListenerDetached() {
        // The method reference is bound when it is evaluated, so setListener must come before
        // attachment.
        Optional.of(this).ifPresent(listener::onRequestCompleted);
    }

    private void notifyListenerAttached() {
        Optional.of(this).ifPresent(listener::onStartAsyncTask);
    }
}
