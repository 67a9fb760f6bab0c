/*
 * Enables the voicemail entry and reports it available only while telephony is ready, and refresh
 * recomputes the enabled state.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.ConditionalEnabled;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;
import com.samsung.android.app.telephonyui.state.TelephonyStateUtils;

public class VoiceMailPreference extends LoggingPreference implements ConditionalEnabled,
        PreferenceStateListener {

    public VoiceMailPreference(final Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        updateEnabled();
    }

    /**
     * The readiness check runs on every call, so a refresh after telephony becomes ready enables
     * the entry.
     */
    public void updateEnabled() {
        setEnabled(TelephonyStateUtils.isReady(getContext()));
    }

    @Override
    public boolean isAvailable() {
        return TelephonyStateUtils.isReady(getContext());
    }
}
