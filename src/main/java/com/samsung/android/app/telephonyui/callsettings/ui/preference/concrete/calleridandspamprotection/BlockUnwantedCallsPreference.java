/*
 * Switch that turns unwanted-call blocking on or off and shows or hides the option list stored
 * under BLOCK_UNWANTED_CALLS_LIST. The constructor registers this object as a listener on the
 * shared call-settings data store and onFragmentDestroy removes it, so the two calls must stay
 * paired. onAttached looks the list preference up, and until then listPreference is null and every
 * list update is skipped. Toggling the switch, a query refresh, and a change to
 * SPAM_CALL_SUB_APP_BAR each recompute the list's visibility and rebind its rows.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import calls.settings.TrackInfoUtils;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.ActivityLaunchListener;
import app.callbacks.Queryable;

public class BlockUnwantedCallsPreference extends LoggingSwitchPreferenceCompat implements Queryable, ActivityLaunchListener, CallSettingsDataStore.Listener {

    public final CallSettingsDataStore settingsRegistry;

    public BlockUnwantedCallsListPreference listPreference;

    public BlockUnwantedCallsPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);

        settingsRegistry = CallSettingsApi.getInstance().getDataStore();
        registerObserver();
    }

    /**
     * Runs on the background worker from onPreferenceChange; the cast expects a Boolean, as a
     * switch supplies, and the returned null is discarded by the calling lambda.
     */
    public static Object logScamCallsSwitch(Object newValue) {
        TrackInfoUtils.sendBooleanTrackEvent(
                "Action", "Settings",
                "SC_BlockSpam_ScamCalls", (Boolean) newValue);
        return null;
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        // Only SPAM_CALL_SUB_APP_BAR changes matter here, since that key decides whether the list
        // may be enabled.
        if (CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name().equals(key)) {
            updateListVisibility();
        }
    }

    @Override
    public void onFragmentDestroy() {
        unregisterObserver();
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // The lookup needs the preference manager, which is available from onAttached on, so the
        // list reference cannot be fetched in the constructor.
        listPreference = (BlockUnwantedCallsListPreference) getPreferenceManager().findPreference(CallSettingsKey.BLOCK_UNWANTED_CALLS_LIST.name());
    }

    @Override
    public boolean onPreferenceChange(Preference _preference, Object newValue) {
        super.onPreferenceChange(_preference, newValue);

        BackgroundExecutor.generalWorker.execute(() -> logScamCallsSwitch(newValue));

        if (listPreference != null) {
            // Uses the incoming value, because a change listener runs before the new value is
            // persisted and reading the store here would still give the old state.
            listPreference.setVisible((Boolean) newValue);
            listPreference.refreshAdapter();
        }

        // Returning true lets the switch accept and keep the new value.
        return true;
    }

    @Override
    public void query() {
        updateListVisibility();
        syncChecked();
    }

    public final void registerObserver() {
        settingsRegistry.addChangeListener(this);
    }

    public final void unregisterObserver() {
        settingsRegistry.removeChangeListener(this);
    }

    public final void syncChecked() {
        // A missing stored value reads as off; setChecked is called only when the switch differs
        // from the store.
        boolean isChecked = getPreferenceDataStore().getBoolean(getKey(), false);
        if (isChecked != isChecked()) {
            setChecked(isChecked);
        }
    }

    public final void updateListVisibility() {
        boolean isEnabled = getPreferenceDataStore().getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
        if (listPreference != null) {
            // Enabled state is pushed only while the list is shown, whereas its visibility is
            // always recomputed from this switch's stored value.
            if (listPreference.isShown()) {
                LogUtils.logInfo("CU.BlockUnwantedCallsPreference", "updateEnabled(%s)", isEnabled);
                listPreference.setEnabled(isEnabled);
            }

            listPreference.setVisible(getPreferenceDataStore().getBoolean(getKey(), false));
            listPreference.refreshAdapter();
        }
    }
}
