/*
 * Shows the WhoWho spam and caller ID entry with a roaming, on or off summary, and disables it
 * while roaming or in airplane mode. query registers a service state callback on the main executor
 * and makes a first update from the current service state. Each later in-service state change
 * repeats the same two updates, and dismiss unregisters the callback. The on/off summary follows
 * the WHO_WHO_SERVICE_SUB_APP_BAR value in the data store.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.log.LogUtils;
import app.res.StringRes;
import app.carrier2.TuiUtilFeature;

public class WhoWhoSpamAndCallerIdServicePreference extends LoggingPreference implements Queryable, Dismissable {
    public ServiceStateCallback serviceStateCallback;

    public WhoWhoSpamAndCallerIdServicePreference(Context pContext) {
        super(pContext);
        serviceStateCallback = new ServiceStateCallback();
    }

    @Override
    public void dismiss() {
        unregisterServiceStateListener();
    }

    /**
     * Roaming takes precedence over the switch: roaming with the switch on still gives the roaming
     * summary.
     */
    public final int getSummaryResId(boolean pIsRoaming, boolean pSwitchState) {
        if (pIsRoaming) {
            return StringRes.summaryRoaming;
        }
        return pSwitchState ? StringRes.summaryOn : StringRes.summaryOff;
    }

    public final void registerServiceStateListener() {
        TelephonyManager telMgr = getContext().getSystemService(TelephonyManager.class);
        telMgr.registerTelephonyCallback(getContext().getMainExecutor(), serviceStateCallback);
    }

    public final void unregisterServiceStateListener() {
        TelephonyManager telMgr = getContext().getSystemService(TelephonyManager.class);
        telMgr.unregisterTelephonyCallback(serviceStateCallback);
    }

    public final void updateEnabledState(boolean isRoaming) {
        // Enabled only when neither roaming nor in airplane mode; airplane mode is read fresh on
        // each call.
        boolean isEnabled = !isRoaming && !TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        setEnabled(isEnabled);
    }

    public final void updateSummary(boolean isRoaming) {
        boolean subAppBarState = getPreferenceDataStore().getBoolean(CallSettingsKey.WHO_WHO_SERVICE_SUB_APP_BAR.name(), false);
        setSummary(getSummaryResId(isRoaming, subAppBarState));
    }

    public final class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // States other than in service are ignored, so the entry keeps its last enabled state
            // and summary until service returns.
            if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                boolean isRoaming = serviceState.getRoaming();
                LogUtils.logInfo("CU.WhoWhoSpamAndCallerIdServicePreference", "onServiceStateChanged - isRoaming %s", isRoaming);
                updateEnabledState(isRoaming);
                updateSummary(isRoaming);
            }
        }
    }

    @Override
    public void query() {
        registerServiceStateListener();
        TelephonyManager telMgr = getContext().getSystemService(TelephonyManager.class);
        // A missing TelephonyManager or service state counts as not roaming.
        boolean isRoaming = telMgr != null && telMgr.getServiceState() != null && telMgr.getServiceState().getRoaming();

        updateEnabledState(isRoaming);
        updateSummary(isRoaming);
    }
}
