/*
 * Lets the user pick which SIM slot carries mobile data, or turn data off when a subclass supports
 * it, and applies that choice through the shared settings store. updateEntries builds the choices
 * from the usable slots, and updateState moves the selection to match the stored value.
 * applySelection either writes the value at once or first shows a progress dialog or a
 * network-mode confirmation dialog. The broadcast receiver then closes those dialogs and reports
 * success or failure, guided by the modeChangeDialogPending and waitingForProgress flags. The
 * receiver is registered in onAttached and removed in onDetached; finish and reset add and remove
 * the store listener.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceViewHolder;

import app.awaiter.BelraLiaUiUtils;

import app.callback.Finishable;
import app.callback.Resettable;

import app.simcard.StringRes;

import app.log.LogUtils;

import app.solrarex.BelraLiaDataStore;

import app.ui.preference.AbstractPreferredListPreference;

import app.esim.BelraLiaUtils;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.user.UserRestrictionUtil;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.sim4.SimCardManagerUtils2;

import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import network.datasim.SlotPositionKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public abstract class AbstractPreferredDataListPreference extends AbstractPreferredListPreference implements Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener {
    /**
     * The confirmation dialog from showModeChangeDialog; it is set to null when the user cancels
     * it, presses back on it, or a quick-panel slot change closes it.
     */
    public AlertDialog alertDialog;
    /**
     * Kept parallel to the list passed to setEntries, so display index i maps to entries.get(i)
     * and to its stored value.
     */
    public final ArrayList<SimDataSlot> entries;
    public ProgressDialog progressDialog;
    public final BroadcastReceiver simStateReceiver;
    /**
     * Set when the network-mode dialog is shown; a later subscription-change success then runs
     * updateNetworkMode instead of a plain refresh.
     */
    public boolean modeChangeDialogPending;
    /**
     * Set when applySelection shows progress without a dialog, so the next success broadcast
     * closes the progress and reports the change.
     */
    public boolean waitingForProgress;
    /**
     * Saved in onBindViewHolder so the mode-change dialog can be anchored to this row.
     */
    public View itemView;

    public enum NetworkModeChangeError {
        DDS_CHANGE_FAILURE,
        NETWORK_MODE_CHANGE_FAILURE,
        CANCEL_NETWORK_MODE_CHANGE;

        /**
         * values() returns a new array on each call, so callers may change the result freely.
         */
        public static NetworkModeChangeError[] all() {
            return values();
        }
    }

    public AbstractPreferredDataListPreference(final Context context) {
        super(context);
        this.entries = new ArrayList<>();
        this.modeChangeDialogPending = false;
        this.waitingForProgress = false;
        this.simStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                // Sticky broadcasts replayed at registration are ignored, so only changes after
                // attach refresh the preference.
                if (action == null || this.isInitialStickyBroadcast()) {
                    return;
                }
                LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "onReceive() / action = %s", action);
                switch (action) {
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL": {
                        AbstractPreferredDataListPreference.this.dismissProgress();
                        AbstractPreferredDataListPreference.this.onChangeFailed(NetworkModeChangeError.DDS_CHANGE_FAILURE);
                        break;
                    }
                    case "android.samsung.action.ACTION_NETWORK_MOBILE_DATA_SLOT_CHANGING_BY_QUICKPANEL": {
                        // Closes the confirmation dialog without calling onChangeFailed, so
                        // modeChangeDialogPending stays set; with alertDialog now null, a later
                        // success broadcast skips updateNetworkMode and falls through to a plain
                        // refresh.
                        if (AbstractPreferredDataListPreference.this.alertDialog != null && AbstractPreferredDataListPreference.this.alertDialog.isShowing()) {
                            AbstractPreferredDataListPreference.this.alertDialog.dismiss();
                            AbstractPreferredDataListPreference.this.alertDialog = null;
                        }
                        break;
                    }
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS": {
                        // A pending dialog that is no longer showing means the user pressed OK,
                        // which closes the dialog and stored the slot, so the network mode for the
                        // new data slot is written next and the flag is cleared.
                        if (AbstractPreferredDataListPreference.this.modeChangeDialogPending && AbstractPreferredDataListPreference.this.alertDialog != null && !AbstractPreferredDataListPreference.this.alertDialog.isShowing()) {
                            AbstractPreferredDataListPreference.this.updateNetworkMode();
                            AbstractPreferredDataListPreference.this.modeChangeDialogPending = false;
                            break;
                        }
                        if (AbstractPreferredDataListPreference.this.waitingForProgress) {
                            AbstractPreferredDataListPreference.this.dismissProgress();
                            AbstractPreferredDataListPreference.this.waitingForProgress = false;
                            AbstractPreferredDataListPreference.this.onSelectionChanged();
                            break;
                        }
                        AbstractPreferredDataListPreference.this.setEnabled(AbstractPreferredDataListPreference.this.isEnablePreference());
                        AbstractPreferredDataListPreference.this.updateEntries();
                        AbstractPreferredDataListPreference.this.updateState();
                        break;
                    }
                    case "android.intent.action.SIM_STATE_CHANGED": {
                        AbstractPreferredDataListPreference.this.setEnabled(AbstractPreferredDataListPreference.this.isEnablePreference());
                        AbstractPreferredDataListPreference.this.updateEntries();
                        AbstractPreferredDataListPreference.this.updateState();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Synchronized so receiver and callback paths do not dismiss and clear the same dialog at
     * once; a failed dismiss is logged and the reference is still cleared.
     */
    private synchronized void dismissProgress() {
        LogUtils.logError("NU.AbstractPreferredDataListPreference", "dismissProgress");
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            }
            catch (IllegalArgumentException ex) {
                LogUtils.logError("NU.AbstractPreferredDataListPreference", "Failed to dismiss progressDlg " + ex);
            }
            this.progressDialog = null;
        }
        else if (this.progressDialog == null) {
            LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "dismissProgressDialog null");
        }
    }

    private String getSimName(final int slotId) {
        return BelraLiaUiUtils.getSimName(this.getContext(), slotId);
    }

    private boolean isEnablePreference() {
        // Each step ORs one more condition into a running "disabled" flag; isUserRestricted
        // ignores the UserManager and only seeds the flag. If getSystemService returns null, the
        // Optional is empty and orElse yields FALSE, so the preference is enabled.
        final boolean isDisabled = Optional.of(UserManager.class).map(this.getContext()::getSystemService)
                .map(AbstractPreferredDataListPreference::isUserRestricted)
                .map(AbstractPreferredDataListPreference::isNotMultiSim)
                .map(AbstractPreferredDataListPreference::hasNoActiveSubscription)
                .map(AbstractPreferredDataListPreference::isDefaultDataSubscriptionInvalid)
                .map(this::isNotSupportedByCarrier)
                .map(AbstractPreferredDataListPreference::isSwitchRestricted)
                .map(AbstractPreferredDataListPreference::isSimSwitchRestricted)
                .map(AbstractPreferredDataListPreference::isMobileDataDisabledByEnterprise)
                .map(this::isForcedForKnox)
                .orElse(Boolean.FALSE);
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "isEnablePreference enabled : %s", !isDisabled);
        return !isDisabled;
    }

    public static Boolean isMobileDataDisabledByEnterprise(final Boolean disabled) {
        // Counts as disabled only when neither slot 0 nor slot 1 reports mobile data enabled; one
        // enabled slot is enough to keep the flag false.
        return disabled || !BelraLiaUtils.isMobileDataEnabledByEnterprise(0) && !BelraLiaUtils.isMobileDataEnabledByEnterprise(1);
    }

    private Boolean isForcedForKnox(final Boolean disabled) {
        boolean isDisabled;
        // Same result as disabled || the stored forced flag, which defaults to false when absent.
        if (!disabled && !this.settingsStore.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_PREFERENCE_FORCED_FOR_KNOX.name(), false)) {
            isDisabled = false;
        }
        else {
            isDisabled = true;
        }
        return isDisabled;
    }

    public static Boolean isUserRestricted(final UserManager userManager) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    public static Boolean isNotMultiSim(final Boolean disabled) {
        return disabled || !SimUtils.isMultiSimEnabled();
    }

    public static Boolean hasNoActiveSubscription(final Boolean disabled) {
        return disabled || TelephonyUtils.getActiveSubscriptionCount() == 0;
    }

    public static Boolean isDefaultDataSubscriptionInvalid(final Boolean disabled) {
        return disabled || !TelephonyUtils.isDefaultDataSubscriptionValid();
    }

    private Boolean isNotSupportedByCarrier(final Boolean disabled) {
        return disabled || SimCardManagerUtils2.isMmsSwitchBlocked(this.getContext());
    }

    public static Boolean isSwitchRestricted(final Boolean disabled) {
        return disabled || EsimAddProgressState.isInDownloadPhase();
    }

    public static Boolean isSimSwitchRestricted(final Boolean disabled) {
        return disabled || SimSwitchState.isSwitching();
    }

    /**
     * The dialog's OK handler: storing the slot value starts the data-slot change, and the
     * progress dialog stays up until the success or fail broadcast.
     */
    private void onModeSelected(final int dataStoreValue, final DialogInterface dialogInterface, final int which) {
        this.settingsStore.putInt(this.getKey(), dataStoreValue);
        this.showProgress();
    }

    private void onModeCancelled(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        this.onChangeFailed(NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE);
        this.alertDialog = null;
    }

    private boolean onModeKeyBack(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // The dialog is not cancelable, so back is handled here; returning false leaves the key
        // event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
            this.onChangeFailed(NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE);
            this.alertDialog = null;
        }
        return false;
    }

    private void registerSimReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        intentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL");
        intentFilter.addAction("android.samsung.action.ACTION_NETWORK_MOBILE_DATA_SLOT_CHANGING_BY_QUICKPANEL");
        // The four actions match the cases in simStateReceiver; any other action reaching it is
        // ignored.
        this.context.registerReceiver(this.simStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private void showModeChangeDialog(final int dataStoreValue) {
        int titleResId = StringRes.networkModeChangeTitle;
        int messageResId = StringRes.networkModeChangeMessage;
        if (NetworkModeFeatures.isChinaNetwork()) {
            titleResId = StringRes.chinaNetworkModeChangeTitle;
            messageResId = StringRes.chinaNetworkModeChangeMessage;
        }
        // The message names the target SIM and the simple name of the current network mode for
        // that slot.
        final int currentNetworkMode = NtModeUtil.getCurrentNetworkMode();
        final String simName = this.getSimName(dataStoreValue);
        final StringBuilder append = new StringBuilder().append(this.context.getString(messageResId, simName, SimCardManagerUtils2.getNetworkModeSimpleName(currentNetworkMode, dataStoreValue)));
        final AlertDialog.Builder title = new AlertDialog.Builder(this.context).setTitle(titleResId);
        final AlertDialog.Builder message = title.setMessage(append);
        final DialogInterface.OnClickListener onClickListener = (dialogInterface, which) -> this.onModeSelected(dataStoreValue, dialogInterface, which);
        final AlertDialog.Builder alertDialogBuilder = message.setPositiveButton(StringRes.dialogOk, onClickListener);
        final DialogInterface.OnClickListener onClickListener2 = (dialogInterface, which) -> this.onModeCancelled(dialogInterface, which);
        final AlertDialog.Builder alertDialogBuilder2 = alertDialogBuilder.setNegativeButton(StringRes.dialogCancel, onClickListener2);
        final DialogInterface.OnKeyListener onKeyListener = (dialogInterface, keyCode, keyEvent) -> this.onModeKeyBack(dialogInterface, keyCode, keyEvent);
        // setCancelable(false) blocks dismissal by back or outside touch, so the only exits are
        // the two buttons, the key listener, and the quick-panel broadcast.
        this.alertDialog = alertDialogBuilder2.setOnKeyListener(onKeyListener).setCancelable(false).create();
        BelraLiaUiUtils.anchorDialogToView(this.context, this.alertDialog, this.itemView);
        this.alertDialog.show();
        // The message view can be looked up only after show(); its text direction follows the
        // locale.
        final TextView textView = (TextView)this.alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
    }

    private void showProgress() {
        // Any earlier progress dialog is closed first, so at most one is tracked in
        // progressDialog.
        if (this.progressDialog != null) {
            this.dismissProgress();
        }
        try {
            // Indeterminate and not cancelable; if the window token is gone, the failure is logged
            // and progressDialog is left unset.
            this.progressDialog = ProgressDialog.show(this.context, this.context.getString(StringRes.progressTitle), this.context.getString(StringRes.progressMessage), true, false);
        }
        catch (WindowManager.BadTokenException ex) {
            LogUtils.logError("NU.AbstractPreferredDataListPreference", "BadTokenException " + ex);
        }
    }

    private void updateEntries() {
        this.entries.clear();
        final List<String> list = new ArrayList<String>();
        // XOR 1 flips between slots 0 and 1, so both slots are tried in display order. For
        // example, if toDisplayPosition(0) is 1, the order is slot 1, slot 0, then data off.
        final int displayPosition = SlotPositionKt.toDisplayPosition(0);
        if (this.isSimSlotAvailable(displayPosition)) {
            list.add(this.getSimName(displayPosition));
            this.entries.add(SimDataSlot.fromValue(displayPosition));
        }
        final int otherDisplayPosition = displayPosition ^ 0x1;
        if (this.isSimSlotAvailable(otherDisplayPosition)) {
            list.add(this.getSimName(otherDisplayPosition));
            this.entries.add(SimDataSlot.fromValue(otherDisplayPosition));
        }
        if (this.isDataOffSupported()) {
            list.add(this.getContext().getString(StringRes.mobileDataOff));
            this.entries.add(SimDataSlot.DATA_OFF);
        }
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "updateEntry, %s", Arrays.toString(list.toArray()));
        this.setEntries(list);
    }

    @Override
    public void reset() {
        LogUtils.logVerbose("NU.AbstractPreferredDataListPreference", "onFragmentPause()");
        // Only the store listener is removed; the broadcast receiver stays registered until
        // onDetached.
        this.settingsStore.removeListener(this);
    }

    public final void updateNetworkMode() {
        final int mobileDataSlot = this.settingsStore.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name(), 0);
        // Picks the network-mode key from the data slot and the slot ordering. For example, data
        // slot 1 with ordered slots gives NETWORK_MODE_PREFERENCE_SIM_2, and any other slot value
        // uses the first-slot keys.
        String networkModeKey = (SlotUtils.isLogicalSlotOrdered(this.getContext()) ? BelraLiaKey.NETWORK_MODE_PREFERENCE : BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL).name();
        if (mobileDataSlot == 1) {
            networkModeKey = (SlotUtils.isLogicalSlotOrdered(this.getContext()) ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2 : BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL).name();
        }
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "updateNetworkMode : " + networkModeKey);
        this.settingsStore.putBoolean(BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name(), true);
        // The write completes later: success closes progress and reports the selection, and
        // failure closes progress and reports CANCEL_NETWORK_MODE_CHANGE.
        this.settingsStore.putLiveInt(networkModeKey, NtModeUtil.getCurrentNetworkMode())
                .onSuccess(this::completeNetworkModeChange)
                .onFailure(this::failNetworkModeChange);
    }

    public final void completeNetworkModeChange(final Integer networkMode) {
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "completeNetworkModeChange : " + networkMode);
        this.dismissProgress();
        this.onSelectionChanged();
    }

    public final void failNetworkModeChange(final BelraLiaCommandException ex) {
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "failNetworkModeChange : " + ex);
        this.dismissProgress();
        this.onChangeFailed(NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE);
    }

    /**
     * Returns -1 when no entry has the value, for example a slot that updateEntries left out.
     */
    public final int findEntryIndex(final int value) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).value == value) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isDataSlotChanged(final int selectedDataStoreValue) {
        final int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "isDataSlotChanged curDataStoreValue : %s, selectedDataStoreValue : %s", defaultDataPhoneId, selectedDataStoreValue);
        // Compares the current default data phone id with the chosen slot value; equal means the
        // choice needs no slot switch.
        return defaultDataPhoneId != selectedDataStoreValue;
    }

    public final boolean isSimAbsentSlot(final int slotId) {
        // Only slot values 0 and 1 are checked against SIM presence; DATA_OFF (2) always gives
        // false.
        return (slotId == SimDataSlot.LOGICAL_SLOT1.value || slotId == SimDataSlot.LOGICAL_SLOT2.value) && SimUtils.isSimAbsentSlot(slotId);
    }

    public final boolean isSimSlotAvailable(final int slotId) {
        // Slot 1 is excluded while an opportunistic group is active; otherwise the slot must be
        // active, not data-locked, and have mobile data enabled for that slot.
        return (slotId != 1 || !SimUtils.isOpportunisticGroupActive()) && SimUtils.isSimActive(slotId) && !MultiSimUtils.isDataLockEnabled(slotId) && BelraLiaUtils.isMobileDataEnabledByEnterprise(slotId);
    }

    public abstract boolean isDataOffSupported();

    @Override
    public void applySelection() {
        // Example: entries [slot 1, slot 0, data off] with position 1 gives store value 0. If the
        // chosen slot is already the default data slot, data is enabled and the value stored at
        // once. A different slot whose preferred network mode differs from its current one gets
        // the confirmation dialog, unless a one-slot Ctc card or an Att/Xar/Dsa slot is detected.
        // Otherwise progress is shown.
        final int selectedDisplayPosition = this.getSelectedDisplayPosition();
        final int dataStoreValue = this.entries.get(selectedDisplayPosition).value;
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "apply(), selectedDisplayPosition : %s, dataStoreValue : %s", selectedDisplayPosition, dataStoreValue);
        if (this.isDataOffSupported() && dataStoreValue == SimDataSlot.DATA_OFF.value) {
            this.settingsStore.putInt(this.getKey(), dataStoreValue);
            this.onSelectionChanged();
            return;
        }
        if (this.isSimAbsentSlot(dataStoreValue)) {
            Toast.makeText(this.context, this.context.getResources().getString(StringRes.simSlotNotSelectable), Toast.LENGTH_LONG).show();
            return;
        }
        if (!this.isDataSlotChanged(dataStoreValue)) {
            NetworkProxy.setDataEnabled(true);
            this.settingsStore.putInt(this.getKey(), dataStoreValue);
            this.onSelectionChanged();
            return;
        }
        if (!SimCardManagerUtils2.isOneSlotCtcCard() && this.shouldSetMaxCapability(dataStoreValue) && !NetworkModeFeatures.isAttOrXarOrDsa(dataStoreValue)) {
            this.modeChangeDialogPending = true;
            this.showModeChangeDialog(dataStoreValue);
            return;
        }
        // The flag is set and progress shown before the store write, so a success broadcast
        // triggered by the write finds the wait already in place.
        this.waitingForProgress = true;
        this.showProgress();
        this.settingsStore.putInt(this.getKey(), dataStoreValue);
    }

    public abstract void onChangeFailed(final NetworkModeChangeError p0);

    @Override
    public boolean hasPendingChange() {
        // With data off supported and mobile data disabled, the current state is "off", so a
        // change is pending unless DATA_OFF is selected.
        if (this.isDataOffSupported() && !NetworkProxy.isDataEnabled()) {
            return this.entries.get(this.getSelectedDisplayPosition()) != SimDataSlot.DATA_OFF;
        }
        // Otherwise the stored slot value, defaulting to 0, is compared with the selected entry's
        // value.
        return this.settingsStore.getInt(this.getKey(), 0) != this.entries.get(this.getSelectedDisplayPosition()).value;
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "onFragmentResume()");
        // The listener is added before the refresh so store changes made during it are not missed;
        // the enabled state is set last.
        this.settingsStore.addListener(this);
        this.updateEntries();
        this.updateState();
        this.setEnabled(isEnablePreference());
    }

    public final boolean shouldSetMaxCapability(final int slotId) {
        final int preferredNetworkModeValue = NtModeUtil.getPreferredNetworkModeValue(this.context, slotId);
        final int currentNetworkModeForSlot = NtModeUtil.getCurrentNetworkModeForSlot(slotId);
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "shouldSetMaxCapa : currentNetworkMode = %s, defNetwork = %s", preferredNetworkModeValue, currentNetworkModeForSlot);
        // True when the slot's preferred network mode differs from its current mode;
        // applySelection uses this to decide whether to show the confirmation dialog.
        return preferredNetworkModeValue != currentNetworkModeForSlot;
    }

    @Override
    public void updateState() {
        // A selection already held by the list takes priority over stored state. If the default
        // data subscription is invalid and data is not off, the display is left as it is.
        if (this.selectedPosition >= 0) {
            this.setDisplayPosition(this.selectedPosition);
        }
        else if (this.isDataOffSupported() && !NetworkProxy.isDataEnabled()) {
            this.setDisplayPosition(this.findEntryIndex(SimDataSlot.DATA_OFF.value));
        }
        else if (TelephonyUtils.isDefaultDataSubscriptionValid()) {
            this.setDisplayPosition(this.findEntryIndex(this.settingsStore.getInt(this.getKey(), 0)));
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        this.registerSimReceiver();
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        this.itemView = preferenceViewHolder.itemView;
    }

    @Override
    public void onDetached() {
        super.onDetached();
        this.context.unregisterReceiver(this.simStateReceiver);
    }

    @Override
    public void onValueChanged(final BelraLiaDataStore belraLiaDataStore, final String key) {
        // Optional.of throws on a null key, and valueOf throws for a key that names no
        // BelraLiaDataKey constant.
        switch (BelraLiaDataKey.valueOf(Optional.of(key).get())) {
            case MOBILE_DATA: {
                this.updateState();
                break;
            }
            case MULTI_SIM_DATACROSS_SLOT: {
                this.setEnabled(isEnablePreference());
                break;
            }
            default:
                break;
        }
    }

    public enum SimDataSlot
    {
        LOGICAL_SLOT1(0),
        LOGICAL_SLOT2(1),
        DATA_OFF(2);

        public final int value;

        SimDataSlot(final int value) {
            this.value = value;
        }

        public static SimDataSlot[] all() {
            return new SimDataSlot[] { SimDataSlot.LOGICAL_SLOT1, SimDataSlot.LOGICAL_SLOT2, SimDataSlot.DATA_OFF };
        }

        // Falls back to the first slot when no entry has the given value.
        public static SimDataSlot fromValue(final int value) {
            // Example: value 1 gives LOGICAL_SLOT2, while value 5 matches nothing and gives
            // LOGICAL_SLOT1.
            return Arrays.stream(values()).filter(simDataSlot -> matchesValue(value, simDataSlot)).findAny().orElse(SimDataSlot.LOGICAL_SLOT1);
        }

        public static boolean matchesValue(final int value, final SimDataSlot simDataSlot) {
            return simDataSlot.value == value;
        }
    }
}
