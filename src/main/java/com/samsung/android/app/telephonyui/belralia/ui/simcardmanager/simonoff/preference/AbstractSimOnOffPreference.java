/*
 * Implements a switch preference that turns one SIM slot on or off through a confirmation dialog,
 * a live data-store write and a follow-up change of the preferred call, SMS and data slots. A tap
 * goes through onPreferenceChange, which runs guard checks and shows a dialog; handleDialogClicked
 * then shows progress, snapshots slot state and writes the action code. The write's success path
 * runs onSimOnOffComplete and changePreferredSimCard, whose listener callbacks end in
 * dismissProgressDialog; a scheduled timeout and the error path also lead there. The static
 * sIsSimOnOffProgressed flag and mToggleDialog are shared by the call-state listener, the tray
 * receiver and the dialog guards.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference;

import app.belralia.ui.MepSimInsertPopupHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import app.awaiter.BelraLiaUiUtils;

import app.analytics.SamsungAnalyticsLog;

import app.callback.ActivityLauncher;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;
import app.callback.Resettable;
import app.callback.StateSaver;

import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import app.context.AppContext;

import app.dualsim.DualSimOnboardingState;

import esim.SimCardRefresher;
import app.esim.SimSlotHelper;
import app.esim.BelraLiaUtils;

import app.log.LogUtils;

import app.belralia.model.ProfileInfo;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.sim.dialog.BaseSimDialog;
import app.sim.dialog.DialogBuilderFactory;

import app.sim.transfer2.ProfileDbManager;

import app.simcard.StringRes;

import app.sim2.DeviceInfo;
import app.sim2.Psim1State;
import app.sim2.Psim2State;
import app.sim2.Sim1OnOffState;
import app.sim2.Sim2OnOffState;
import app.sim2.SimSwitchState;

import app.task.BackgroundExecutor;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.ResetEsimActivity;
import com.samsung.android.app.telephonyui.belralia.ui.preference.ServiceProviderAware;

import java.util.Locale;
import java.util.Optional;

import telephony.slot.PreferredSlotChangeInfo;
import telephony.slot.PreferredSlotChanger;
import telephony.slot.SimEnableValue;

/**
 * Subclasses supply the slot index, subscription key, progress UI and switch refresh; the base
 * class never changes the checked state directly on a tap.
 */
public abstract class AbstractSimOnOffPreference extends TwoStatePreference
        implements StateSaver, Finishable, Resettable, Refreshable,
        PreferenceChangeController, ActivityLauncher.ActivityResultListener, ServiceProviderAware.Provider {

    protected final static String TAG = "NU.AbstractSimOnOffPreference";

    private static final String ACTION_SIM_CARD_TRAY_PROTECTION_POPUP =
            "com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP";
    private static final String ACTION_UPDATE_PREFERRED_LIST =
            "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST";
    private static final String ACTION_UPDATE_PSIM2_DETECT_POPUP =
            "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PSIM2_DETECT_POPUP";

    /**
     * Milliseconds before onSimChangeTimeout forces an end to a change: 30,000 ms normally,
     * 180,000 ms on eSIM devices.
     */
    private static final int SIM_CHANGE_TIMEOUT = 30 * 1000;
    private static final int SIM_CHANGE_TIMEOUT_FOR_CSC = 180 * 1000;

    /**
     * Confirmation dialog currently on screen, or null; several paths dismiss it and null it so
     * isToggleDialogShowing reports false.
     */
    public AlertDialog mToggleDialog;
    public boolean mIsStartResetActivity;

    /**
     * Carries out the preferred-slot change after a successful on/off write.
     */
    public final PreferredSlotChanger mSimCardSwitcher;
    public final BelraLiaDataStore mPrefs;

    /**
     * Physical slot of this preference, set from loadSlotIndex in saveState; until then it keeps
     * the int default 0.
     */
    public int mSlot;
    public PreferredSlotChangeInfo mPreferredSlotChangeInfo;
    public PreferenceChangeController.PreferenceChangeListener mStateChangeCallback;
    public boolean mIsOtherSlotOffInDefaultData = false;

    /**
     * Static, so one change in progress is seen by every instance; set in showProgressDialog and
     * cleared on completion, error, dismissal or refresh.
     */
    public static boolean sIsSimOnOffProgressed = false;
    /**
     * Handle from scheduleDelayed for the timeout task; -1 means none is pending.
     */
    public int mSlotChangeTimeoutId = -1;
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Listener for call state.
     */
    public SimCallStateListener mCallStateListener = new SimCallStateListener();

    /**
      * mView variable is used to get context for create alertdialog.
      */
    public View mView;

    public ActivityLauncher mActivityLauncher;

    public abstract void showProgressUi();

    public abstract String getSimSubscriptionKey();

    public abstract int loadSlotIndex();

    /**
     * The receiver field is assigned by its initializer before this constructor body runs, so
     * registerTrayPopupReceiver sees a non-null receiver.
     */
    public AbstractSimOnOffPreference(Context context) {
        super(context);
        mPrefs = BelraLiaApi.getInstance().getDataStore();
        mSimCardSwitcher = new PreferredSlotChanger(context, mPrefs);
        setOnPreferenceChangeListener(this::onPreferenceChange);
        mPreferredSlotChangeInfo = null;

        registerTrayPopupReceiver();
    }

    /**
     * Runs when no completion arrives within the timeout; passing a null action makes
     * getLogicalSlotToChange return 1 only if a slot snapshot exists, otherwise -1, which takes
     * the refresh-and-dismiss path.
     */
    private Object onSimChangeTimeout() {
        LogUtils.logInfoAlt(TAG, "time out.. SIMCARD_CHANGE_FINISHED is not coming.");
        dismissProgressDialog();
        changePreferredSimCard(null);
        return null;
    }

    private void registerTrayPopupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SIM_CARD_TRAY_PROTECTION_POPUP);
        // Registered once per instance here and removed only in refresh, so each constructed
        // instance needs one refresh call to balance it.
        getContext().registerReceiver(mTrayPopupReceiver, intentFilter,
                Context.RECEIVER_EXPORTED);
    }

    private void unregisterTrayPopupReceiver() {
        getContext().unregisterReceiver(mTrayPopupReceiver);
    }

    public BroadcastReceiver mTrayPopupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isTrayInserted = false;
            LogUtils.logInfo(TAG, "onReceive : %s", action);

            // Only the tray action is handled; a missing "dismiss" extra counts as false and
            // closes the toggle dialog, while true leaves it open.
            if (action != null && action.equals(ACTION_SIM_CARD_TRAY_PROTECTION_POPUP)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    isTrayInserted = extras.getBoolean("dismiss", false);
                    LogUtils.logInfo(TAG, "ACTION_SIM_CARD_TRAY_PROTECTION_POPUP : isTrayInserted = %s", isTrayInserted);
                    if (!isTrayInserted) {
                        Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
                    }
                }
            }
        }
    };

    @Override
    public boolean isChecked() {
        // For the dynamic eSIM key the checked state is pulled from the profile at this
        // preference's order position; if no profile exists there the previous value stays.
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name().equals(getKey())) {
            ProfileInfo profileInfo = ProfileDbManager.getInstance()
                    .getProfileByPosition(getOrder());

            if (profileInfo != null) {
                mChecked = profileInfo.isEnabled();
            }
        }
        return super.isChecked();
    }

    @Override
    public void saveState(Bundle state) {
        // Called to fix mSlot before any tap is handled, since the guards, dialog and broadcasts
        // all read it.
        mSlot = loadSlotIndex();
    }

    /**
     * Returning false keeps the switch where it is; the checked state changes only in
     * onSimOnOffComplete or from the stored value in restoreCheckedState. The two early exits
     * below return false while a change is running or a dialog is up.
     */
    private boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtils.logInfo(TAG, "onPreferenceChange, key : %s, newValue : %s", getKey(), newValue);
        if (mStateChangeCallback != null) {
            // The listener is told FALSE before any guard runs, so it hears this even when the tap
            // is then ignored.
            mStateChangeCallback.onChanged(this, Boolean.FALSE);
        }

        // while Sim1OnOffState or Sim2OnOffState is in progress, don't handle
        if (Sim1OnOffState.isInProgress() || Sim2OnOffState.isInProgress()) {
            LogUtils.logInfo(TAG, "onPreferenceChange false, Sim1OnOffState or Sim2OnOffState is progress");
            return false;
        }

        if (isToggleDialogShowing()) {
            return false;
        }

        SimEnableValue simEnableValue = SimEnableValue.from(newValue);
        LogUtils.logInfo(TAG, "onPreferenceChange, %s", simEnableValue);
        boolean isToSwitchOn = simEnableValue.isEnabled();
        sendOnOffStateLog(isToSwitchOn);

        // Requesting the state already shown is a no-op.
        if (isChecked() == isToSwitchOn) {
            return false;
        }
        // mSlot ^ 1 is the other slot: 0 gives 1 and 1 gives 0, so a data lock on the other active
        // SIM blocks this change.
        if (isDualSimMpsDataLock(mSlot ^ 1)) {
            LogUtils.logInfo(TAG, "onPreferenceChange, isDualSimMpsDataLock");
            return false;
        }

        if (isPprEsimDisabled(isToSwitchOn)) {
            LogUtils.logInfo(TAG, "onPreferenceChange, isPprEsimDisabled");
            startResetEsimActivity();
            return false;
        }

        if (SimUtils.isRadioPowerUnavailable(getContext())) {
            LogUtils.logInfo(TAG, "onPreferenceChange, isRadioPowerUnavailable");
            Toast.makeText(getContext(), StringRes.radioPowerUnavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The name is read from a key derived by getSimNameKey and defaults to an empty string
        // when not stored.
        String simName = mPrefs.getString(getSimNameKey(getKey()), "");
        LogUtils.logInfo(TAG, "onPreferenceChange, selectedSimName : %s", simName);
        // The factory builds the dialog for this request; its button result goes to
        // handleDialogResult, and rememberToggleDialog stores the dialog before it is shown so the
        // guard above blocks a second one.
        DialogBuilderFactory.create(isToSwitchOn, mSlot, simName, getSimSubscriptionKey(), simEnableValue.isNewlyAdded())
                .show(getContext(), mView, action -> handleDialogResult(isToSwitchOn, action))
                .map(this::rememberToggleDialog)
                .ifPresent(Dialog::show);
        return false;
    }

    private void onSimOnOffSucceeded(BaseSimDialog.Action action, boolean isEnabled, Integer ret) {
        onSimOnOffComplete(action, isEnabled);
    }

    /**
     * The stored value, not the requested one, is broadcast, so listeners get the state that is
     * still in effect; the checked state itself is left unchanged.
     */
    public final void onSimOnOffError(BelraLiaCommandException error) {
        boolean isEnabled = mPrefs.getBoolean(getKey(), false);
        LogUtils.logInfo(TAG, "onError : error = %s, isEnabled = %s", error, isEnabled);
        dismissProgressDialog();
        sIsSimOnOffProgressed = false;
        if (SimUtils.isRadioPowerUnavailable(getContext())) {
            Toast.makeText(getContext(), StringRes.radioPowerUnavailable, Toast.LENGTH_SHORT).show();
        }
        sendSimStateBroadcast(mSlot, isEnabled);
        if (getActivity() != null && !getActivity().isFinishing()) {
            sendEsimPreferenceUpdate(getContext());
        }
    }

    /**
     * Runs on the success path of the data-store write; the order matters because
     * changePreferredSimCard reads isChecked through the toast and the snapshot taken before the
     * write.
     */
    public final void onSimOnOffComplete(BaseSimDialog.Action action, boolean isEnabled) {
        LogUtils.logInfo(TAG, "onSimOnOffComplete : isEnabled = %s", isEnabled);

        setChecked(isEnabled);
        refreshSwitchState();
        sIsSimOnOffProgressed = false;
        if (!BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name().equals(getKey()) &&
                !isEnabled) {
            // Turning a physical SIM off clears its pending pSIM-to-eSIM transfer id; the dynamic
            // eSIM key skips this.
            SimUtils.clearSubIdForPsimToEsimTransfer(mSlot);
        }
        // Cancels the timeout so onSimChangeTimeout cannot run a second preferred-slot change.
        BackgroundExecutor.generalWorker.cancel(mSlotChangeTimeoutId);

        changePreferredSimCard(action);

        sendSimStateBroadcast(mSlot, isEnabled);
    }

    public final void sendSimStateBroadcast(int slot, boolean isEnabled) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.settings.SIMCARD_MGT_ACTIVATED");
        intent.putExtra("simcard_sim_id", slot);
        // Activation is sent as 1 for on and 0 for off; send failures are logged and swallowed.
        intent.putExtra("simcard_sim_activate", isEnabled ? 1 : 0);
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        try {
            AppContext.get().sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.logError(TAG, "changeSimStateSendIntent e = " + e);
        }
    }


    /**
     * Registered in finish and removed in reset through BelraLiaUtils.
     */
    public final class SimCallStateListener extends TelephonyCallback implements
            TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logVerbose(TAG, "onCallStateChanged : state = %s, sIsSimOnOffProgressed = %s",
                    state, sIsSimOnOffProgressed);
            // A call that leaves idle closes the confirmation dialog, but only when no on/off
            // change is running, so an ongoing change keeps its dialog.
            if (!NetworkProxy.isCallIdle() && !sIsSimOnOffProgressed) {
                LogUtils.logInfo(TAG, "onCallStateChanged : dismiss mSimToggleDialog");
                Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
                mToggleDialog = null;
            }
        }
    }

    /**
     * Keys containing MASTER_SWITCH log under one event pair, chosen by whether the key is the
     * eSIM general setting; others pick the screen by eSIM device support and the event by eSIM
     * setting or slot 0 versus 1. The detail is "1" for on and "0" for off.
     */
    public final void sendOnOffStateLog(boolean isEnable) {
        if (getKey().contains("MASTER_SWITCH")) {
            SamsungAnalyticsLog.logEventWithDetail(SimSlotHelper.isEsimGeneralSetting(getKey()) ? "812" : "102",
                    "1009", isEnable ? "1" : "0");
        } else {
            SamsungAnalyticsLog.logEventWithDetail(MultiSimFeature.INSTANCE.esimDevice ? "108" : "101",
                    (SimSlotHelper.isEsimGeneralSetting(getKey())
                            ? "1127"
                            : (mSlot == 0 ? "1125" : "1126")),
                    isEnable ? "1" : "0");
        }
    }

    public void sendPreferredListUpdate(Context context) {

        LogUtils.logInfo(TAG, "updatePreferredList : voiceSubId = %s, SmsSubId = %s, DataSubId = %s",
                TelephonyUtils.getDefaultVoiceSubscriptionId(),
                TelephonyUtils.getPhoneId(SubscriptionManager.getDefaultSmsSubscriptionId()),
                TelephonyUtils.getDefaultDataPhoneId());

        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent(ACTION_UPDATE_PREFERRED_LIST);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendEsimPreferenceUpdate(Context context) {

        LogUtils.logInfo(TAG, "updateEsimPreferenceCategory : Psim1State = %s, Psim2State = %s, SimSwitchState = %s",
                Psim1State.getState(),
                Psim2State.getState(),
                SimSwitchState.getState());

        Intent intent = new Intent(ACTION_UPDATE_PSIM2_DETECT_POPUP);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Reloads SIM card data first so receivers of the broadcast read fresh state.
     */
    public void refreshPreferredList(Context context) {
        SimCardRefresher.getInstance().refresh(getContext());
        sendPreferredListUpdate(context);
    }

    /**
     * Common end point of every change path: it clears the timeout, the dialog, the data flag and
     * any in-progress state machine, then lets onboarding run.
     */
    public final void dismissProgressDialog() {
        LogUtils.logInfo(TAG, "dismissProgressDialog");

        BackgroundExecutor.generalWorker.cancel(mSlotChangeTimeoutId);
        mSlotChangeTimeoutId = -1;

        Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
        mToggleDialog = null;

        LogUtils.logInfo(TAG, "init for Sim1 Sim2 OnOffState");
        mIsOtherSlotOffInDefaultData = false;
        Sim1OnOffState.resetIfInProgress();
        Sim2OnOffState.resetIfInProgress();

        // Posted to the main looper so onboarding starts after the current callback finishes.
        new Handler(Looper.getMainLooper()).post(this::startDualSimOnBoarding);
    }

    private void dismissProgressDialogDeferred() {
        dismissProgressDialog();
    }

    private void startDualSimOnBoarding() {
        DualSimOnboardingState.readyIfPending(getContext());

        if (DualSimOnboardingState.isReadyToLaunch(getContext())) {
            LogUtils.logInfo(TAG, "start DualSimOnBoarding");
            DualSimOnboardingState.launchImmediately(getContext());
        }
    }

    /**
     * Must run before the data-store write in handleDialogClicked so the flag and the timeout are
     * in place when a result arrives.
     */
    public final void showProgressDialog() {
        LogUtils.logInfo(TAG, "showProgressDialog");

        sIsSimOnOffProgressed = true;
        int timeoutInMs = MultiSimFeature.INSTANCE.esimDevice ? SIM_CHANGE_TIMEOUT_FOR_CSC : SIM_CHANGE_TIMEOUT;

        mSlotChangeTimeoutId = BackgroundExecutor.generalWorker.scheduleDelayed(this::onSimChangeTimeout, timeoutInMs);

        // Holds dual-SIM onboarding while a change runs; startDualSimOnBoarding releases it after
        // dismissal.
        DualSimOnboardingState.pendingIfReady(getContext());

        new Handler(Looper.getMainLooper()).post(this::showProgressUi);
    }

    public final boolean isToggleDialogShowing() {
        return mToggleDialog != null && mToggleDialog.isShowing();
    }

    private AlertDialog rememberToggleDialog(AlertDialog dialog) {
        mToggleDialog = dialog;
        return dialog;
    }

    private void handleDialogResult(boolean isToSwitchOn, BaseSimDialog.Action action) {
        handleDialogClicked(action, isToSwitchOn);
    }

    public final void handleDialogClicked(BaseSimDialog.Action whichButton, boolean isEnabled) {
        LogUtils.logInfo(TAG, "onDialogClicked: isEnabled = %s, whichButton = %s", isEnabled, whichButton);

        // The three ADD_NEW cases only turn off the named physical SIMs and close the dialog; they
        // start no progress or write.
        switch (whichButton) {

            case ADD_NEW_PSIM1_TURNED_OFF:
                MepSimInsertPopupHelper.disablePsim1(getContext());
                Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
                mToggleDialog = null;
                break;

            case ADD_NEW_PSIM2_TURNED_OFF:
                MepSimInsertPopupHelper.disablePsim2(getContext());
                Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
                mToggleDialog = null;
                break;

            case ADD_NEW_PSIM1_PSIM2_TURNED_OFF:
                MepSimInsertPopupHelper.disablePsim1(getContext());
                MepSimInsertPopupHelper.disablePsim2(getContext());
                Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
                mToggleDialog = null;
                break;

            // All enable and disable variants share one path; the slot snapshots are taken before
            // the write because the write itself changes the slot state they record.
            case ENABLE:
                // fall through
            case ENABLE_AFTER_TURNING_OFF_SLOT1:
                // fall through
            case ENABLE_AFTER_TURNING_OFF_SLOT2:
                // fall through
            case ENABLE_AFTER_TURNING_OFF_BOTH_SLOT:
                // fall through
            case DISABLE:
                showProgressDialog();
                savePreferredSlotState();
                savePreferredSlotStateForData(whichButton);

                // The action's code is written under this preference's key; success calls
                // onSimOnOffComplete with the requested state and failure calls onSimOnOffError.
                mPrefs.putLiveInt(getKey(), whichButton.code)
                        .onSuccess(code -> onSimOnOffSucceeded(whichButton, isEnabled, code))
                        .onError(this::onSimOnOffError);
                break;

            case CANCEL:
                Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
                mToggleDialog = null;
                break;

            default:
                break;
        }
    }

    /**
     * A snapshot is taken only for the pSIM2 preference on eSIM-switching devices with slot 0
     * active and an eSIM slot present; every other case clears it so an old snapshot cannot leak
     * into getLogicalSlotToChange.
     */
    public final void savePreferredSlotState() {
        if (MultiSimFeature.INSTANCE.esimSwitching && isPsim2Preference()
                && DeviceInfo.isSlotActive(0) && EsimUtilFeature.isEsimSlot()) {
            makePreferredSlotChangeInfo();
        } else {
            mPreferredSlotChangeInfo = null;
        }

        LogUtils.logInfo(TAG, "savePreferredSlotState: preferredSlotChangeInfo = %s", mPreferredSlotChangeInfo);
    }

    /**
     * Only DISABLE can set the flag; e.g. stored data slot 0 while this SIM maps to logical 1
     * gives true, and a missing value (-1) never matches, so it also gives true.
     */
    public final void savePreferredSlotStateForData(BaseSimDialog.Action whichButton) {
        mIsOtherSlotOffInDefaultData = false;
        if (whichButton == BaseSimDialog.Action.DISABLE) {
            //OtherSlot had been turned off in default data.
            int preferredDataSlot = mPrefs.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name(), -1);
            int logicalSlotId = SlotUtils.convertPhysicalToLogical(mSlot, getSimSubscriptionKey());

            if (!(preferredDataSlot == logicalSlotId)) {
                mIsOtherSlotOffInDefaultData = true;
            }

            LogUtils.logInfo(TAG, "savePreferredSlotState: preferredDataSlot = %s, logicalSlotId = %s," +
                    " isOtherSlotOffInDefaultData = %s", preferredDataSlot, logicalSlotId, mIsOtherSlotOffInDefaultData);
        }
    }

    /**
     * synchronized plus mIsStartResetActivity keeps a second reset screen from opening. The flag
     * is cleared only in onActivityResult.
     */
    public final synchronized void startResetEsimActivity() {
        LogUtils.logInfo(TAG, "startResetEsimActivity() mIsStartResetActivity = %s", mIsStartResetActivity);
        if (mIsStartResetActivity || getActivity() == null) {
            return;
        }
        try {
            mIsStartResetActivity = true;
            Intent intent = new Intent(getActivity(), ResetEsimActivity.class);
            // Marks the launch as coming from the disable request; logical slot and subscription
            // id tell the reset screen which SIM to act on.
            intent.putExtra("EXTRA_START_FROM_PPR_DISABLE", true);

            int logicalSlotId = SlotUtils.convertPhysicalToLogical(mSlot, getSimSubscriptionKey());
            int subId = TelephonyUtils.getSubId(logicalSlotId);
            intent.putExtra("EXTRA_LOGICAL_SLOT_ID", logicalSlotId);
            intent.putExtra("EXTRA_SUB_ID", subId);
            LogUtils.logInfo(TAG, "startResetEsimActivity() logicalSlotId = %s, subId = %s (mSlot:%s)", logicalSlotId, subId, mSlot);

            // Request code 0 is matched in onActivityResult; mActivityLauncher comes from
            // setLauncher.
            mActivityLauncher.startActivityForResult(intent, 0, null, getKey());
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, "startResetEsimActivity() ActivityNotFoundException!! %s", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult() Request: %s Result: %s", requestCode, resultCode);
        // Cleared for any result, so a later disable request can open the reset screen again.
        mIsStartResetActivity = false;
        // Request code 0 is the one used by startResetEsimActivity; on success the hosting screen
        // is left through back navigation.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Registers the call-state listener; reset must undo it, so the two calls have to stay
     * paired.
     */
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume, getKey() : %s", getKey());
        BelraLiaUtils.registerTelephonyCallback(getContext(), mCallStateListener);
    }

    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "onFragmentPause, getKey() : %s", getKey());
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), mCallStateListener);
    }

    @Override
    public void refresh() {
        // Undoes the constructor's receiver registration and stops any pending timeout, dialog and
        // progress flag.
        LogUtils.logInfo(TAG, "onFragmentDestroy");

        unregisterTrayPopupReceiver();

        BackgroundExecutor.generalWorker.cancel(mSlotChangeTimeoutId);
        Optional.ofNullable(mToggleDialog).ifPresent(AlertDialog::dismiss);
        mToggleDialog = null;
        sIsSimOnOffProgressed = false;
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
        mStateChangeCallback = listener;
    }

    /**
     * True only when the other slot is active and its data lock is on.
     */
    public final boolean isDualSimMpsDataLock(int slotId) {
        return SimUtils.isSimActive(slotId) && MultiSimUtils.isDataLockEnabled(slotId);
    }

    /**
     * Stores the current call, SMS and data slots, each -1 when nothing is stored, for the
     * preferred-slot changer to restore.
     */
    public final void makePreferredSlotChangeInfo() {
        int defaultVoiceSlot = mPrefs.getInt(BelraLiaKey.SELECT_CALL.name(), -1);
        int defaultSmsSlot = mPrefs.getInt(BelraLiaKey.SELECT_TEXT_MESSAGE.name(), -1);
        int defaultDataSlot = mPrefs.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name(), -1);

        LogUtils.logInfo(TAG, "makePreferredSlotChangeInfo: preferredCallSlot = %s, preferredSmsSlot = %s, " +
                "preferredDataSlot = %s", defaultVoiceSlot, defaultSmsSlot, defaultDataSlot);

        mPreferredSlotChangeInfo = new PreferredSlotChangeInfo(defaultVoiceSlot, defaultSmsSlot, defaultDataSlot);
    }

    /**
     * "A_MASTER_SWITCH_B" becomes "A_NAME_B", and a key without that part, such as "KEY", becomes
     * "KEY_NAME".
     */
    public String getSimNameKey(String key) {
        if (key.contains("MASTER_SWITCH")) {
            return key.replace("MASTER_SWITCH", "NAME");
        } else {
            return key.concat("_NAME");
        }
    }

    /**
     * A snapshot always targets logical slot 1; otherwise only plain ENABLE or DISABLE with
     * exactly one active slot picks that slot, e.g. only slot 1 active gives 1, and both or
     * neither active gives -1.
     */
    public final int getLogicalSlotToChange(BaseSimDialog.Action whichButton) {
        int logicalSlotToChange = -1;
        // if some case Preferred Slot Change has to set.
        if (mPreferredSlotChangeInfo != null) {
            logicalSlotToChange = 1;
        } else {
            if (whichButton == BaseSimDialog.Action.DISABLE || whichButton == BaseSimDialog.Action.ENABLE) {
                boolean isSlot1Active = SimUtils.isSimActive(0);
                boolean isSlot2Active = SimUtils.isSimActive(1);
                if (isSlot1Active && !isSlot2Active) {
                    logicalSlotToChange = 0;
                } else if (isSlot2Active && !isSlot1Active) {
                    logicalSlotToChange = 1;
                }
            }
        }
        return logicalSlotToChange;
    }

    public final void changePreferredSimCard(BaseSimDialog.Action whichButton) {
        int logicalSlotToChange = getLogicalSlotToChange(whichButton);

        LogUtils.logInfo(TAG, "changePreferredSimCard, whichButton : %s, logicalSlotToChange : %s", whichButton, logicalSlotToChange);
        // With no radio power or nothing to change, the list is refreshed and the dismissal runs
        // one second later on the main handler instead of waiting for callbacks.
        if (SimUtils.isRadioPowerUnavailable(getContext())
                || (logicalSlotToChange == -1 && mPreferredSlotChangeInfo == null)) {
            refreshPreferredList(getContext());
            mHandler.postDelayed(this::dismissProgressDialogDeferred, 1000);
            return;
        }

        // Each of the two callbacks goes through a static helper to a completion method that shows
        // the toast on success, refreshes the list and dismisses progress.
        mSimCardSwitcher.changePreferredSlot(logicalSlotToChange, mIsOtherSlotOffInDefaultData, mPreferredSlotChangeInfo,
                new PreferredSlotChanger.ChangeListener() {
                    @Override
                    public void onModeChanged(boolean success) {
                        LogUtils.logInfo(TAG, "onDefaultDataAndNetworkModeChanged : success = %s", success);
                        onNetworkModeChangeResult(AbstractSimOnOffPreference.this, success);
                    }

                    @Override
                    public void onSlotChanged(boolean success) {
                        LogUtils.logInfo(TAG, "onDefaultDataChanged : success = %s", success);
                        onDefaultDataChangeResult(AbstractSimOnOffPreference.this, success);
                    }
                });
    }

    public static void onNetworkModeChangeResult(
            AbstractSimOnOffPreference preference, boolean result) {
        preference.completeNetworkModeChange(result);
    }

    public static void onDefaultDataChangeResult(
            AbstractSimOnOffPreference preference, boolean result) {
        preference.completePreferredSimChange(result);
    }

    public final void completeNetworkModeChange(boolean switchResult) {
        LogUtils.logInfo(TAG, "completeNetworkModeChange : success = %s", switchResult);

        if (switchResult) {
            showSimOffPreferredToast();
        }

        refreshPreferredList(getContext());
        dismissProgressDialog();
    }

    public final void completePreferredSimChange(boolean switchResult) {
        LogUtils.logInfo(TAG, "completePreferredSimChange : success = %s", switchResult);

        if (switchResult) {
            showSimOffPreferredToast();
        }

        refreshPreferredList(getContext());
        dismissProgressDialog();
    }

    /**
     * The toast appears only when this SIM is now off and default data is on another slot; it
     * names the SIM of the other logical slot, logicalSlot ^ 1.
     */
    public final void showSimOffPreferredToast() {
        int defaultDataSlot = TelephonyUtils.getDefaultDataPhoneId();
        int logicalSlot = SlotUtils.convertPhysicalToLogical(mSlot, getSimSubscriptionKey());
        Context context = AppContext.get();
        String simName = getSimName(context, logicalSlot ^ 1);

        LogUtils.logInfo(TAG, "showSimOffPreferredToast : ddsSlot : %s, logicalSlotId : %s, isChecked : %s",
                defaultDataSlot, logicalSlot, isChecked());

        if (defaultDataSlot != logicalSlot && !isChecked()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getContext().getString(StringRes.simOffPreferredToast, simName));
            // A right-to-left mark is put first for Urdu, and a left-to-right mark is put in front
            // for non-RTL languages, so both marks are at the start.
            if ("ur".equals(Locale.getDefault().getLanguage())) {
                stringBuilder.insert(0, "\u200f");
            }
            if (!BelraLiaUiUtils.isRtlLanguage()) {
                stringBuilder.insert(0, "\u200e");
            }
            Toast.makeText(getContext(), stringBuilder, Toast.LENGTH_SHORT).show();
        }
    }

    public final String getSimName(Context context, int phoneId) {
        return MultiSimUtils.getSimName(phoneId,
                context.getString(StringRes.defaultSim1Name),
                context.getString(StringRes.defaultSim2Name));
    }

    @Override
    public void setLauncher(ActivityLauncher launcher) {
        mActivityLauncher = launcher;
    }

    /**
     * True only on eSIM devices when slot 1 is being turned off and a PPR is applied;
     * onPreferenceChange then opens the reset screen instead of the dialog.
     */
    public final boolean isPprEsimDisabled(boolean isToSwitchOn) {
        return MultiSimFeature.INSTANCE.esimDevice
                && mSlot == 1 && !isToSwitchOn
                && ProfileDbManager.getInstance().hasPprApplied();
    }

    /**
     * Check the sim slot is Psim2 or Not.
     * @return If this is for Psim2 returns true, otherwise false.
     */
    public final boolean isPsim2Preference() {
        LogUtils.logInfo(TAG, "isPsim2Preference getKey() = %s", getKey());
        // Keys starting with the slot 2 general setting name count as pSIM2; a null key counts as
        // not.
        return getKey() != null && getKey().startsWith(BelraLiaKey.SIMCARD_GENERAL_SETTING_2.name());
    }

    public AppCompatActivity getActivity() {
        // Assumes the preference context is a ContextWrapper around an AppCompatActivity; any
        // other context makes the cast throw.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    private void restoreCheckedState() {
        // The stored boolean under this key, false when absent, replaces whatever state the view
        // was bound with.
        setChecked(mPrefs.getBoolean(getKey(), false));
    }

    public abstract void refreshSwitchState();

    @Override
    public boolean isReady() {
        // Reports the static progress flag, so it is true for every instance while any change
        // runs.
        return sIsSimOnOffProgressed;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The item view is kept as the context source for dialogs, and the restore is posted so it
        // runs after binding finishes.
        mView = holder.itemView;
        mView.post(this::restoreCheckedState);
    }

    @Override
    public void notifyChange(Preference pref, Object value) {
    }
}
