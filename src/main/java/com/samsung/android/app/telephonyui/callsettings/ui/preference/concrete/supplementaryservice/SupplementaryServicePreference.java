/*
 * Ties this entry's enabled state and its availability to one condition: telephony is ready and
 * the context feature is supported. Both refresh and isAvailable evaluate that condition again on
 * each call, so nothing is cached between calls.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.ConditionalEnabled;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;
import com.samsung.android.app.telephonyui.state.TelephonyStateUtils;
import com.samsung.android.app.telephonyui.utils.feature.ContextFeatureUtils;

/**
 * A preference for supplementary services management.
 */
public class SupplementaryServicePreference extends LoggingPreference implements
        ConditionalEnabled, PreferenceStateListener {

    public SupplementaryServicePreference(Context context) {
        super(context);
    }

    /**
     * Update the availability of the preference.
     */
    @Override
    public void refresh() {
        updateEnabled();
    }

    /**
     * For example, if telephony is ready but the feature is unsupported, the entry is disabled.
     */
    public void updateEnabled() {
        setEnabled(isServiceAvailable());
    }

    @Override
    public boolean isAvailable() {
        return isServiceAvailable();
    }

    /**
     * Both checks must pass. The feature check is not reached when telephony is not ready.
     */
    private boolean isServiceAvailable() {
        return TelephonyStateUtils.isReady(getContext()) && ContextFeatureUtils.isSupported(getContext());
    }
}
