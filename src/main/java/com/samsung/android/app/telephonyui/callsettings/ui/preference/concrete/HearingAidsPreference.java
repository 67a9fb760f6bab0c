/*
 * Switches hearing aid compatibility and forwards the setting to the audio system. query copies
 * the stored value onto the switch and then listens to the call settings data store; dismiss stops
 * listening, so the two pair up across resume and pause. A store change for this key re-syncs the
 * switch, and a user toggle sends the new state to AudioManager.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.media.AudioManager;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.log.LogUtils;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

/**
 * Switch preference for the hearing aids setting.
 */
public class HearingAidsPreference extends LoggingSwitchPreferenceCompat implements Queryable,
        Dismissable, CallSettingsDataStore.Listener {

    public final CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();

    /**
     * {@link HearingAidsPreference} constructor
     *
     * @param context The context
     */
    public HearingAidsPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    @Override
    public void dismiss() {
        LogUtils.logInfo("CU.HearingAidsPreference", "onFragmentPaused");
        unregisterListener();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        LogUtils.logInfo("CU.HearingAidsPreference", "onCallSettingsDataStoreChanged");
        // Changes to other keys are ignored.
        if (getKey().equals(key)) {
            syncChecked();
        }
    }

    public final void registerListener() {
        dataStore.addChangeListener(this);
    }

    public final void unregisterListener() {
        dataStore.removeChangeListener(this);
    }

    public final void syncChecked() {
        // A missing value reads as false.
        boolean checked = getPreferenceDataStore().getBoolean(getKey(), false);
        // setChecked does not call the change listener, so a sync never resends the audio
        // parameter.
        if (checked != isChecked()) {
            setChecked(checked);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        super.onPreferenceChange(preference, value);
        boolean val = (boolean) value;
        // Example: on builds "HACSetting=ON", and off builds "HACSetting=OFF".
        String keyValuePairs = "HACSetting=" + (val ? "ON" : "OFF");
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the parameter is skipped, but the change is still accepted.
        if (audioManager != null) {
            audioManager.setParameters(keyValuePairs);
        }
        return true;
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.HearingAidsPreference", "onFragmentResumed");
        syncChecked();
        registerListener();
    }
}
