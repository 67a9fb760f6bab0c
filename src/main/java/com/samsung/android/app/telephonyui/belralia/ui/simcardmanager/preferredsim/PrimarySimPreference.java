/*
 * Shows a two-entry dropdown for picking the primary SIM and keeps it in step with SIM state,
 * data-store values and ongoing eSIM-add or SIM-switch activity. Clicking the entry that is not
 * current opens a confirmation dialog. Confirming passes the chosen logical slot to
 * PrimarySimChangeHandler, whose two callbacks refresh the selection, show toasts, clear the eSIM
 * notification and close the dialog; cancelling restores the stored selection. Broadcasts,
 * data-store changes, state observers and sibling notifications all lead into
 * updateSelectedSIMNames, updateState and isEnablePreference. mDialog and mItemView are shared
 * between the click path and the dialog callbacks.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import sesl.SeslPreference;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DropDownPreference;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;
import app.callback.Resettable;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import esim.EsimNotificationManager;

import app.simcard.ColorResources;

import java.util.Arrays;
import java.util.Optional;

import app.telephony.TelephonyUtils;

import network.datasim.PrimarySimChangeHandler;
import network.datasim.PrimarySimNetworkModeChanger;
import network.datasim.PrimarySimUtils;

import app.sim.SimPreferenceUtils;

import app.sim2.BootStrapState;
import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.carrier2.MultiSimUtils;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import app.dialogs.EsimUtils;

import app.sim4.SimCardManagerUtils2;

import app.user.UserRestrictionUtil;

import app.analytics.SamsungAnalyticsLog;

import app.log.LogUtils;

/**
 * Dropdown for choosing the primary SIM between two slots. Entry values are display positions "0"
 * and "1", while the data store holds logical slot ids, so every read or write goes through
 * SlotUtils. The receiver and data-store listener are registered in finish() and removed in
 * reset(), so the two calls must stay paired.
 */
public class PrimarySimPreference extends DropDownPreference implements Resettable, Finishable, Refreshable,
        BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController, LifecycleNotifier {

    private static final String TAG = "NU.PrimarySimPreference";
    /**
     * Built once during field initialization, so every finish() and reset() pair registers and
     * unregisters this same instance.
     */
    public final BroadcastReceiver mReceiver = createReceiver();
    public final BelraLiaDataStore mDataStore;
    public final Context mContext;
    /**
     * Performs the actual primary-slot switch, sharing the same data store as this preference.
     */
    public final PrimarySimChangeHandler mHandler;
    /**
     * Null until the first bind, and replaced on each bind; createPrimaryDialog passes it to the
     * dialog builder.
     */
    public View mItemView;
    /**
     * Holds the confirmation dialog opened by onItemClick, or null once dismissMainDialog has
     * closed it.
     */
    public AlertDialog mDialog;
    public PreferenceChangeController.PreferenceChangeListener mChangeListener;

    public PrimarySimPreference(Context context) {
        super(context);
        mContext = context;
        mDataStore = BelraLiaApi.getInstance().getDataStore();
        SeslPreference.seslSetSummaryColor(this, context.getResources().getColorStateList(ColorResources.summaryColor, context.getTheme()));
        mHandler = new PrimarySimChangeHandler(context, mDataStore);
    }

    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "onFragmentPause()");
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // reset() must follow a finish().
        mContext.unregisterReceiver(mReceiver);
        mDataStore.removeListener(this);
    }

    public final BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Switching on a null String would throw NullPointerException, so intents without
                // an action are dropped here.
                if (action == null) return;

                LogUtils.logInfo(TAG, "onReceive() / action = %s, isInitialStickyBroadcast = %s", action, isInitialStickyBroadcast());

                switch (action) {
                    // SIM state and preferred-list updates can change which SIMs are active and
                    // what they are called, so they recheck the enabled state and rebuild the
                    // entries before reselecting. A data-state change only reselects.
                    case "android.intent.action.SIM_STATE_CHANGED": {
                        setEnabled(isEnablePreference());
                        updateSelectedSIMNames();
                        updateState();
                        break;
                    }
                    case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST": {
                        setEnabled(isEnablePreference());
                        updateSelectedSIMNames();
                        updateState();
                        break;
                    }
                    case "android.intent.action.ANY_DATA_STATE": {
                        updateState();
                        break;
                    }

                }
            }
        };
    }

    public final void changePrimarySim(final int logicalSlotId) {
        LogUtils.logInfo(TAG, "changePrimarySim, logicalSlotId : %s", logicalSlotId);
        mHandler.setPrimarySlot(logicalSlotId, new PrimarySimChangeHandler.PrimarySimChangeListener() {
            @Override
            public void onChangeSucceeded(boolean isSuccess) {
                updateStateAndShowNetworkModeToast(isSuccess);
            }

            @Override
            public void onChangeFinished(boolean isSuccess) {
                actAfterSetPrimarySim(isSuccess);
            }
        });


        // Re-reads the store right after the change request, so the dropdown shows whatever slot
        // the store holds now. Both handler callbacks call updateState again later.
        int selectedDisplayPosition = getSlotFromDataStore();
        setValue(String.valueOf(selectedDisplayPosition));
        setSummary(getItemText(selectedDisplayPosition));

    }

    public final AlertDialog createPrimaryDialog(int logicalSlotId) {
        LogUtils.logInfo(TAG, "createPrimaryDialog, logicalSlotId : %s", logicalSlotId);
        // Both buttons capture the same logical slot. Positive runs changePrimarySim and negative
        // runs cancelPrimarySimChange.
        return PrimarySimUtils.INSTANCE.createPrimarySimChangeDialog(mContext, logicalSlotId, mItemView,
                (dialog, id) -> changePrimarySim(logicalSlotId),
                (dialog, id) -> cancelPrimarySimChange()
        );
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
        mChangeListener = listener;
    }

    public final void dismissMainDialog() {
        // A dialog that exists but is not showing keeps its reference here, until onItemClick
        // replaces it.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public final int getSlotFromDataStore() {
        // The store holds a logical slot id, defaulting to 1 when absent, and it is converted to
        // the display position that the entry values use.
        int storedPrimarySim = mDataStore.getInt(getKey(), 1);
        return SlotUtils.toOrderedSlotIndex(mContext, storedPrimarySim);
    }

    public final String getSimName(int slotId) {
        return BelraLiaUiUtils.getSimName(getContext(), slotId);
    }

    public final boolean isDisableBothSlot() {
        // True only when neither slot 0 nor slot 1 is active, which makes updateState blank the
        // summary.
        return !SimUtils.isSimActive(0) && !SimUtils.isSimActive(1);
    }

    public final boolean isEnablePreference() {
        // Starts from a non-null class, so the Optional only goes empty if getSystemService
        // returns null, and then every later check is skipped. Each later step ORs in one more
        // blocking condition, and || stops calling predicates once one is true. For example, no
        // config restriction but MMS switch blocked gives true, the remaining checks are not run,
        // and the method returns false.
        Optional<Boolean> disabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(manager -> UserRestrictionUtil.isMobileNetworkConfigRestricted())
                .map(v -> v || SimCardManagerUtils2.isMmsSwitchBlocked(getContext()))
                .map(v -> v || !SimUtils.isSimActive(0))
                .map(v -> v || !SimUtils.isSimActive(1))
                .map(v -> v || EsimAddProgressState.isInDownloadPhase())
                .map(v -> v || SimSwitchState.isSwitching())
                .map(v -> v || mDataStore.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX.name(), false))
                .map(v -> v || EsimUtils.hasEsimSlot());

        // An empty Optional, meaning no UserManager, counts as not disabled, so the preference
        // stays enabled.
        boolean disabled_val = disabled.orElse(false);
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", !disabled_val);
        return !disabled_val;
    }

    public final boolean includeCurrentPrimarySlotInClickedSlot(int clickedLogicalSlotId) {
        // Both sides are logical slot ids. The default of 1 matches getSlotFromDataStore, so an
        // empty store treats slot 1 as already primary.
        int curPrimarySlotId = mDataStore.getInt(getKey(), 1);
        LogUtils.logInfo(TAG, "isSameItemClicked, logicalSlotId = %s, curPrimarySlotId = %s", clickedLogicalSlotId, curPrimarySlotId);
        return curPrimarySlotId == clickedLogicalSlotId;
    }

    public final void showPrimarySimToast() {
        // Reads SELECT_MOBILE_DATA, not this preference's key, defaulting to slot 0, and passes
        // that slot to the toast.
        int primary = mDataStore.getInt(BelraLiaDataKey.SELECT_MOBILE_DATA.name(), 0);
        PrimarySimUtils.INSTANCE.showPrimarySimToast(mContext, primary);
    }

    public final void showNetworkModeToast() {
        // The network-mode toast appears only when isDsaRestricted is true. Otherwise this does
        // nothing.
        if (PrimarySimUtils.INSTANCE.isDsaRestricted()) {
            int primary = mDataStore.getInt(BelraLiaDataKey.SELECT_MOBILE_DATA.name(), 0);
            int networkMode = NtModeUtil.getCurrentNetworkModeForSlot(primary);
            PrimarySimUtils.INSTANCE.showNetworkTypeToast(mContext, primary, networkMode);
        }
    }

    public final void updateSelectedSIMNames() {
        // Display position 0 maps to some slot, and XOR with 1 picks the other one of the two. For
        // example, if it returns 1, the items become [name of 1, name of 0].
        int primaryDisplaySlot = SlotUtils.toOrderedSlot(mContext, 0);
        setAdapterItems(Arrays.asList(getSimName(primaryDisplaySlot), getSimName(primaryDisplaySlot ^ 1)));
        // values are display positions
        setEntries(Arrays.asList("0", "1"));
    }

    public final void updateState() {
        int selectedDisplayPosition = getSlotFromDataStore();
        LogUtils.logInfo(TAG, "updateState selectedDisplayPosition: %s, bootsTrapState = %s", selectedDisplayPosition, BootStrapState.getCurrent());

        // While bootstrap is transitioning nothing is touched, not even the summary.
        if (BootStrapState.isTransitioning()) return;

        // A value is selected only with a valid default data subscription and at least one active
        // slot. Otherwise the summary is blanked.
        if (TelephonyUtils.isDefaultDataSubscriptionValid() && !isDisableBothSlot()) {
            try {
                setValue(String.valueOf(selectedDisplayPosition));
            } catch (IndexOutOfBoundsException e) {
                // The exception is logged and swallowed, so a bad selection never escapes into the
                // receiver or callback that called updateState.
                LogUtils.logError(TAG, "It is abnormal case that both slot's subId is same, exception : %s", e.toString());
            }
        } else {
            setSummary("");
        }
    }

    /**
     * Runs from onChangeFinished. Only the toast depends on success; the refresh, notification
     * dismissal and dialog dismissal happen either way.
     */
    public final void actAfterSetPrimarySim(boolean isSuccess) {
        LogUtils.logInfo(TAG, "updateStateAndShowToast, isSuccess : %s", isSuccess);
        if (isSuccess) showPrimarySimToast();
        updateState();
        EsimNotificationManager.getInstance().dismissNotification(mContext);
        dismissMainDialog();
    }

    /**
     * Counterpart run from onChangeSucceeded, showing the network-mode toast instead of the
     * primary-SIM toast on success.
     */
    public final void updateStateAndShowNetworkModeToast(boolean isSuccess) {
        LogUtils.logInfo(TAG, "updateStateAndShowNetworkModeToast, isSuccess : %s", isSuccess);
        if (isSuccess) showNetworkModeToast();
        updateState();
        EsimNotificationManager.getInstance().dismissNotification(mContext);
        dismissMainDialog();
    }

    public final void cancelPrimarySimChange() {
        // Puts the dropdown back on the stored position, so a cancelled choice does not stay
        // selected.
        int primarySim = getSlotFromDataStore();
        LogUtils.logInfo(TAG, "cancelPrimarySimChange : %s", primarySim);
        setValue(String.valueOf(primarySim));
        dismissMainDialog();
    }

    public final void changePreferenceToPrimarySim() {
        // A new changer is made for each call. Its result only decides whether the network-mode
        // toast is shown.
        PrimarySimNetworkModeChanger changer = new PrimarySimNetworkModeChanger(mContext, mDataStore);
        changer.changeToMaxCap(isSuccess -> {
            if (isSuccess) showNetworkModeToast();
        });
    }

    // Refreshable implementation
    @Override
    public void refresh() {
        // remove any popup-relatives.
        dismissMainDialog();
    }

    // Finishable implementation
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.ANY_DATA_STATE");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        // RECEIVER_EXPORTED lets broadcasts sent from outside this app reach the receiver.
        mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        mDataStore.addListener(this);

        // The entries are rebuilt before updateState so the "0"/"1" values exist when setValue
        // runs.
        updateSelectedSIMNames();
        updateState();

        // With no SIM inserted the preference is disabled. Otherwise its enabled state is left as
        // it was, because finish() does not call isEnablePreference.
        if (MultiSimUtils.getInsertedSimCount() == 0) {
            setEnabled(false);
        }
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        LifecycleOwner owner = provider.getLifecycleOwner();
        // Both observers are bound to the owner's lifecycle and recompute the enabled state
        // whenever eSIM download or SIM-switch state changes.
        EsimAddProgressState.observeState().observe(owner, state -> {
            setEnabled(isEnablePreference());
        });
        SimSwitchState.observeState().observe(owner, state -> {
            setEnabled(isEnablePreference());
        });
    }

    // DropdownPreference override
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept so the next confirmation dialog can be built with the current row view.
        mItemView = holder.itemView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The clicked position is a display position, converted here to the logical slot that the
        // store and handler use.
        int logicalSlotId = SlotUtils.toOrderedSlot(mContext, position);
        LogUtils.logInfo(TAG, "clickedDisplayPosition, %s, logicalSlotId : %s", position, logicalSlotId);
        // The listener is told of the click before the same-slot check, so it fires even when
        // nothing changes.
        if (mChangeListener != null) mChangeListener.onChanged(this, false);

        // Picking the slot that is already primary opens no dialog.
        if (includeCurrentPrimarySlotInClickedSlot(logicalSlotId)) {
            LogUtils.logInfo(TAG, "onItemClick, same logicalSlotId pressed");
            return;
        }

        SamsungAnalyticsLog.logEvent("114", "1050");
        // Overwrites mDialog without closing any earlier dialog.
        mDialog = createPrimaryDialog(logicalSlotId);
        mDialog.show();

    }

    // PreferenceChangeController override
    @Override
    public void notifyChange(Preference preference, Object newValue) {
        // Only changes from the eSIM category sibling are handled. Other keys are ignored.
        if (preference.getKey().equals(BelraLiaKey.SIMCARD_ESIM_CATEGORY.name())) {
            boolean isAllSubIdAvailable = SimUtils.isSimStateIdle();
            LogUtils.logInfo(TAG, "onSiblingChanged : isAllSubIdAvailable = %s", isAllSubIdAvailable);

            // Only once all SIM states are idle is the stored flag cleared, the entries and
            // selection refreshed, and the max-capability network change started.
            if (isAllSubIdAvailable) {
                SimPreferenceUtils.putBooleanPreference(mContext, "set_max_capa_in_primary_sim", false);
                updateSelectedSIMNames();
                updateState();

                changePreferenceToPrimarySim();
            }
        }
    }

    // BelraLiaDataStore override
    @Override
    public void onValueChanged(BelraLiaDataStore dataStore, String key) {
        // Every key delivered here must be a BelraLiaDataKey name. Other strings make valueOf
        // throw IllegalArgumentException, and a null key makes Optional.of throw
        // NullPointerException.
        BelraLiaDataKey matchedKey = BelraLiaDataKey.valueOf(Optional.of(key).get());
        // Name changes rebuild the entries and selection. Data-cross-slot and eSIM-category
        // changes only recheck the enabled state.
        switch (matchedKey) {
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                updateSelectedSIMNames();
                updateState();
                break;
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(isEnablePreference());
                break;
            default:
                // do nothing
        }
    }
}
