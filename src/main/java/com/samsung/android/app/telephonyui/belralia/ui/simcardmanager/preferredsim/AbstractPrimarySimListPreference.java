/*
 * Lets the user choose which of two SIM slots is primary, and applies the choice only after a
 * confirmation dialog. applySelection turns the selected display position into a logical slot and
 * shows the dialog. Confirming passes that slot to PrimarySimChangeHandler, whose callbacks
 * refresh state, close the dialog and call onSelectionChanged. Cancelling restores the stored
 * position. Whether the list is enabled comes from a chain of restriction checks, re-run on SIM
 * broadcasts, state observers and data-store key changes. The dialog field is shared:
 * applySelection sets it and dismissDialog clears it.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;

import androidx.lifecycle.LifecycleOwner;

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.Refreshable;
import app.callback.Resettable;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import app.ui.preference.AbstractPreferredListPreference;

import network.datasim.PrimarySimChangeHandler;
import network.datasim.PrimarySimUtils;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.carrier2.SlotUtils;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;

import app.dialogs.EsimUtils;

import app.user.UserRestrictionUtil;

import app.sim4.SimCardManagerUtils2;

/**
 * List preference for choosing the primary SIM among two slots. A choice takes effect only after
 * the user confirms a dialog. finish registers the receiver and data-store listener, and reset
 * removes them, so calls must alternate: unregisterReceiver throws IllegalArgumentException for a
 * receiver that is not registered.
 */
public class AbstractPrimarySimListPreference extends AbstractPreferredListPreference
        implements Resettable, Finishable, Refreshable, BelraLiaDataStore.OnValueChangeListener,
        LifecycleNotifier {
    /**
     * Shared with PrimarySimChangeHandler, and read here for the Knox-forced flag and the
     * mobile-data slot shown in toasts.
     */
    public final BelraLiaDataStore settings;
    /**
     * Built once during field initialisation, so finish registers and reset unregisters the same
     * receiver instance.
     */
    public final BroadcastReceiver simStateReceiver = createSimStateReceiver();
    /**
     * Holds the confirmation dialog from applySelection; dismissDialog sets it back to null only
     * when the dialog was showing.
     */
    public AlertDialog dialog;
    public final PrimarySimChangeHandler primarySimSwitcher;

    public AbstractPrimarySimListPreference(Context context) {
        super(context);
        settings = BelraLiaApi.getInstance().getDataStore();
        primarySimSwitcher = new PrimarySimChangeHandler(context, settings);
    }

    private void cancelPrimarySimChange() {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "cancelPrimarySimChange");
        // Puts the displayed selection back to the stored value, so a cancelled pick does not stay
        // checked in the list.
        setDisplayPosition(getStoredDisplayPosition());
        dismissDialog();
    }

    /**
     * Both callbacks end in updateState, dismissDialog and onSelectionChanged. They differ only
     * in the toast shown on success: onChangeSucceeded leads to the network-type toast,
     * onChangeFinished to the mobile-data slot toast.
     */
    private void changePrimarySim(int logicalSlotId) {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "changePrimarySim, logicalSlotId : %s", logicalSlotId);
        primarySimSwitcher.setPrimarySlot(logicalSlotId, new PrimarySimChangeHandler.PrimarySimChangeListener() {
            @Override
            public final void onChangeSucceeded(boolean success) {
                AbstractPrimarySimListPreference.onNetworkModeChangeResult(AbstractPrimarySimListPreference.this, success);
            }

            @Override
            public final void onChangeFinished(boolean success) {
                AbstractPrimarySimListPreference.onSimChangeResult(AbstractPrimarySimListPreference.this, success);
            }
        });
    }

    private BroadcastReceiver createSimStateReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Skips the sticky broadcast replayed at registration, because finish rebuilds
                // entries and state right after registering.
                if (action != null && !isInitialStickyBroadcast()) {
                    LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "onReceive() / action = %s", action);
                    if (action.equals("android.intent.action.ANY_DATA_STATE")) {
                        updateState();
                    } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                        // A SIM state change can turn a slot on or off, so enabled and the slot
                        // names are rebuilt before updateState.
                        setEnabled(isPreferenceEnabledStatic(AbstractPrimarySimListPreference.this));
                        refreshSimEntries(AbstractPrimarySimListPreference.this);
                        updateState();
                    }
                }
            }
        };
    }

    private AlertDialog createPrimaryDialog(int logicalSlotId) {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "createPrimaryDialog, logicalSlotId : %s", logicalSlotId);
        // The slot id is captured by the confirm lambda, so the slot that gets applied is the one
        // chosen when the dialog was built; the third argument is passed as null.
        return PrimarySimUtils.INSTANCE.createPrimarySimChangeDialog(
                context,
                logicalSlotId,
                null,
                (dialog, which) -> onDialogConfirm(logicalSlotId, dialog, which),
                (dialog, which) -> onDialogCancel(dialog, which));
    }

    private void dismissDialog() {
        AlertDialog alertDialog = dialog;
        // A dialog that exists but is no longer showing keeps its reference here.
        if (alertDialog != null && alertDialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private String getSimName(int logicalSlotId) {
        return BelraLiaUiUtils.getSimName(getContext(), logicalSlotId);
    }

    private boolean isPreferenceEnabled() {
        // Folds a single disabled flag through the chain: the first step turns the UserManager
        // into the user-restriction flag, and each later step ORs in its own condition. If
        // getSystemService yields null, the Optional is empty, orElse gives FALSE and the
        // preference counts as enabled. Example: both SIMs active, no restriction, no download or
        // switch running and no eSIM slot gives false, so enabled is true.
        boolean disabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(AbstractPrimarySimListPreference::isCallRestrictedByUser)
                .map(this::isCarrierRestricted)
                .map(AbstractPrimarySimListPreference::isSlot0Unavailable)
                .map(AbstractPrimarySimListPreference::isSlot1Unavailable)
                .map(AbstractPrimarySimListPreference::isDataSubscriptionUnsupported)
                .map(AbstractPrimarySimListPreference::isSimStateUnsupported)
                .map(this::isForcedForKnox)
                .map(AbstractPrimarySimListPreference::isCallPrefSupported)
                .orElse(Boolean.FALSE);
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "isEnablePreference enabled : %s", Boolean.valueOf(!disabled));
        return !disabled;
    }

    private void onDialogConfirm(int logicalSlotId, DialogInterface dialogInterface, int which) {
        changePrimarySim(logicalSlotId);
    }

    private void onDialogCancel(DialogInterface dialogInterface, int which) {
        cancelPrimarySimChange();
    }

    private void onDataSubscriptionChanged(EsimAddProgressState esimAddProgressState) {
        // The emitted state value is ignored; the full restriction chain is evaluated again.
        setEnabled(isPreferenceEnabled());
    }

    private void onSimStateUpdated(SimSwitchState simSwitchState) {
        setEnabled(isPreferenceEnabled());
    }

    private Boolean isForcedForKnox(Boolean isBlocked) {
        return isBlocked || this.settings.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX.name(), false);
    }

    /**
     * Besides passing an earlier true through, this returns TRUE whenever the device has an eSIM
     * slot, which disables the list on such devices.
     */
    public static Boolean isCallPrefSupported(Boolean disabled) {
        if (disabled.booleanValue() || EsimUtils.hasEsimSlot()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * The UserManager argument is unused; it exists so the method can take the getSystemService
     * result as the first step of the chain.
     */
    public static Boolean isCallRestrictedByUser(UserManager userManager) {
        return Boolean.valueOf(UserRestrictionUtil.isMobileNetworkConfigRestricted());
    }

    private Boolean isCarrierRestricted(Boolean disabled) {
        return disabled.booleanValue() || SimCardManagerUtils2.isMmsSwitchBlocked(getContext());
    }

    public static Boolean isSlot0Unavailable(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || !SimUtils.isSimActive(0));
    }

    public static Boolean isSlot1Unavailable(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || !SimUtils.isSimActive(1));
    }

    public static Boolean isDataSubscriptionUnsupported(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || EsimAddProgressState.isInDownloadPhase());
    }

    public static Boolean isSimStateUnsupported(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || SimSwitchState.isSwitching());
    }

    private void applyMobileDataSelection() {
        // Falls back to slot 0 when the mobile-data key has no stored value.
        int mobileDataSlot = this.settings.getInt(BelraLiaDataKey.SELECT_MOBILE_DATA.name(), 0);
        PrimarySimUtils.INSTANCE.showPrimarySimToast(context, mobileDataSlot);
    }

    private void applyNetworkModeSelection() {
        // When isDsaRestricted is false, a successful change through this path shows no toast at
        // all.
        if (PrimarySimUtils.INSTANCE.isDsaRestricted()) {
            int mobileDataSlot = this.settings.getInt(BelraLiaDataKey.SELECT_MOBILE_DATA.name(), 0);
            int currentNetworkModeForSlot = NtModeUtil.getCurrentNetworkModeForSlot(mobileDataSlot);
            PrimarySimUtils.INSTANCE.showNetworkTypeToast(context, mobileDataSlot, currentNetworkModeForSlot);
        }
    }

    private void updateSimEntries() {
        // Logical slot shown at display position 0, followed by the other slot
        int ordered0 = SlotUtils.toOrderedSlot(context, 0);
        // XOR with 1 picks the other slot: an ordered0 of 0 gives 1, and 1 gives 0.
        int ordered1 = ordered0 ^ 1;
        List<String> entries = Arrays.asList(getSimName(ordered0), getSimName(ordered1));
        setEntries(entries);
    }

    /**
     * Static bridge that the anonymous receiver uses to rebuild the entries.
     */
    public static void refreshSimEntries(AbstractPrimarySimListPreference abstractPrimarySimListPreference) {
        abstractPrimarySimListPreference.updateSimEntries();
    }

    /**
     * State refresh, dialog dismissal and the selection callback run whether or not the change
     * succeeded; only the toast depends on isSuccess.
     */
    private void updateStateAndShowToast(boolean isSuccess) {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "updateStateAndShowToast, isSuccess : %s", Boolean.valueOf(isSuccess));
        if (isSuccess) {
            applyMobileDataSelection();
        }
        updateState();
        dismissDialog();
        onSelectionChanged();
    }

    public static void onSimChangeResult(AbstractPrimarySimListPreference abstractPrimarySimListPreference, boolean isSuccess) {
        abstractPrimarySimListPreference.updateStateAndShowToast(isSuccess);
    }

    private void updateStateAndShowNetworkModeToast(boolean isSuccess) {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "updateStateAndShowNetworkModeToast, isSuccess : %s", Boolean.valueOf(isSuccess));
        if (isSuccess) {
            applyNetworkModeSelection();
        }
        updateState();
        dismissDialog();
        onSelectionChanged();
    }

    public static void onNetworkModeChangeResult(AbstractPrimarySimListPreference abstractPrimarySimListPreference, boolean isSuccess) {
        abstractPrimarySimListPreference.updateStateAndShowNetworkModeToast(isSuccess);
    }

    public static boolean isPreferenceEnabledStatic(AbstractPrimarySimListPreference abstractPrimarySimListPreference) {
        return abstractPrimarySimListPreference.isPreferenceEnabled();
    }

    /**
     * Counterpart of finish. Calling it without a preceding finish makes unregisterReceiver
     * throw.
     */
    @Override
    public void reset() {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "onFragmentPause()");
        context.unregisterReceiver(simStateReceiver);
        settings.removeListener(this);
    }

    @Override
    public void applySelection() {
        int selectedDisplayPosition = getSelectedDisplayPosition();
        // Only maps the position to a logical slot and asks for confirmation; nothing changes
        // until the user confirms the dialog.
        int logicalSlotId = SlotUtils.toOrderedSlot(context, selectedDisplayPosition);
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "apply, selectedDisplayPosition : %s, logicalSlotId : %s", Integer.valueOf(selectedDisplayPosition), Integer.valueOf(logicalSlotId));
        dialog = createPrimaryDialog(logicalSlotId);
        dialog.show();
    }

    @Override
    public void refresh() {
        // Refresh only closes a showing confirmation dialog; entries and state are left as they
        // are.
        dismissDialog();
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.AbstractPrimarySimListPreference", "onFragmentResume()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.ANY_DATA_STATE");
        // Registered as exported, so broadcasts sent from outside this app can reach the receiver.
        context.registerReceiver(simStateReceiver, filter, Context.RECEIVER_EXPORTED);
        settings.addListener(this);
        // Entries and state are built here directly, because the receiver skips the sticky
        // broadcast that registration replays.
        updateSimEntries();
        updateState();
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        LifecycleOwner owner = provider.getLifecycleOwner();
        // Each emission from the eSIM download state or the SIM switch state re-evaluates enabled
        // for as long as the owner is active.
        EsimAddProgressState.observeState().observe(owner, this::onDataSubscriptionChanged);
        SimSwitchState.observeState().observe(owner, this::onSimStateUpdated);
    }

    /**
     * Optional.of throws on a null name, and valueOf throws for a name outside BelraLiaDataKey.
     * Unlisted keys are ignored. Name changes rebuild entries; the other two keys re-evaluate
     * enabled.
     */
    @Override
    public void onValueChanged(BelraLiaDataStore dataStore, String keyName) {
        BelraLiaDataKey key = BelraLiaDataKey.valueOf(Optional.of(keyName).get());
        switch (key) {
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(isPreferenceEnabled());
                break;
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                updateSimEntries();
                break;
        }
    }
}
