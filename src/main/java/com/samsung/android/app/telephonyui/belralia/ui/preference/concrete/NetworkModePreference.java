/*
 * Shows and changes the preferred network mode of one SIM slot as a dropdown, and derives that
 * slot from the preference key. finish loads the stored mode, rebuilds the entries, and registers
 * a broadcast receiver and a call-state callback, which reset removes again. A choice in the list
 * passes through handleNetworkModeSelection, which may open a confirmation dialog, and then
 * reaches setPreferredNetworkType. That method writes the value to the data store and, on success,
 * runs onNetworkModeLoadedByUserAction and then updateDialogByCarrier. The dialog handlers set
 * rebootPending or ddsChangePending before the write, and updateDialogByCarrier reads those flags
 * to pick its follow-up step.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import sesl.SeslPreference;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyCallback;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import app.awaiter.BelraLiaUiUtils;

import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;
import app.callback.StateSaver;

import app.log.LogUtils;

import app.simcard.ColorResources;
import app.simcard.StringRes;

import app.task.BackgroundExecutor;

import esim.ImageRequest;
import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;
import app.esim.NetworkModeLabels;
import app.esim.NetworkModeListManager;
import app.esim.SimSlotHelper;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.sim.SimPreferenceUtils;

import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DropDownPreference;

import java.util.Arrays;

/**
 * finish logs itself as the fragment resume and reset as the fragment pause, so the receiver and
 * callback registration in finish is undone by reset.
 */
public class NetworkModePreference extends DropDownPreference implements StateSaver, Finishable,
        Resettable, PreferenceChangeController {
    /**
     * Set through setChangeListener and told the new type whenever a committed or DDS-driven mode
     * change happens.
     */
    public PreferenceChangeListener networkModeListener;
    /**
     * Created on the thread that builds the preference and used only to post the delayed device
     * reboot.
     */
    public final Handler handler = new Handler();
    /**
     * The scheduler and the cancel call in reset both key this job by the task's hashCode, so
     * this must remain one final instance. A new lambda per call would leave the scheduled delayed
     * click impossible to cancel.
     */
    public final BackgroundExecutor.JobWorker.Task2 pendingCallback = () -> {
        // The null result goes to onDelayedClick, which ignores it.
        return NetworkModePreference.returnNull();
    };
    /**
     * Null until onBindViewHolder runs; used as the anchor for dialogs and for redrawing the
     * selected item.
     */
    public View itemView = null;
    /**
     * Starts at -1, so the first user commit always differs from it. After each load it holds the
     * applied type, after delegate resolution.
     */
    public int networkType = -1;
    /**
     * Set by the reboot and roaming confirm handlers before the write, so the success path
     * schedules a reboot in updateDialogByCarrier.
     */
    public boolean rebootPending = false;
    /**
     * Set once the DDS change dialog is accepted; updateDialogByCarrier consumes it by writing the
     * default data slot and then clearing it.
     */
    public boolean ddsChangePending = false;
    /**
     * Makes sure markModeLoaded runs only on this instance's first load.
     */
    public boolean modeLoadedOnce = false;
    /**
     * Non-null while a global-mode dialog is open; it is dismissed and replaced through
     * dismissDialogOnActivity, and the null check in updateDialogByCarrier stops a second dialog
     * from stacking on it.
     */
    public AlertDialog globalDialog = null;
    /**
     * Warning dialog opened in finish; cleared in saveDialogPreference so a later resume can show
     * it again.
     */
    public AlertDialog pendingDialog = null;
    public BroadcastReceiver networkModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtils.logInfo("NU.NetworkModePreference", "onReceive: %s", action);
                switch (action) {
                    // Acts only when just opportunistic SIMs are present; any other SIM change
                    // breaks out of the switch and does nothing.
                    case "android.intent.action.SIM_STATE_CHANGED":
                        if (SimUtils.isOpportunisticSimOnly()) {
                            applyEnabledState(NetworkModePreference.this, NetworkModePreference.this.getSlotId(),
                                    networkType);
                            applyVisibility(NetworkModePreference.this);
                            return;
                        }
                        break;
                    // The dim flag is cleared on every default-data change, which unblocks the
                    // item clicks that onItemClick skips while a DDS change is in progress.
                    case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
                            applyEnabledState(NetworkModePreference.this, NetworkModePreference.this.getSlotId(),
                                    networkType);
                        }

                        if (MultiSimFeature.INSTANCE.crossMappingByChipset) {
                            refreshNetworkMode(NetworkModePreference.this);
                        }

                        BelraLiaUtils.setNetworkModeDimByRatChange(getContext(), false);
                        return;
                    // Re-evaluates enablement for the current type without reloading the stored
                    // mode.
                    case "com.samsung.android.softsim.ServiceStatus":
                        applyEnabledState(NetworkModePreference.this, NetworkModePreference.this.getSlotId(),
                                getNetworkType(NetworkModePreference.this));
                        return;
                    // Mode changes made outside this screen are picked up by re-reading the stored
                    // value.
                    case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                    case "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI":
                        refreshNetworkMode(NetworkModePreference.this);
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Data store from the BelraLiaApi instance; the mode is kept in it under this preference's own
     * key.
     */
    public BelraLiaDataStore settings;
    public CallStateWatcher callStateListener;

    /**
     * Clears the dim flag at construction, so a value left set earlier cannot block selection in
     * onItemClick.
     */
    public NetworkModePreference(Context context) {
        super(context);
        settings = BelraLiaApi.getInstance().getDataStore();
        callStateListener = new CallStateWatcher();
        BelraLiaUtils.setNetworkModeDimByRatChange(getContext(), false);
    }

    /**
     * These three adapters turn a dialog callback's Boolean into the matching handler call, with
     * the network type fixed when the dialog was opened.
     */
    private void onUscDialogResponse(int networkType, Boolean confirmed) {
        handleUscDialogResponse(confirmed, networkType);
    }

    private void onDialogResponse(int networkType, Boolean confirmed) {
        handleDialogResponse(confirmed, networkType);
    }

    private void onDdsChangeDialogResponse(int networkType, Boolean confirmed) {
        handleDdsChangeResponse(confirmed, networkType);
    }

    /**
     * Array generator for the toArray call in updateEntries.
     */
    public static String[] createStringArray(int size) {
        return new String[size];
    }

    public static Object returnNull() {
        return null;
    }

    private void onShowAgainChanged(Boolean checked) {
        saveDialogPreference(getContext(), checked);
    }

    private void onDelayedClick(Object o) {
        clickIfPending();
    }

    /**
     * Stores the mode picked in the global selection dialog opened from showGlobalNetworkDialog.
     */
    public static void onGlobalModeChosen(Context context, Integer response) {
        ImageRequest.setNetworkModeValue(context, response);
    }

    private void onGlobalDialogResponse(Context context, Integer response) {
        showGlobalNetworkDialog(context, response);
    }

    /**
     * Same store as onGlobalModeChosen, but for the selection dialog opened directly by
     * updateDialogByCarrier.
     */
    public static void onCarrierDialogSelected(Context context, Integer response) {
        ImageRequest.setNetworkModeValue(context, response);
    }

    /**
     * These static accessors let the anonymous receiver and CallStateWatcher reach instance state
     * through an explicit reference.
     */
    public static int getNetworkType(NetworkModePreference preference) {
        return preference.networkType;
    }

    public static void refreshNetworkMode(NetworkModePreference preference) {
        preference.loadNetworkMode();
    }

    public static int getSlotIdOf(NetworkModePreference preference) {
        return preference.getSlotId();
    }

    public static void applyEnabledState(NetworkModePreference preference, int slot, int type) {
        preference.updateEnabledState(slot, type);
    }

    public static void applyVisibility(NetworkModePreference preference) {
        preference.updateVisibility();
    }

    /**
     * Posted with a 3000 ms delay by updateDialogByCarrier after a confirmed change that needs a
     * reboot.
     */
    public final void rebootDevice() {
        BelraLiaUtils.rebootDevice(getContext());
    }

    @Override
    public void reset() {
        LogUtils.logInfo("NU.NetworkModePreference", "onFragmentPause: slotId : %s", this.getSlotId());
        // Drops the delayed auto-click that finish may have scheduled, so it cannot fire after
        // the fragment pauses.
        BackgroundExecutor.generalWorker.cancel(this.pendingCallback.hashCode());
        // Must follow a registerReceivers call from finish, because Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        this.unregisterReceivers();
    }

    /**
     * Adapter items hold display text, and entries hold the network type numbers as strings, in
     * the same order, so one index links them. For example, types {9, 22} become entries "9" and
     * "22".
     */
    public final void updateEntries(int slotId) {
        NetworkModeListManager.loadNetworkList(slotId);
        this.setAdapterItems(NetworkModeListManager.getNetworkList(slotId));
        this.setEntries(Arrays.asList(Arrays.stream(NetworkModeListManager.getNetworkTypes(slotId)).mapToObj(String::valueOf).toArray((size) -> {
            return createStringArray(size);
        })));
    }

    /**
     * Maps a network type value to its entry index and returns the display text at that index.
     */
    public final String getEntryTitle(int value) {
        int index = this.indexOfEntry(String.valueOf(value));
        return this.getItemText(index);
    }

    @Override
    public void setChangeListener(PreferenceChangeListener preferenceChangeListener) {
        networkModeListener = preferenceChangeListener;
    }

    /**
     * Passes commitOnSuccess as false, so this only redisplays the stored value and writes
     * nothing. Callers use it to undo a rejected selection in the dropdown.
     */
    public final void loadNetworkMode() {
        LogUtils.logError("NU.NetworkModePreference", "getPreferredNetworkTypeRequest");
        onNetworkModeLoaded(settings.getInt(getKey(), NtModeUtil.getDeviceDefaultNetworkType(0)), false);
    }

    /**
     * Single-SIM devices always get 0. On multi-SIM, the SIM_2 keys and the eSIM general key map
     * to 1, the two roaming keys follow the default data phone, and any other key maps to 0. For
     * example, key NETWORK_MODE_PREFERENCE_SIM_2 gives 1.
     */
    public final int getSlotId() {
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (!BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name().equals(this.getKey()) && !BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name().equals(this.getKey()) && !SimSlotHelper.isEsimGeneralSetting(this.getKey())) {
                if (BelraLiaKey.ROAMING_NETWORK_MODE.name().equals(this.getKey()) || BelraLiaKey.ROAMING_NETWORK_MODE_SKT.name().equals(this.getKey())) {
                    return TelephonyUtils.getDefaultDataPhoneId();
                }
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * keyChanged is true from onAttached and false from finish, and it is passed on as the
     * force-refresh flag for the slot before the entries are rebuilt. The title is kept when the
     * helper returns null.
     */
    public final void updateSummaryAndEntries(boolean keyChanged) {
        int slotId = getSlotId();
        String title = ImageRequest.getPreferenceTitle(getContext(), getKey(), slotId);
        if (title != null) {
            setTitle(title);
        }

        ImageRequest.setForceRefresh(slotId, keyChanged);
        updateEntries(slotId);
    }

    /**
     * The auto-open flag is cleared before performClick, so one request opens the dropdown at most
     * once.
     */
    public final Object clickIfPending() {
        if (BelraLiaUtils.isAutomaticExecutionShowNetworkMode(getContext())) {
            BelraLiaUtils.setAutomaticExecutionShowNetworkMode(getContext(), false);
            this.performClick();
        }
        return null;
    }

    /**
     * A call that is not idle rejects the change and reloads to put the dropdown back. A confirmed
     * change sets the dim flag, which blocks further selections until the default data switch
     * completes, notifies the listener and starts the write.
     */
    public final void handleDdsChangeResponse(boolean confirmed, int networkMode) {
        if (!NetworkProxy.isCallIdle()) {
            Toast.makeText(this.getContext(), StringRes.CANNOT_CHANGE_DURING_CALL, Toast.LENGTH_LONG).show();
            this.loadNetworkMode();
        } else if (confirmed) {
            LogUtils.logError("NU.NetworkModePreference", "onDdsChangeNetworkModeDialogResponse networkType : %s", networkMode);
            BelraLiaUtils.setNetworkModeDimByRatChange(getContext(), true);
            if (networkModeListener != null) {
                networkModeListener.onChanged(this, networkMode);
            }

            setPreferredNetworkType(networkMode);
            ddsChangePending = true;
        } else {
            loadNetworkMode();
        }
    }

    /**
     * Declining reloads the stored mode, so the dropdown returns to the previous value.
     */
    public final void handleDialogResponse(boolean confirmed, int networkType) {
        if (confirmed) {
            LogUtils.logError("NU.NetworkModePreference", "onDialogResponse networkType : %s", networkType);
            setPreferredNetworkType(networkType);
            rebootPending = true;
        } else {
            loadNetworkMode();
        }
    }

    /**
     * Reached from the roaming warning dialog; it differs from handleDialogResponse only in its
     * log text.
     */
    public final void handleUscDialogResponse(boolean confirmed, int networkType) {
        if (confirmed) {
            LogUtils.logError("NU.NetworkModePreference", "onDialogResponseForUsc networkType : %s", networkType);
            setPreferredNetworkType(networkType);
            rebootPending = true;
        } else {
            loadNetworkMode();
        }
    }

    /**
     * Any open global dialog is dismissed first. -1 means no choice and returns false. 1 applies
     * the global network type, 2 opens a selection list, and any other position only returns true.
     */
    public final boolean showGlobalNetworkDialog(Context context, int position) {
        globalDialog = BelraLiaDialogManager.dismissDialogOnActivity(this.getContext(), globalDialog);
        if (position != -1) {
            LogUtils.logInfo("NU.NetworkModePreference", "showGlobalNetworkDialog: response = %s", position);
            if (position == 1) {
                setPreferredNetworkType(NtModeUtil.getGlobalNetworkType());
            } else if (position == 2) {
                BelraLiaDialogManager.showNetworkSelectionDialog(context, ImageRequest.getGlobalDialogItems(getContext()), null, (ev) -> {
                    onGlobalModeChosen(context, ev);
                });
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The raw type is what gets written to the content resolver, before delegate resolution. If
     * resolveNetworkMode returns a delegate other than -1, the delegate is displayed and stored in
     * networkType instead. For example, type 9 with delegate 22 selects entry "22". A type missing
     * from the entries falls back to a summary text.
     */
    public final void onNetworkModeLoaded(int type, boolean commitOnSuccess) {
        int slotId = getSlotId();
        int index = indexOfEntry(String.valueOf(type));
        int delegate = ImageRequest.resolveNetworkMode(slotId, type);
        LogUtils.logInfo("NU.NetworkModePreference", "onNetworkModeLoaded : key = %s, result = %s, slotId = %s, forceResult = %s", getKey(), type, slotId, delegate);
        if (commitOnSuccess) {
            TelephonyUtils.putPreferredNetworkMode(this.getContext().getContentResolver(),
                    getSlotId(), type);
        }

        if (delegate != -1) {
            index = indexOfEntry(String.valueOf(delegate));
            type = delegate;
        }

        if (index == -1) {
            updateSummaryByModeMismatch(type);
        } else {
            this.setValue(String.valueOf(type));
        }

        // The listener is told only on a committed load whose result differs from the last applied
        // type, so a repeated write of the same value stays silent.
        if (commitOnSuccess && networkType != type) {
            networkModeListener.onChanged(this, type);
        }

        networkType = type;
        updateEnabledState(slotId, type);
        if (!modeLoadedOnce) {
            ImageRequest.markModeLoaded(getContext(), slotId);
            modeLoadedOnce = true;
        }

    }

    /**
     * Success path of putLiveInt: commits and displays the result, clears the primary-SIM
     * max-capability flag, runs the carrier follow-up and saves the mode state.
     */
    public final void onNetworkModeLoadedByUserAction(int result) {
        LogUtils.logInfo("NU.NetworkModePreference", "onNetworkModeLoadedByUserAction (%s)", result);
        onNetworkModeLoaded(result, true);
        SimPreferenceUtils.putBooleanPreference(this.getContext(), "set_max_capa_in_primary_sim", false);
        updateDialogByCarrier(getContext(), result);
        ImageRequest.saveNetworkModeState(getContext(), getSlotId(), settings);
    }

    /**
     * Stores the "show again" checkbox in default shared preferences, then closes the warning
     * dialog and forgets it so finish may open it again later.
     */
    public final void saveDialogPreference(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(StringRes.SHOW_AGAIN_PREF_KEY), checked).apply();
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        pendingDialog = null;
    }

    public final void registerReceivers() {
        // One filter holds the five actions handled in onReceive; any other action reaching the
        // default branch is ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.softsim.ServiceStatus");
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
        filter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");

        // Exported, so that broadcasts sent by other packages, such
        // as the quick settings network mode change, reach this receiver.
        getContext().registerReceiver(networkModeReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateListener);
    }

    /**
     * On multi-SIM the preference stays disabled while the write runs. Success re-enables it
     * through updateEnabledState in onNetworkModeLoaded, and failure does the same through
     * onCommandError, loadNetworkMode and onNetworkModeLoaded.
     */
    public final void setPreferredNetworkType(int networkType) {
        LogUtils.logInfo("NU.NetworkModePreference",
                "setPreferredNetworkTypeRequest (%s)", networkType);
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            setEnabled(false);
        }

        settings.putLiveInt(getKey(), networkType)
                .onSuccess((result) -> onNetworkModeLoadedByUserAction((int) result))
                .onFailure((error) -> onCommandError(error));
    }

    public final void unregisterReceivers() {
        getContext().unregisterReceiver(networkModeReceiver);
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateListener);
    }

    /**
     * The first four branches are exclusive and checked in order: pending reboot, then global
     * mode, then pending DDS, then Korea. The O2 update at the end runs whichever branch was
     * taken.
     */
    public final void updateDialogByCarrier(Context context, int networkType) {
        LogUtils.logInfo("NU.NetworkModePreference", "updateDialogByCarrier: result = %s, mGlobalDialog = %s", networkType, globalDialog);
        int slotId = getSlotId();
        if (rebootPending) {
            if (NetworkFeatures.isUscGlobalMode(slotId)) {
                BelraLiaUtils.setDataRoamingEnabled(false);
            }

            LogUtils.logInfo("NU.NetworkModePreference", "updateDialogByCarrier - MESSAGE_REBOOT_DEVICE_DELAY : %s", networkType);
            handler.postDelayed(this::rebootDevice, 3000L);
        } else if (NetworkFeatures.GlobalNetworkMode.GLOBAL_MODE.isEnabledFor(slotId)) {
            if (NetworkFeatures.isVzwGlobalModeFor(slotId)) {
                if (globalDialog == null) {
                    globalDialog = BelraLiaDialogManager.showGlobalNetworkDialog(context, networkType, (ev) -> onGlobalDialogResponse(context, ev));
                }
            } else if (NtModeUtil.isGsmBandIncluded(context, slotId)) {
                BelraLiaDialogManager.showNetworkSelectionDialog(context, ImageRequest.getGlobalDialogItems(context), null, (ev) -> {
                    onCarrierDialogSelected(context, ev);
                });
            }
        } else if (ddsChangePending) {
            // Makes this slot the default data slot, then clears the pending and dim flags so the
            // list can be used again.
            settings.putInt(BelraLiaDataKey.SET_DEFAULT_DATA_SLOT.name(), getSlotId());
            ddsChangePending = false;
            BelraLiaUtils.setNetworkModeDimByRatChange(getContext(), false);
            updateEnabledState(slotId, this.networkType);
            networkModeListener.onChanged(this, networkType);
        } else if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            // Stores 1 for any type other than getNetworkModeType0 and 0 for that type. The toast
            // shows only for types up to 22 and picks a dedicated message when the type equals
            // getNetworkModeType9.
            settings.putInt(BelraLiaKey.DB_DATA_NETWORK_MODE.name(), networkType != NtModeUtil.getNetworkModeType0() ? 1 : 0);
            if (ImageRequest.isFeatureEnabled && networkType <= 22) {
                int messageRes = networkType == NtModeUtil.getNetworkModeType9() ? StringRes.MESSAGE_MODE_9 : StringRes.MESSAGE_OTHER;
                String message = getContext().getString(messageRes);
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        if (SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && NetworkModeFeatures.NetworkModeList.O2.isEnabledFor(slotId)) {
            BelraLiaUtils.updateNetworkSettingsForO2(context, networkType, getSlotId());
        }

    }

    /**
     * Enablement is decided wholly by shouldEnable from the slot, key, data store and type; it is
     * re-run after loads, broadcasts, sibling changes and call-state changes.
     */
    public final void updateEnabledState(int slotId, int type) {
        setEnabled(ImageRequest.shouldEnable(getContext(), slotId, getKey(), settings, type));
    }

    /**
     * Used when the loaded type has no matching entry. The type is converted to a mode value for
     * the label, and the summary is set only while isFeatureEnabled is false.
     */
    public final void updateSummaryByModeMismatch(int type) {
        int value = NtModeUtil.toNetworkModeValue(type);
        int slot = getSlotId();
        LogUtils.logInfo("NU.NetworkModePreference", "updateSummaryByModeMisMatch (%s), networkType : %s, slotId : %s", type, value, slot);
        if (!ImageRequest.isFeatureEnabled) {
            setSummary(NetworkModeLabels.getNetworkModeLabel(value, true, slot));
        }
    }

    public final void updateVisibility() {
        setVisible(BelraLiaUiUtils.isNetworkModeAvailable(getSlotId()));
    }

    @Override
    public void finish() {
        int slotId = getSlotId();
        LogUtils.logInfo("NU.NetworkModePreference", "onFragmentResume: slotId : %s", slotId);
        updateEnabledState(slotId, networkType);
        if (ImageRequest.shouldShowPendingDialog(slotId) && this.pendingDialog == null) {
            this.pendingDialog = BelraLiaDialogManager.showNetworkModeWarningDialog(this.getContext(), (ev) -> {
                onShowAgainChanged(ev);
            });
        }

        loadNetworkMode();
        this.updateSummaryAndEntries(false);
        this.registerReceivers();
        // Auto-open is delayed by 1.5 seconds and is cancelled in reset if the fragment pauses
        // first.
        if (BelraLiaUtils.isAutomaticExecutionShowNetworkMode(getContext()) && !NtModeUtil.isTurnOff5gNetworkModeSet(getContext())) {
            BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(pendingCallback, (ev) -> {
                onDelayedClick(ev);
            }, 1500L);
        }
    }

    @Override
    public void saveState(Bundle outstate) {
        // Only refreshes visibility; the bundle is left untouched.
        this.updateVisibility();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        settings.putBoolean(BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name(), true);
        updateSummaryAndEntries(true);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
    }

    @Override
    public void onClick() {
        super.onClick();
        ImageRequest.onPreferenceClicked(getKey());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View selectedItem, int position, long ignore) {
        super.onItemClick(parent, selectedItem, position, ignore);
        LogUtils.logInfo("NU.NetworkModePreference", "onItemClick position = %s, id = %s", position, ignore);
        int networkType = Integer.valueOf(this.getEntry(position));
        ImageRequest.recordSelection(networkType);
        globalDialog = BelraLiaDialogManager.dismissDialogOnActivity(this.getContext(), globalDialog);
        if (this.networkType == networkType) {
            LogUtils.logInfo("NU.NetworkModePreference", "onItemClick : Same item clicked");
            ImageRequest.refreshSelectedItem(this.getContext(), itemView, this.getEntry(position));
        } else if (BelraLiaUtils.isNetworkModeDimByRatChange(getContext())) {
            LogUtils.logInfo("NU.NetworkModePreference", "Because dds change is progressing, disable to click");
        } else {
            if (TuiUtilFeature.INSTANCE.isLowPowerMode()) {
                if (NtModeUtil.isTurnOff5gOptionByDeviceManager(getContext()) && TuiUtilFeature.INSTANCE.isSingleSimMode() && NtModeUtil.isNetworkMode5gOrHigher(networkType)) {
                    Toast.makeText(getContext(), StringRes.NOT_ALLOWED_5G_MESSAGE, Toast.LENGTH_LONG).show();
                    loadNetworkMode();
                    return;
                }
            } else {
                NtModeUtil.setTurnOff5gOptionByDeviceManager(this.getContext(), false);
            }

            if (NetworkModeFeatures.NetworkSelMenu.MODE_5GREADY.isEnabled()) {
                BelraLiaUtils.setTurnOn5gWarningPopupValue(getContext(), true);
            }

            handleNetworkModeSelection(networkType);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedItem, int position, long id) {
        super.onItemSelected(parent, selectedItem, position, id);
        LogUtils.logInfo("NU.NetworkModePreference", "onItemSelected (%s, %s)", parent, position);
        if (!ImageRequest.isFeatureEnabled) {
            setSummary(this.getItemText(position));
            SeslPreference.seslSetSummaryColor(this, this.getContext().getResources().getColorStateList(ColorResources.summaryColor, this.getContext().getTheme()));
        }
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (BelraLiaKey.VOLTE_CALL.name().equals(key) || BelraLiaKey.VOLTE_CALL_SIM_2.name().equals(key) || BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL.name().equals(key) || BelraLiaKey.VOLTE_CALL_REVERSAL.name().equals(key) || BelraLiaKey.NETWORK_MODE_PREFERENCE.name().equals(key) || BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name().equals(key) || BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name().equals(key) || BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name().equals(key)) {
            int slotId = getSlotId();
            LogUtils.logInfo("NU.NetworkModePreference", "onSiblingChanged getKey : %s newValue : %s slotId : %s", key, newValue, slotId);
            loadNetworkMode();
            updateEnabledState(slotId, networkType);
        }

        if (preference.getKey().contains("MASTER_SWITCH")) {
            int slotId = getSlotId();
            LogUtils.logInfo("NU.NetworkModePreference", "onSiblingChanged getKey : %s newValue : %s slotId : %s", key, newValue, slotId);
            setEnabled(ImageRequest.shouldEnable(getContext(), slotId, getKey(), settings, networkType) && settings.getBoolean(preference.getKey(), false));
            if ((Boolean) newValue) {
                loadNetworkMode();
            }
        }
    }

    /**
     * The reload after the toast puts the dropdown back to the stored mode and re-enables it.
     */
    public final void onCommandError(BelraLiaCommandException error) {
        LogUtils.logErrorWithThrowable("NU.NetworkModePreference", error, "doOnError: error occurred.");
        Toast.makeText(this.getContext(), StringRes.COMMAND_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
        this.loadNetworkMode();
    }

    /**
     * position holds the chosen network type value, not a list index. The roaming warning applies
     * only to the global type in global mode, and the confirm dialog to reboot-enabled global mode
     * for this slot. needsConfirmation opens the DDS change dialog, with the SIM name twice and
     * the mode title. A single max type skips that dialog and takes the confirmed DDS path, and
     * anything else is written directly.
     */
    public final void handleNetworkModeSelection(int position) {
        if (NetworkFeatures.isVzwGlobalMode() && position == NtModeUtil.getGlobalNetworkType()) {
            BelraLiaDialogManager.showRoamingWarningDialog(this.getContext(), itemView, (ev) -> {
                onUscDialogResponse(position, ev);
            });
        } else if (NetworkFeatures.NetworkSettingMenu.PREFERRED_NETWORK_MODE_REBOOT_ENABLE.isEnabled() && NetworkFeatures.isVzwGlobalModeFor(this.getSlotId())) {
            BelraLiaDialogManager.showConfirmDialog(this.getContext(), itemView, (ev) -> onDialogResponse(position, ev));
        } else if (ImageRequest.needsConfirmation(position, getSlotId())) {
            String displayName = ImageRequest.getSimDisplayName(getContext(), getSlotId());
            String message = getContext().getString(StringRes.NETWORK_MODE_CHANGE_MESSAGE, displayName, getEntryTitle(position), displayName);
            ImageRequest.showSimpleDialog(getContext(), message, (ev) -> onDdsChangeDialogResponse(position, ev));
        } else if (TuiUtilFeature.isSingleMaxTypeSupported(position)) {
            handleDdsChangeResponse(true, position);
        } else {
            setPreferredNetworkType(position);
        }
    }

    /**
     * Registered in registerReceivers and removed in unregisterReceivers. Any state other than 0,
     * which is TelephonyManager.CALL_STATE_IDLE, dismisses the popup, and every change
     * re-evaluates enablement.
     */
    public final class CallStateWatcher extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            if (state != 0) {
                dismissPopup();
            }

            applyEnabledState(NetworkModePreference.this, getSlotIdOf(NetworkModePreference.this), getNetworkType(NetworkModePreference.this));
        }
    }
}
