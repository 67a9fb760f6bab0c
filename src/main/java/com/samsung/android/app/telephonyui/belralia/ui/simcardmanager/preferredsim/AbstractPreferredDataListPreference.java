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
    public AlertDialog alertDialog;
    public final ArrayList<SimDataSlot> entries;
    public ProgressDialog progressDialog;
    public final BroadcastReceiver simStateReceiver;
    public boolean modeChangeDialogPending;
    public boolean waitingForProgress;
    public View itemView;

    public enum NetworkModeChangeError {
        DDS_CHANGE_FAILURE,
        NETWORK_MODE_CHANGE_FAILURE,
        CANCEL_NETWORK_MODE_CHANGE;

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
                        if (AbstractPreferredDataListPreference.this.alertDialog != null && AbstractPreferredDataListPreference.this.alertDialog.isShowing()) {
                            AbstractPreferredDataListPreference.this.alertDialog.dismiss();
                            AbstractPreferredDataListPreference.this.alertDialog = null;
                        }
                        break;
                    }
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS": {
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
                        AbstractPreferredDataListPreference.this.updateState3();
                        break;
                    }
                    case "android.intent.action.SIM_STATE_CHANGED": {
                        AbstractPreferredDataListPreference.this.setEnabled(AbstractPreferredDataListPreference.this.isEnablePreference());
                        AbstractPreferredDataListPreference.this.updateEntries();
                        AbstractPreferredDataListPreference.this.updateState3();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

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

    private String getSimName(final int n) {
        return BelraLiaUiUtils.getSimName(this.getContext(), n);
    }

    private boolean isEnablePreference() {
        final boolean b2 = Optional.of(UserManager.class).map(this.getContext()::getSystemService)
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
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "isEnablePreference enabled : %s", !b2);
        return !b2;
    }

    public static Boolean isMobileDataDisabledByEnterprise(final Boolean b) {
        return b || !BelraLiaUtils.isMobileDataEnabledByEnterprise(0) && !BelraLiaUtils.isMobileDataEnabledByEnterprise(1);
    }

    private Boolean isForcedForKnox(final Boolean b) {
        boolean b2;
        if (!b && !this.settingsStore.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_PREFERENCE_FORCED_FOR_KNOX.name(), false)) {
            b2 = false;
        }
        else {
            b2 = true;
        }
        return b2;
    }

    public static Boolean isUserRestricted(final UserManager userManager) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    public static Boolean isNotMultiSim(final Boolean b) {
        return b || !SimUtils.isMultiSimEnabled();
    }

    public static Boolean hasNoActiveSubscription(final Boolean b) {
        return b || TelephonyUtils.getActiveSubscriptionCount() == 0;
    }

    public static Boolean isDefaultDataSubscriptionInvalid(final Boolean b) {
        return b || !TelephonyUtils.isDefaultDataSubscriptionValid();
    }

    private Boolean isNotSupportedByCarrier(final Boolean b) {
        return b || SimCardManagerUtils2.isMmsSwitchBlocked(this.getContext());
    }

    public static Boolean isSwitchRestricted(final Boolean b) {
        return b || EsimAddProgressState.isInDownloadPhase();
    }

    public static Boolean isSimSwitchRestricted(final Boolean b) {
        return b || SimSwitchState.isSwitching();
    }

    private void onModeSelected(final int n, final DialogInterface dialogInterface, final int n2) {
        this.settingsStore.putInt(this.getKey(), n);
        this.showProgress();
    }

    private void onModeCancelled(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.onChangeFailed(NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE);
        this.alertDialog = null;
    }

    private boolean onModeKeyBack(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
        if (n == 4) {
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
        // flag 2: the receiver is exported
        this.context.registerReceiver(this.simStateReceiver, intentFilter, 2);
    }

    private void showModeChangeDialog(final int n) {
        int n2 = StringRes.networkModeChangeTitle;
        int n3 = StringRes.networkModeChangeMessage;
        if (NetworkModeFeatures.isChinaNetwork()) {
            n2 = StringRes.chinaNetworkModeChangeTitle;
            n3 = StringRes.chinaNetworkModeChangeMessage;
        }
        final int currentNetworkMode = NtModeUtil.getCurrentNetworkMode();
        final String simName = this.getSimName(n);
        final StringBuilder append = new StringBuilder().append(this.context.getString(n3, simName, SimCardManagerUtils2.getNetworkModeSimpleName(currentNetworkMode, n)));
        final AlertDialog.Builder title = new AlertDialog.Builder(this.context).setTitle(n2);
        final AlertDialog.Builder message = title.setMessage(append);
        final int n4 = StringRes.dialogOk;
        final DialogInterface.OnClickListener onClickListener = (dialogInterface, which) -> this.onModeSelected(n, dialogInterface, which);
        final AlertDialog.Builder alertDialogBuilder = message.setPositiveButton(n4, onClickListener);
        final int n5 = StringRes.dialogCancel;
        final DialogInterface.OnClickListener onClickListener2 = (dialogInterface, which) -> this.onModeCancelled(dialogInterface, which);
        final AlertDialog.Builder alertDialogBuilder2 = alertDialogBuilder.setNegativeButton(n5, onClickListener2);
        final DialogInterface.OnKeyListener onKeyListener = (dialogInterface, keyCode, keyEvent) -> this.onModeKeyBack(dialogInterface, keyCode, keyEvent);
        this.alertDialog = alertDialogBuilder2.setOnKeyListener(onKeyListener).setCancelable(false).create();
        BelraLiaUiUtils.anchorDialogToView(this.context, this.alertDialog, this.itemView);
        this.alertDialog.show();
        final TextView textView = (TextView)this.alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextDirection(5);
        }
    }

    private void showProgress() {
        if (this.progressDialog != null) {
            this.dismissProgress();
        }
        try {
            this.progressDialog = ProgressDialog.show(this.context, this.context.getString(StringRes.progressTitle), this.context.getString(StringRes.progressMessage), true, false);
        }
        catch (WindowManager.BadTokenException ex) {
            LogUtils.logError("NU.AbstractPreferredDataListPreference", "BadTokenException " + ex);
        }
    }

    private void updateEntries() {
        this.entries.clear();
        final List<String> list = new ArrayList<String>();
        final int displayPosition = SlotPositionKt.toDisplayPosition(0);
        if (this.isSimSlotAvailable(displayPosition)) {
            list.add(this.getSimName(displayPosition));
            this.entries.add(SimDataSlot.fromValue(displayPosition));
        }
        final int n = displayPosition ^ 0x1;
        if (this.isSimSlotAvailable(n)) {
            list.add(this.getSimName(n));
            this.entries.add(SimDataSlot.fromValue(n));
        }
        if (this.isDataOffSupported()) {
            list.add(this.getContext().getString(StringRes.mobileDataOff));
            this.entries.add(SimDataSlot.DATA_OFF);
        }
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "updateEntry, %s", Arrays.toString(list.toArray()));
        this.setEntries(list);
    }

    @Override
    public void reset2() {
        LogUtils.logVerbose("NU.AbstractPreferredDataListPreference", "onFragmentPause()");
        this.settingsStore.removeListener(this);
    }

    public final void updateNetworkMode() {
        final int int1 = this.settingsStore.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name(), 0);
        String s = (SlotUtils.isLogicalSlotOrdered(this.getContext()) ? BelraLiaKey.NETWORK_MODE_PREFERENCE : BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL).name();
        if (int1 == 1) {
            s = (SlotUtils.isLogicalSlotOrdered(this.getContext()) ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2 : BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL).name();
        }
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "updateNetworkMode : " + s);
        this.settingsStore.putBoolean(BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name(), true);
        this.settingsStore.putLiveInt2(s, NtModeUtil.getCurrentNetworkMode())
                .onSuccess(this::completeNetworkModeChange)
                .onFailure(this::failNetworkModeChange);
    }

    public final void completeNetworkModeChange(final Integer n) {
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "completeNetworkModeChange : " + n);
        this.dismissProgress();
        this.onSelectionChanged();
    }

    public final void failNetworkModeChange(final BelraLiaCommandException ex) {
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "failNetworkModeChange : " + ex);
        this.dismissProgress();
        this.onChangeFailed(NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE);
    }

    public final int findEntryIndex(final int n) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).value == n) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isDataSlotChanged(final int n) {
        final int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "isDataSlotChanged curDataStoreValue : %s, selectedDataStoreValue : %s", defaultDataPhoneId, n);
        return defaultDataPhoneId != n;
    }

    public final boolean isSlotSupported(final int n) {
        return (n == SimDataSlot.LOGICAL_SLOT1.value || n == SimDataSlot.LOGICAL_SLOT2.value) && SimUtils.isSimAbsentSlot(n);
    }

    public final boolean isSimSlotAvailable(final int n) {
        return (n != 1 || !SimUtils.isOpportunisticGroupActive()) && SimUtils.isSimActive(n) && !MultiSimUtils.isDataLockEnabled(n) && BelraLiaUtils.isMobileDataEnabledByEnterprise(n);
    }

    public abstract boolean isDataOffSupported();

    @Override
    public void applySelection() {
        final int selectedDisplayPosition = this.getSelectedDisplayPosition();
        final int dataStoreValue = this.entries.get(selectedDisplayPosition).value;
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "apply(), selectedDisplayPosition : %s, dataStoreValue : %s", selectedDisplayPosition, dataStoreValue);
        if (this.isDataOffSupported() && dataStoreValue == SimDataSlot.DATA_OFF.value) {
            this.settingsStore.putInt(this.getKey(), dataStoreValue);
            this.onSelectionChanged();
            return;
        }
        if (this.isSlotSupported(dataStoreValue)) {
            Toast.makeText(this.context, this.context.getResources().getString(StringRes.simSlotNotSelectable), 1).show();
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
        this.waitingForProgress = true;
        this.showProgress();
        this.settingsStore.putInt(this.getKey(), dataStoreValue);
    }

    public abstract void onChangeFailed(final NetworkModeChangeError p0);

    @Override
    public boolean hasPendingChange() {
        if (this.isDataOffSupported() && !NetworkProxy.isDataEnabled()) {
            return this.entries.get(this.getSelectedDisplayPosition()) != SimDataSlot.DATA_OFF;
        }
        return this.settingsStore.getInt(this.getKey(), 0) != this.entries.get(this.getSelectedDisplayPosition()).value;
    }

    @Override
    public void finish2() {
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "onFragmentResume()");
        this.settingsStore.addListener(this);
        this.updateEntries();
        this.updateState3();
        this.setEnabled(isEnablePreference());
    }

    public final boolean shouldSetMaxCapability(final int n) {
        final int preferredNetworkModeValue = NtModeUtil.getPreferredNetworkModeValue(this.context, n);
        final int currentNetworkModeForSlot = NtModeUtil.getCurrentNetworkModeForSlot(n);
        LogUtils.logInfo("NU.AbstractPreferredDataListPreference", "shouldSetMaxCapa : currentNetworkMode = %s, defNetwork = %s", preferredNetworkModeValue, currentNetworkModeForSlot);
        return preferredNetworkModeValue != currentNetworkModeForSlot;
    }

    @Override
    public void updateState3() {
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
    public void onValueChanged(final BelraLiaDataStore belraLiaDataStore, final String s) {
        switch (BelraLiaDataKey.valueOf(Optional.of(s).get())) {
            case MOBILE_DATA: {
                this.updateState3();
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
        public static SimDataSlot fromValue(final int n) {
            return Arrays.stream(values()).filter(simDataSlot -> matchesValue(n, simDataSlot)).findAny().orElse(SimDataSlot.LOGICAL_SLOT1);
        }

        public static boolean matchesValue(final int n, final SimDataSlot simDataSlot) {
            return simDataSlot.value == n;
        }
    }
}
