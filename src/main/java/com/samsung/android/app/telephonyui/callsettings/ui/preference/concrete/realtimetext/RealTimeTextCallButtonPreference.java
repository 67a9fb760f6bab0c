/*
 * Shows an RTT call button preference whose summary comes from a stored integer setting. Its
 * enabled state depends on call activity, airplane mode and VoWiFi availability. query registers
 * it as a change listener on the shared CallSettingsApi data store and dismiss removes it, so the
 * two calls should be paired. While it is registered, changes to ALWAYS_VISIBLE rewrite the
 * summary, but onAttached reads RTT_CALLING_MODE for the first summary.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import java.util.Objects;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.ImsFeature;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import callbacks.EnabledStateRefreshable;

public class RealTimeTextCallButtonPreference extends Preference
        implements Dismissable, Queryable, CallSettingsDataStore.Listener, EnabledStateRefreshable {
    public Context context;

    public RealTimeTextCallButtonPreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override public void dismiss() {
        CallSettingsApi.getInstance().getDataStore().removeChangeListener(this);
    }

    /**
     * Other keys are ignored, and requireNonNull throws if no preference data store has been set
     * yet.
     */
    @Override public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(key)) {
            updateSummary(Objects.requireNonNull(getPreferenceDataStore()).getInt(CallSettingsKey.ALWAYS_VISIBLE.name(), 0));
        }
    }

    /**
     * When isAllowed is false the preference is always disabled. When it is true, the preference
     * is enabled outside airplane mode, and in airplane mode only if VoWiFi is available for the
     * current VoWiFi enable setting.
     */
    public final void updateEnabled(boolean isAllowed) {
        if (isAllowed) {
            boolean isAirplaneMode = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
            setEnabled(!isAirplaneMode
                    || ImsFeature.INSTANCE.isVoWifiAvailable(VoWifiFeature.getVoWifiEnableSetting()));
        } else {
            setEnabled(false);
        }
    }

    /**
     * Only 1 selects the always-visible text. A 0, which is the default for a missing key, or any
     * other number falls back to the default summary.
     */
    public final void updateSummary(int value) {
        if (value == 1) {
            setSummary(StringRes.rttCallButtonAlwaysVisibleSummary);
        } else {
            setSummary(StringRes.rttCallButtonDefaultSummary);
        }
    }

    @Override public void refreshEnabled() {
        updateEnabled(!TuiUtilFeature.isCallActive(context));
    }

    @Override public void onAttached() {
        super.onAttached();
        int value = Objects.requireNonNull(getPreferenceDataStore()).getInt(CallSettingsKey.RTT_CALLING_MODE.name(), 0);
        updateSummary(value);
    }

    @Override public void query() {
        CallSettingsApi.getInstance().getDataStore().addChangeListener(this);
    }
}
