/*
 * Shows the network operator entry, whose summary is the default operator name and whose enabled
 * state is worked out by isOperatorMenuEnabled. finish sets the summary and enabled state, then
 * registers a SIM-state receiver and a service-state callback that keep both current; reset
 * removes them. notifyChange recomputes the enabled state when one of the network-mode preferences
 * changes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.Finishable;
import app.callback.Resettable;
import app.callback.PreferenceChangeController;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.esim.BelraLiaUtils;

import java.util.Optional;

import app.telephony.TelephonyUtils;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkFeatures;

import app.util2.PackageUtil;

import app.analytics.SamsungAnalyticsLog;

import app.log.LogUtils;

public class NetworkOperatorsPreference extends Preference implements Finishable, Resettable, PreferenceChangeController {
    /**
     * Only SIM_STATE_CHANGED re-evaluates the enabled state; any other action is just logged.
     */
    public BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("NU.NetworkOperatorsPreference", "onReceive: %s", action);
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                LogUtils.logInfo("NU.NetworkOperatorsPreference", "ACTION_SIM_STATE_CHANGED");
                setEnabled(isOperatorMenuEnabled());
            }
        }
    };

    /**
     * Read by isOperatorMenuEnabled for the Knox-forced flag.
     */
    public final BelraLiaDataStore sharedPreferences = BelraLiaApi.getInstance().getDataStore();
    public ServiceStateCallback serviceStateCallback = new ServiceStateCallback();

    /**
     * This preference never reports changes, so the listener is ignored.
     */
    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
    }

    public final class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
        /**
         * The state of telephony service has changed.
         *
         * @param serviceState The new telephony service state.
         */
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // Same condition as finish: the summary is never shown when it is hidden by feature
            // or multi-SIM is enabled.
            if (!NetworkFeatures.NetworkSettingMenu.HIDE_NETWORK_OPERATOR_SUMMARY.isEnabled() && !MultiSimFeature.INSTANCE.multiSimEnabled) {
                LogUtils.logInfo("NU.NetworkOperatorsPreference", "onServiceStateChanged %s", serviceState);
                setSummary(BelraLiaUtils.getDefaultNetworkOperatorName());
            }
        }
    }

    public final boolean isOperatorMenuEnabled() {
        // Phone id of the default subscription, used only by the CDMA check at the end.
        int phoneId = TelephonyUtils.getDefaultSubscriptionPhoneId();
        // Computed before the Knox check, but only consulted if that check passes, so the Knox
        // reason is logged when both apply.
        boolean isRestricted = TuiUtilFeature.INSTANCE.isAirplaneModeOn() || !SimUtils.isSimStateIdle();
        // A stored value of exactly 1 disables the menu; a missing entry defaults to 0 and does
        // not.
        if (this.sharedPreferences.getInt(BelraLiaKey.DB_NETWORK_SETTINGS_NETWORK_OPERATOR_FORCED_FOR_KNOX.name(), 0) == 1) {
            LogUtils.logInfo("NU.NetworkOperatorsPreference", "Because of Knox Restriction Request, network operator menu should be dim.");
            return false;
        } else if (isRestricted) {
            LogUtils.logInfo("NU.NetworkOperatorsPreference", "Because of isNetworkOperatorRestricted, network operator menu should be dim.");
            return false;
        } else if (SalesCodeFeature.INSTANCE.isUsCarrierGroup() && PackageUtil.isTablet(this.getContext())) {
            LogUtils.logInfo("NU.NetworkOperatorsPreference", "Because ExampleCarrier, tablet model");
            return false;
        } else {
            // Disabled only when the country is China, Hong Kong or Taiwan, exactly one SIM is
            // inserted and that phone is CDMA; for example, China with one CDMA SIM gives false,
            // while China with two SIMs gives true.
            return !SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && !SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() || MultiSimUtils.getInsertedSimCount() != 1 || !TuiUtilFeature.INSTANCE.isPhoneCdma(phoneId);
        }
    }

    public final void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // Receiver is exported and filtered to SIM_STATE_CHANGED only.
        this.getContext().registerReceiver(this.simStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        BelraLiaUtils.registerTelephonyCallback(getContext(), serviceStateCallback);
    }

    public final void unregisterListeners() {
        // Skips the receiver unregister when the field is null, since it is not final and could
        // have been cleared.
        Optional.ofNullable(this.simStateReceiver).ifPresent(getContext()::unregisterReceiver);
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), serviceStateCallback);
    }

    @Override
    public void reset() {
        this.unregisterListeners();
    }

    @Override
    public void finish() {
        // Summary and enabled state are set before listeners are registered, so they are current
        // even if no broadcast or callback ever arrives.
        LogUtils.logInfo("NU.NetworkOperatorsPreference", "onFragmentResume");
        if (!NetworkFeatures.NetworkSettingMenu.HIDE_NETWORK_OPERATOR_SUMMARY.isEnabled() && !MultiSimFeature.INSTANCE.multiSimEnabled) {
            setSummary(BelraLiaUtils.getDefaultNetworkOperatorName());
        }

        this.setEnabled(this.isOperatorMenuEnabled());
        this.registerListeners();
    }

    public NetworkOperatorsPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick() {
        // The framework's click handling runs first; the analytics event with its two fixed
        // identifiers is logged afterwards.
        super.onClick();
        SamsungAnalyticsLog.logEvent("3550", "00113");
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        // Only the four network-mode keys, for the first and second SIM in normal and reversal
        // forms, trigger a recompute; changes from any other preference are ignored, and newValue
        // is only logged.
        if (preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE.name()) ||
                preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name()) ||
                preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name())
                || preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name())) {
            LogUtils.logInfo("NU.NetworkOperatorsPreference", "onSiblingChanged getkey : %s newValue : %s", preference.getKey(), newValue);
            this.setEnabled(this.isOperatorMenuEnabled());
        }
    }
}
