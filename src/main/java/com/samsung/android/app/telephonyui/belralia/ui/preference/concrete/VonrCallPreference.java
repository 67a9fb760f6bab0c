/*
 * Shows a switch for a VoNR call setting, storing its checked value in the shared BelraLia data
 * store under this preference's key. It also keeps the title, summary, enabled and visible states
 * in line with the chosen phone slot and its network mode. finish() refreshes the UI, loads the
 * stored value and registers a broadcast receiver plus a call-state callback, and reset() removes
 * both registrations, so the two are meant to be called as a pair. Network-mode or default-data
 * broadcasts refresh both UI and checked state, call-state changes refresh only the UI, and
 * sibling network-mode preferences reach it through notifyChange.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyCallback;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.awaiter.BelraLiaUiUtils;

import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;

import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;
import app.esim.BelraLiaUtils;

import app.log.LogUtils;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.simcard.StringRes;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

public class VonrCallPreference extends SwitchPreferenceCompat
        implements Finishable, Resettable, PreferenceChangeController,
        Preference.OnPreferenceChangeListener {

    private static final String VONR_TAG = "NU.VonrCallPreference";

    /**
     * Shared data store taken from BelraLiaApi; the switch value is read from and written to it
     * directly under getKey(), bypassing the preference's own persistence.
     */
    public final BelraLiaDataStore prefs;

    /**
     * Receiver registered in registerListeners and removed in unregisterListeners; a null or
     * unlisted action is ignored.
     */
    public BroadcastReceiver vonrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            LogUtils.logInfo(VONR_TAG, "onReceive: %s", action);
            // These three cases are the same actions added to the filter in registerListeners, and
            // the two lists must be kept in step for a new action to have any effect.
            switch (action) {
                case "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                    VonrCallPreference.refreshUi(VonrCallPreference.this);
                    VonrCallPreference.refreshChecked(VonrCallPreference.this);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Registered and unregistered together with vonrReceiver; a call-state change only reruns
     * updateState, because the enabled state depends on the call being idle.
     */
    public VonrCallStateCallback callStateCallback = new VonrCallStateCallback();

    public final class VonrCallStateCallback extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            VonrCallPreference.refreshUi(VonrCallPreference.this);
        }
    }

    /**
     * Picks the slot whose VoNR state this switch shows. USA/Canada and Qualcomm chipsets always
     * use the default data slot; otherwise the slot comes from the BelraLiaDataKey named by this
     * preference's key, but only if dual 5G is supported on multi-SIM. Example: the key maps to
     * phone 1, the device is neither USA/Canada nor Qualcomm, and dual 5G is unsupported, so the
     * result falls back to the default data phone id.
     */
    public final int getPhoneId() {
        int phoneId = TelephonyUtils.getDefaultDataPhoneId();
        if (!NetworkModeFeatures.isUsaOrCanada() && !TuiUtilFeature.INSTANCE.isQualcommChipset()) {
            phoneId = BelraLiaDataKey.valueOf(getKey()).phoneId;
            if (!NetworkModeFeatures.isDual5gSupportedForMultiSim()) {
                phoneId = TelephonyUtils.getDefaultDataPhoneId();
            }
        }
        return phoneId;
    }

    /**
     * Static bridge that lets the receiver reload the checked value.
     */
    public static void refreshChecked(VonrCallPreference preference) {
        preference.loadVonrMode();
    }

    /**
     * Static bridge that lets the receiver and the call-state callback rerun updateState.
     */
    public static void refreshUi(VonrCallPreference preference) {
        preference.updateState();
    }

    /**
     * The checked state comes only from the data store and is false when nothing is stored under
     * the key; it runs after every write and every relevant outside change.
     */
    public final void loadVonrMode() {
        boolean checked = prefs.getBoolean(getKey(), false);
        LogUtils.logInfo(VONR_TAG, "getVoNrCallMode result: %s", checked);
        setChecked(checked);
    }

    /**
     * Checks in order: any non-idle call disables the switch; in USA/Canada, an idle SIM state
     * together with a slot that is not the primary service provider disables it. Otherwise the
     * result is exactly whether that slot's current mode is 5G.
     */
    public final boolean isEnablePreference(int phoneId) {
        if (!NetworkProxy.isCallIdle()) {
            LogUtils.logInfo(VONR_TAG, "isEnablePreference : it should be dim during calling");
            return false;
        }
        if (NetworkModeFeatures.isUsaOrCanada()) {
            if (SimUtils.isSimStateIdle()) {
                if (!SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(phoneId)) {
                    LogUtils.logInfo(VONR_TAG, "isEnablePreference : If slotId is not PrimaryServiceProvider, VonrCall menu should be dim!!");
                    return false;
                }
            }
        }
        boolean result = BelraLiaUtils.isCurrentMode5g(getContext(), phoneId);
        LogUtils.logInfo(VONR_TAG, "isEnablePreference : isCurrentMode5g = %s, slotId = %s", result, Integer.valueOf(phoneId));
        return result;
    }

    public final void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        intentFilter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
        
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver; with a null
        // handler, onReceive runs on the main thread.
        getContext().registerReceiver(vonrReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateCallback);
    }

    public final void unregisterListeners() {
        getContext().unregisterReceiver(vonrReceiver);
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateCallback);
    }
    
    /**
     * The slot is read once from getPhoneId, so title, summary, enabled and visible state all
     * describe the same slot even if the default data slot changes during the update.
     */
    public final void updateState() {
        int phoneId = getPhoneId();
        updateSummaryAndTitle(phoneId);
        setEnabled(isEnablePreference(phoneId));
        setVisible(BelraLiaUiUtils.isVonrVisible(getContext(), phoneId));
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener preferenceChangeListener) {
    }

    /**
     * Only the four network mode keys and the allow-5G key trigger a refresh; newValue is only
     * logged. The UI is refreshed before the checked value is reloaded.
     */
    @Override
    public void notifyChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE.name()) ||
                preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name()) ||
                preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name()) ||
                preference.getKey().equals(BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name()) ||
                preference.getKey().equals(BelraLiaKey.ALLOW_5G_SERVICE.name())) {
            LogUtils.logInfo(VONR_TAG, "onSiblingChanged getKey : %s, newValue : %s", preference.getKey(), newValue);
            updateState();
            loadVonrMode();
        }
    }

    /**
     * The summary always comes from the TMO message id for the slot. The title is replaced only
     * outside USA/Canada, where it gets a roaming slot suffix, so in USA/Canada the existing title
     * stays.
     */
    public final void updateSummaryAndTitle(int phoneId) {
        setSummary(DialogMessageIds.getTmoMessageId(phoneId));
        if (!NetworkModeFeatures.isUsaOrCanada()) {
            int titleRes = StringRes.vonr_call_title;
            setTitle(BelraLiaTexts.appendRoamingSlotSuffix(getContext(), getContext().getResources().getString(titleRes), phoneId));
        }
    }

    /**
     * State is brought up to date before registering, so later broadcasts and call-state events
     * only have to reapply changes.
     */
    @Override
    public void finish() {
        updateState();
        loadVonrMode();
        registerListeners();
    }

    /**
     * Only removes the listeners added in finish(); the checked and UI state stay as they were.
     */
    @Override
    public void reset() {
        unregisterListeners();
    }

    /**
     * Writes the value to the store itself and reloads the switch from it, then returns false so
     * the framework neither applies nor persists newValue again. The displayed state therefore
     * always matches what the store returns.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean vonrMode = ((Boolean) newValue).booleanValue();
        LogUtils.logInfo(VONR_TAG, "onPreferenceChange set VoNr: %s", vonrMode);
        prefs.putBoolean(getKey(), vonrMode);
        loadVonrMode();
        return false;
    }

    /**
     * The data store is taken once here, and the preference registers itself as its own change
     * listener, so onPreferenceChange handles every user toggle.
     */
    public VonrCallPreference(Context context) {
        super(context);
        this.prefs = BelraLiaApi.getInstance().getDataStore();
        setOnPreferenceChangeListener(this);
    }
}
