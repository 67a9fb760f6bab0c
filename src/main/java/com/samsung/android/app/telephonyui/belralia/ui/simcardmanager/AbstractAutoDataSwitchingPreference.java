/*
 * Base class for auto data switching switch preferences. It keeps the row's enabled state in line
 * with SIM state, call state and BelraLia data store changes. finish() registers a SIM-state
 * receiver, a call-state callback and a store listener and then refreshes the state; reset()
 * unregisters all three, so each reset must follow a finish, because unregistering a receiver that
 * is not registered throws IllegalArgumentException. Every event ends in
 * setEnabled(isPreferenceEnabled()). In Korea, setEnabled also triggers a rebind, so subclasses
 * can restyle the row.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.preference.SeslSwitchPreferenceScreen;

import app.callback.Finishable;
import app.callback.Resettable;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.simcard.StringRes;
import app.sim.SimPreferenceUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.Optional;

public abstract class AbstractAutoDataSwitchingPreference extends SeslSwitchPreferenceScreen
        implements Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener {
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Skips the sticky SIM-state broadcast that is replayed at registration, because
            // finish() already calls updateState right after registering.
            if (isInitialStickyBroadcast()) {
                return;
            }
            LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "onReceive : %s", action);
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                updateState();
            }
        }
    };
    /**
     * reset() checks this manager for null before unregistering the callback.
     */
    public final TelephonyManager telephonyManager;
    public final BelraLiaDataStore dataStore = BelraLiaApi.getInstance().getDataStore();
    public CallStateCallback callStateCallback;
    public Toast toast = null;
    /**
     * Holds the last state reported by CallStateCallback; 0 matches
     * TelephonyManager.CALL_STATE_IDLE.
     */
    public int callState = 0;

    public AbstractAutoDataSwitchingPreference(Context context) {
        super(context);
        this.telephonyManager = getContext().getSystemService(TelephonyManager.class);
    }

    @Override
    public void reset() {
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "onFragmentPause()");
        // The receiver must have been registered by finish(); otherwise this call throws
        // IllegalArgumentException.
        getContext().unregisterReceiver(simStateReceiver);
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(callStateCallback);
        }
        dataStore.removeListener(this);
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "onFragmentResume() isEnabled: %s", isEnabled());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        getContext().registerReceiver(simStateReceiver, filter, Context.RECEIVER_EXPORTED);
        // The callback is created once and reused, so reset() unregisters the same instance that
        // was registered.
        if (callStateCallback == null) {
            callStateCallback = new CallStateCallback();
        }
        telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(),
                callStateCallback);

        dataStore.addListener(this);
        updateState();
    }

    public boolean isAutoDataSwitchingOn() {
        // Reads the value stored under this preference's own key, with false when it is missing.
        boolean isOn = dataStore.getBoolean(getKey(), false);
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference",
                "isAutoDataSwitchingOn() value: %s", isOn);
        return isOn;
    }

    /**
     * Consumes the tap (returns true) when both the view flag and the computed state are disabled.
     * The toast is shown only when a call is active while dual SIM switching would otherwise be
     * available.
     */
    public boolean handleDisabledTap() {
        if (!isEnabled() && !isPreferenceEnabled()) {
            if (!NetworkProxy.isCallIdle() && isDataSwitchingAvailable()) {
                showDisabledToast();
            }
            return true;
        }
        return false;
    }

    public boolean isPreferenceEnabled() {
        // A Knox-forced value of 1 disables the row before any other check.
        boolean isForcedOnConfigOff = dataStore.getInt(
                BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_SWITCHING_PREFERENCE_FORCED_FOR_KNOX.name(), 0) == 1;
        if (isForcedOnConfigOff) {
            LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference",
                    "isEnablePreference() false : Knox Restriction Request");
            return false;
        }

        boolean isEnabled;
        // In Korea, while switching is off, call state is ignored. For example, during a call with
        // dual SIM active the row is enabled in Korea and disabled elsewhere.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !isAutoDataSwitchingOn()) {
            isEnabled = isDataSwitchingAvailable();
            LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "isEnablePreference() KR %s",
                    isEnabled);
            return isEnabled;
        }

        isEnabled = NetworkProxy.isCallIdle() && isDataSwitchingAvailable();
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "isEnablePreference() %s", isEnabled);
        return isEnabled;
    }

    public final boolean isDataSwitchingAvailable() {
        // Needs dual SIM active and a valid subscription ID for both index 0 and index 1.
        return SimUtils.isDualSimActive() && !TelephonyUtils.isSubIdInvalid(0)
                && !TelephonyUtils.isSubIdInvalid(1);
    }

    public final void showDisabledToast() {
        // The previous toast is cancelled first, so repeated taps do not queue up toasts.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), getContext().getString(StringRes.n1), Toast.LENGTH_SHORT);
        toast.show();
    }

    public void saveAutoDataSwitching(boolean isChecked) {
        dataStore.putBoolean(getKey(), isChecked);
        // The tip-card flag is set only the first time switching is turned on; turning it off only
        // stores the value.
        if (!isChecked || SimPreferenceUtils.getBooleanPreference(getContext(),
                "data_switching_tip_card_displayed", false)) {
            return;
        }
        SimPreferenceUtils.putBooleanPreference(getContext(),
                "data_switching_tip_card_displayed", true);
    }

    public void updateState() {
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "updateState()");
        setEnabled(isPreferenceEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "setEnabled() enabled:%s, isEnabled(): %s",
                enabled, isEnabled());
        super.setEnabled(enabled);
        // In Korea, notifyChanged triggers a rebind, so subclasses can restyle the row for its new
        // enabled state.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            notifyChanged();
        }
    }

    @Override
    public void onValueChanged(BelraLiaDataStore dataStore, String keyName) {
        // keyName must be non-null and name a BelraLiaDataKey constant. Optional.of throws
        // NullPointerException on null, and valueOf throws IllegalArgumentException on an unknown
        // name.
        BelraLiaDataKey mKey = BelraLiaDataKey.valueOf(Optional.of(keyName).get());
        LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "onBelraLiaDataStoreChanged: %s", mKey);
        if (mKey == BelraLiaDataKey.AUTO_DATA_SWITCHING) {
            setChecked(isAutoDataSwitchingOn());
        }
        // The enabled state is recomputed for every key change, not only for AUTO_DATA_SWITCHING.
        setEnabled(isPreferenceEnabled());
    }

    public final class CallStateCallback extends TelephonyCallback implements
            TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo("NU.AbstractAutoDataSwitchingPreference", "onCallStateChanged() state: %s", state);
            callState = state;
            if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                // In Korea, a non-idle call with switching on keeps the view from looking
                // disabled; returning to idle restores normal disabling. A non-idle call with
                // switching off leaves the current setting as it is.
                if (state != TelephonyManager.CALL_STATE_IDLE && isAutoDataSwitchingOn()) {
                    setShouldDisableView(false);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    setShouldDisableView(true);
                }
            }
            updateState();
        }
    }
}
