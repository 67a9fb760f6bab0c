/*
 * A preference row for call recording whose enabled state depends on the T phone feature, airplane
 * mode and carrier settings. It is re-evaluated on query, on airplane mode changes and on every
 * default dialer change broadcast. On attach it may show a new badge dot when converting recorded
 * calls to text is available and a global setting has not hidden it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telecom.TelecomManager;

import app.callbacks.ActivityLaunchListener;
import callbacks.AirplaneModeObserver;
import app.callbacks.Queryable;
import app.carrier2.CarrierConfigFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.feature.CallSettingsMenuFeature;
import app.log.LogUtils;
import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class RecordCallsPreference extends LoggingPreference implements Queryable, ActivityLaunchListener, AirplaneModeObserver {

    /**
     * Only the default dialer change action triggers a refresh; other actions are just logged.
     */
    public BroadcastReceiver dialerChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("CU.RecordCallsPreference", "onReceive() / action = %s", action);
            if (TelecomManager.ACTION_DEFAULT_DIALER_CHANGED.equals(action)) {
                updateEnabled();
            }
        }
    };

    public RecordCallsPreference(Context context) {
        super(context);
        // Registers in the constructor; onFragmentDestroy unregisters.
        registerDialerReceiver();
    }

    public final void registerDialerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
        getContext().registerReceiver(dialerChangeReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void query() {
        updateEnabled();
    }

    public final void updateEnabled() {
        boolean isTPhone = TuiFunctionFeature.INSTANCE.isTphoneTurnedOn();
        boolean isAirplaneMode = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        boolean isEnableInAirPlaneMode = CarrierConfigFeature.isAirplaneModeOnAnySim();
        LogUtils.logInfo("CU.RecordCallsPreference", "updateEnabled() isTPhone = %s, isAirplaneMode = %s, isEnableInAirPlaneMode = %s", isTPhone, isAirplaneMode, isEnableInAirPlaneMode);
        // Disabled whenever the T phone feature is on. Otherwise it is enabled outside airplane
        // mode, or in airplane mode when the carrier check returns true. For example, T phone off,
        // airplane on and the check false gives disabled.
        setEnabled(!isTPhone && (!isAirplaneMode || isEnableInAirPlaneMode));
    }

    public final boolean isNeedBadge() {
        // A missing setting reads as 0, so the badge shows until the setting is set to some other
        // value.
        boolean needBadge = Settings.Global.getInt(getContext().getContentResolver(),
                "do_not_show_convert_recording_calls_to_text_badge", 0) == 0;
        LogUtils.logInfo("CU.RecordCallsPreference", "isNeedBadge" + needBadge);
        return needBadge;
    }

    @Override
    public void onFragmentDestroy() {
        getContext().unregisterReceiver(dialerChangeReceiver);
    }

    @Override
    public void onAirplaneModeChanged() {
        updateEnabled();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The badge is considered only when the convert-to-text menu feature is enabled.
        if (CallSettingsMenuFeature.CONVERT_RECORDING_CALLS_TO_TEXT.isEnabled(null)) {
            boolean needBadge = isNeedBadge();
            LogUtils.logInfo( "CU.RecordCallsPreference", "needBadge : " + needBadge);
            setDotVisibility(needBadge);
            if (needBadge) {
                // The description is set only when the dot is shown.
                setDotContentDescription(getContext().getString(StringRes.newBadgeDescription));
            }
        }
    }
}
