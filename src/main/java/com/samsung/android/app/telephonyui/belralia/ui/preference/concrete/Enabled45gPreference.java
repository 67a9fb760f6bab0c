/*
 * A per-slot switch that writes one of three network-mode values to the data store under its key
 * and shows as checked when a stored mode equals getNetworkModeType26 or getNetworkModeType9.
 * Turning it on writes type 26 in single-SIM mode and type 9 otherwise, and turning it off writes
 * type 0. Writes go through putLiveInt; its success path re-sets the switch and may record a
 * default-data slot, and its failure path restores the stored value. finish reloads state and
 * registers a broadcast receiver and a call-state callback, and reset unregisters them, so the two
 * calls must alternate. The enabled state requires mobile data on, an active SIM in the slot and
 * no CS call.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import static app.analytics.SamsungAnalyticsLog.logEvent;
import static app.analytics.SamsungAnalyticsLog.logEventWithDetail;
import static app.carrier2.MultiSimUtils.getInsertedSimCount;
import static app.carrier2.NtModeUtil.getDeviceDefaultNetworkType;
import static app.carrier2.NtModeUtil.getNetworkModeType0;
import static app.carrier2.NtModeUtil.getNetworkModeType26;
import static app.carrier2.NtModeUtil.getNetworkModeType9;
import static app.carrier2.SimUtils.areBothSimsInserted;
import static app.carrier2.TuiUtilFeature.isCsCallActive;
import static app.esim.BelraLiaUtils.registerTelephonyCallback;
import static app.esim.BelraLiaUtils.registerTelephonyCallbackForSlot;
import static app.esim.BelraLiaUtils.unregisterTelephonyCallback;
import static app.esim.BelraLiaUtils.unregisterTelephonyCallbackForSlot;
import static app.esim.BelraLiaTexts.appendDataSlotSuffixIf;
import static app.log.LogUtils.logInfo;
import static app.log.LogUtils.logInfoWithThrowable;
import static app.telephony.NetworkProxy.isDataEnabled;
import static app.telephony.TelephonyUtils.getDefaultDataPhoneId;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyCallback;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;
import app.carrier2.MultiSimFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;
import esim.NetworkModeHelper;
import res.Texts;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

public class Enabled45gPreference extends SwitchPreferenceCompat implements PreferenceChangeController, Finishable, Resettable {

    public CallStateCallback callStateListener;
    /**
     * A null action returns early because a switch on a null String throws NullPointerException.
     * Three actions always refresh, while SIM state changes refresh only when
     * SimUtils.isOpportunisticSimOnly is true.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            logInfo("NU.Enabled45gPreference", "onReceive: %s", action);
            switch (action) {
                case "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                    refreshPreference(Enabled45gPreference.this);
                    break;
                case "android.intent.action.SIM_STATE_CHANGED":
                    if (SimUtils.isOpportunisticSimOnly()) {
                        refreshPreference(Enabled45gPreference.this);
                    }
                    break;
            }
        }
    };
    /**
     * Slot 0 is used for every device-default fallback, including when this preference serves slot
     * 1.
     */
    public final int defaultSlot = 0;
    /**
     * Holds the last MOBILE_DATA value seen in notifyChange, starting false, so that repeated
     * identical values do not recompute the enabled state.
     */
    public boolean dataEnabled;
    /**
     * Read once at construction, so a later change of single-SIM mode is not reflected in the
     * modes this instance writes.
     */
    public final boolean singleSimMode = TuiUtilFeature.INSTANCE.isSingleSimMode();
    public BelraLiaDataStore prefs;
    public View itemView = null;

    // region lifecycle
    public Enabled45gPreference(Context context) {
        super(context, null);
        prefs = BelraLiaApi.getInstance().getDataStore();
        callStateListener = new CallStateCallback();
        setOnPreferenceChangeListener(this::handlePreferenceChange);
    }

    @Override
    public void finish() {
        updateState();
        registerReceivers();
    }

    @Override
    public void reset() {
        unregisterReceivers();
    }

    @Override
    public void notifyChange(Preference source, Object value) {
        // Only MOBILE_DATA siblings matter. The enabled state is recomputed only when the value
        // differs from the last one seen, e.g. false then true recomputes but true then true does
        // not, and dataEnabled is updated in both cases. The recompute reads live data state
        // rather than the passed value.
        final String key = source.getKey();
        if (key.equals(BelraLiaKey.MOBILE_DATA.name())) {
            final boolean newDataEnabled = (Boolean) value;
            if (dataEnabled != newDataEnabled) {
                logInfo("NU.Enabled45gPreference", "onSiblingChanged getKey : %s dataEnabled : %s", source.getKey(), newDataEnabled);
                setEnabled(isPreferenceEnabled());
            }
            dataEnabled = newDataEnabled;
        }
    }

    public boolean isVowifiEnabled() {
        // Read through getPreferenceDataStore rather than prefs; a missing entry reads as 0 and
        // counts as off.
        int vowifiEnable = getPreferenceDataStore().getInt(BelraLiaDataKey.VOWIFI_ENABLED.name(), 0);
        return vowifiEnable != 0;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        int slot = getSlotId();

        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            prefs.putBoolean(BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name(), true);
        }
        int title = Texts.network_settings_4g;
        // The slot suffix is added only with more than one inserted SIM and only for the four 4/5G
        // keys. BelraLiaKey.valueOf throws IllegalArgumentException for a key that is not one
        // of its constants.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && getInsertedSimCount() > 1) {
            String newTitle = appendDataSlotSuffixIf(getContext(), getContext().getString(title), slot, true);
            switch (BelraLiaKey.valueOf(getKey())) {
                case ENABLED_4_5G:
                case ENABLED_4_5G_SIM_2:
                case ENABLED_4_5G_REVERSAL:
                case ENABLED_4_5G_SIM_2_REVERSAL:
                    setTitle(newTitle);
                    break;
            }
        }
        // The initial checked state comes from the mode stored under this preference's own key,
        // falling back to the slot 0 device default.
        onNetworkModeLoaded4g(prefs.getInt(getKey(),
                getDeviceDefaultNetworkType(defaultSlot)));
        // In multi-SIM builds without both SIMs inserted, the other slot's stored 4/5G mode is
        // applied again through NetworkModeHelper.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && !areBothSimsInserted()) {
            requestNetworkTypeInOtherSlot();
        }
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
    }

    /**
     * Unlike onAttached, this reads the slot's general network-mode key rather than this
     * preference's own key, so updateState sets the checked state from that stored mode.
     */
    public final void requestPreferredNetworkType() {
        // With logical slot order the BelraLiaKey keys are used, otherwise the SettingsFeature
        // REVERSAL keys. Slot 1 picks the SIM_2 variant.
        String key = SlotUtils.isLogicalSlotOrdered(getContext()) ?
                (getSlotId() == 1 ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2 : BelraLiaKey.NETWORK_MODE_PREFERENCE).name() :
                (getSlotId() == 1 ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL : BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL).name();
        logInfo("NU.Enabled45gPreference", "getPreferredNetworkTypeRequest key : %s", key);
        int networkType = prefs.getInt(key, getDeviceDefaultNetworkType(defaultSlot));
        onNetworkModeLoaded(networkType);
    }

    public final void requestNetworkTypeInOtherSlot() {
        int slot = getSlotId();
        // The key belongs to the opposite slot: slot 1 reads ENABLED_4_5G or its REVERSAL variant,
        // and slot 0 reads a SIM_2 variant. The value read is applied under that same key.
        String key = SlotUtils.isLogicalSlotOrdered(getContext()) ?
                (getSlotId() == 1 ? BelraLiaKey.ENABLED_4_5G : BelraLiaKey.ENABLED_4_5G_SIM_2).name() :
                (getSlotId() == 1 ? BelraLiaKey.ENABLED_4_5G_REVERSAL : BelraLiaKey.ENABLED_4_5G_SIM_2_REVERSAL).name();
        logInfo("NU.Enabled45gPreference", "getPreferredNetworkTypeRequestInOtherSlot : slotId = %s, key = %s", slot, key);

        int networkType = prefs.getInt(key, getDeviceDefaultNetworkType(defaultSlot));
        NetworkModeHelper.applyNetworkMode(key, networkType);
    }

    /**
     * After a failed write the switch is reset to the mode still stored under its key, which
     * undoes the flip that handlePreferenceChange allowed by returning true.
     */
    public final void onError(BelraLiaCommandException e) {
        logInfoWithThrowable("NU.Enabled45gPreference", e, "doOnError: error occurred.");
        onNetworkModeLoaded4g(prefs.getInt(getKey(),
                getDeviceDefaultNetworkType(defaultSlot)));
    }

    public final int getSlotId() {
        // Slot 1 is returned only in multi-SIM builds and only for the two SIM_2 keys; every other
        // key, and every key in single-SIM builds, gives slot 0.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && (getKey().equals(BelraLiaKey.ENABLED_4_5G_SIM_2.name()) ||
                getKey().equals(BelraLiaKey.ENABLED_4_5G_SIM_2_REVERSAL.name()))) {
            return 1;
        }
        return 0;
    }

    public final void onNetworkModeLoaded(int networkType) {
        setChecked(networkType == getNetworkModeType26() || networkType == getNetworkModeType9());
    }

    public final void onNetworkModeLoaded4g(int networkType) {
        logInfo("NU.Enabled45gPreference", "getKey : (%s), onNetworkModeLoadedFor4gSetting: %s", getKey(), networkType);
        setChecked(networkType == getNetworkModeType26() || networkType == getNetworkModeType9());
    }

    public final void onNetworkModeLoadedForAction(int networkType) {
        logInfo("NU.Enabled45gPreference", "onNetworkModeLoadedFor4gSettingAction (%s)", networkType);
        onNetworkModeLoaded4g(networkType);
        // After a successful write of the enabled mode (type 26 in single-SIM mode, type 9
        // otherwise) for a slot other than the default data phone, the slot is stored as
        // SET_DEFAULT_DATA_SLOT, e.g. enabling slot 1 while data is on phone 0 stores 1.
        if (networkType == (TuiUtilFeature.INSTANCE.isSingleSimMode() ? getNetworkModeType26() : getNetworkModeType9())
                && getSlotId() != getDefaultDataPhoneId()) {
            prefs.putInt(BelraLiaDataKey.SET_DEFAULT_DATA_SLOT.name(), getSlotId());
        }
    }

    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
        filter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        getContext().registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED);
        // In multi-SIM builds the callback is tied to this preference's slot, so only that slot's
        // calls change the enabled state; unregisterReceivers must take the same branch and slot
        // to remove it.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            registerTelephonyCallbackForSlot(getContext(),getSlotId(), callStateListener);
        } else {
            registerTelephonyCallback(getContext(), callStateListener);
        }
    }

    public final void unregisterReceivers() {
        getContext().unregisterReceiver(receiver);

        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            unregisterTelephonyCallbackForSlot(getContext(),getSlotId(),callStateListener);
        } else {
            unregisterTelephonyCallback(getContext(), callStateListener);
        }
    }

    public final boolean handlePreferenceChange(Preference preference, Object newValue) {
        Boolean enabled = (Boolean) newValue;
        int networkMode;
        // The VoWiFi call-type check uses the default data slot, not this preference's slot.
        int defaultDataSlotId = getDefaultDataPhoneId();
        if (enabled) {
            networkMode = singleSimMode ? getNetworkModeType26() : getNetworkModeType9();
        } else {
            networkMode = getNetworkModeType0();
        }
        logInfo("NU.Enabled45gPreference", "onPreferenceChange : %s , defaultDataSlotId : %s ", enabled, defaultDataSlotId);
        // Turning the switch on with VoWiFi enabled in the store and VoWiFi calls enabled for the
        // default data slot shows a dialog and returns false, so the switch stays off until the
        // positive button runs applyEnabledState(true). Otherwise the mode is written and true
        // lets the framework flip the switch at once.
        if (isVowifiEnabled() && BelraLiaUtils.isVoWifiCallTypeEnabled(defaultDataSlotId) && enabled) {
            showTurnOnDialog(getContext(), this::applyEnabledState);
            return false;
        }
        setNetworkMode(networkMode);
        logNetworkModeSelection(networkMode);
        return true;
    }

    /**
     * The switch is set here because the dialog path returned false from the change listener; if
     * the write then fails, onError restores the stored state.
     */
    public final void applyEnabledState(boolean enabled) {
        final int networkMode = enabled ? (singleSimMode ? getNetworkModeType26() : getNetworkModeType9()) : getNetworkModeType0();
        setChecked(enabled);
        setNetworkMode(networkMode);
        logNetworkModeSelection(networkMode);
    }

    public final void setNetworkMode(int mode) {
        // On success the written mode goes to onNetworkModeLoadedForAction, and on failure the
        // exception goes to onError.
        prefs.putLiveInt(getKey(), mode)
                .onSuccess(this::onNetworkModeLoadedForAction)
                .onFailure(this::onError);
    }
    // endregion

    public final void logNetworkModeSelection(int mode) {
        // Detail "0" is sent for type 9 and detail "1" for the literal mode 23; any other mode
        // logs the event without detail.
        if (mode == getNetworkModeType9()) {
            logEventWithDetail("6502", "6511", "0");
        } else if (mode == 23) {
            logEventWithDetail("6502", "6511", "1");
        } else {
            logEvent("6502", "6511");
        }
    }

    public final void updateState() {
        // The checked state is set before the enabled state; this runs from finish and on every
        // receiver refresh.
        requestPreferredNetworkType();
        setEnabled(isPreferenceEnabled());
    }

    public final boolean isPreferenceEnabled() {
        final boolean mobileDataEnabled = isDataEnabled();
        final boolean isActiveSim = SimUtils.isSimActive(getSlotId());
        logInfo("NU.Enabled45gPreference", "isEnablePreference: slotId = %s, isActiveSim = %s, mobileDataEnabled = %s ", getSlotId(), isActiveSim, mobileDataEnabled);
        // All three conditions must hold, e.g. data on and an active SIM during a CS call still
        // yields false.
        return mobileDataEnabled && isActiveSim && !isCsCallActive(AppContext.get());
    }

    /**
     * Static wrappers used by CallStateCallback and the receiver, which reach the outer instance
     * through Enabled45gPreference.this.
     */
    public static boolean checkEnabled(Enabled45gPreference thiz) {
        return thiz.isPreferenceEnabled();
    }

    public static void refreshPreference(Enabled45gPreference thiz) {
        thiz.updateState();
    }

    public final void showTurnOnDialog(Context context, BelraLiaDialogManager.Callback<Boolean> choiceCallback) {
        logInfo("NU.Enabled45gPreference", "showDialoEnabled45gForTur");
        int message = Texts.network_settings_dialog_turn_4g_message;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog has only a message; the negative button has no action, so the switch stays
        // off, while the positive button reports true through onTurnOnConfirmed.
        builder.setMessage(message)
                .setPositiveButton(Texts.enable_4g_dialog_positive, (dialog, which) -> onTurnOnConfirmed(choiceCallback, dialog, which))
                .setNegativeButton(Texts.cancel, null);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, itemView);
    }

    public static void onTurnOnConfirmed(BelraLiaDialogManager.Callback<Boolean> callback, DialogInterface dialog, int which) {
        callback.onResult(true);
    }

    /**
     * Each call state change reruns the full enabled check; the state value is only logged.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            logInfo("NU.Enabled45gPreference", "onCallStateChanged: state = %s", state);
            Enabled45gPreference preference = Enabled45gPreference.this;
            preference.setEnabled(checkEnabled(preference));
        }
    }

}
