/*
 * Runs a caller ID switch whose state is read and written asynchronously through the call settings
 * data store. Each request first notifies the registered listener that an async task has started,
 * and both the success and failure callbacks notify it that the task stopped. The stored value 1
 * means unchecked, and any other value means checked. A user toggle does not flip the switch right
 * away. It writes 2 for on or 1 for off, and the switch takes the value the store reports back.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.auservice;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.callbacks.PreferenceListenerRegistry;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;

import java.util.Optional;

public class ShowMyCallerIdSwitchPreference extends SwitchPreferenceCompat implements PreferenceListenerRegistry {
    /**
     * Must be set through setPreferenceListener before attachment or any toggle, because both call
     * requestState, which uses it.
     */
    public PreferenceListenerRegistry.PreferenceListener listener;
    /**
     * Taken in the constructor and used for every read and write.
     */
    public CallSettingsDataStore settingsClient;

    public ShowMyCallerIdSwitchPreference(Context context) {
        super(context);
        settingsClient = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    /**
     * Errors only end the listener's async task; the switch keeps its previous checked state.
     */
    private void onLoadError(CallSettingsCommandException exception) {
        refreshState();
    }

    private void onSetError(CallSettingsCommandException exception) {
        refreshState();
    }

    @Override
    public void setPreferenceListener(PreferenceListener listener) {
        this.listener = listener;
    }

    /**
     * Optional.of(this) is never empty, so the listener is always called. Evaluating
     * listener::onStopAsyncTask throws NullPointerException if no listener was set.
     */
    public final void notifyListener() {
        Optional.of(this).ifPresent(listener::onStopAsyncTask);
    }

    public final void refreshState() {
        notifyListener();
    }

    /**
     * Ends the async task and then applies the value. For example, 1 sets the switch off, and 2
     * sets it on.
     */
    public final void onStateLoaded(Integer newState) {
        notifyListener();
        setChecked(newState != 1);
    }

    public final void requestState() {
        // Like notifyListener, this reads the listener at call time and marks the start of an
        // async task.
        Optional.of(this).ifPresent(listener::onStartAsyncTask);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Starts the task before the read, so onStateLoaded or onLoadError can pair it with a
        // stop.
        requestState();
        settingsClient.getLiveInt(getKey()).onSuccess(this::onStateLoaded)
                .onFailure(this::onLoadError);
    }

    public final boolean onPreferenceChange(Preference preference, Object newVal) {
        // Maps the new switch value to the stored form: true becomes 2 and false becomes 1.
        int newState = (boolean) newVal ? 2 : 1;
        requestState();
        settingsClient.putLiveInt(getKey(), newState).onSuccess(this::onStateLoaded)
                .onFailure(this::onSetError);
        // Returning false rejects the immediate change, so the checked state is set only by
        // onStateLoaded after the write succeeds.
        return false;
    }
}
