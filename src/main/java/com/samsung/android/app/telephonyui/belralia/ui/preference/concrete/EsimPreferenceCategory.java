/*
 * Keeps the eSIM section of a preference screen in step with SIM state. finish() and the
 * broadcasts for pSIM detection, pSIM1 state and eUICC profile updates all lead to
 * tryExecuteSequences, which runs the update sequence executor unless a sibling provider is ready
 * or a skip condition holds. States emitted by the running sequence refresh preferences, show or
 * dismiss the single progressDialog, or forward a pSIM enable request to the change listener. A
 * requested MEP slot mapping sets mepSlotMappingPending, which blocks new sequences until the
 * mapping callback clears it. The receiver is registered in onAttached and unregistered in
 * onDetached, so those two calls must stay paired.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.ui.preference.EsimDynamicPreferenceCategory;
import com.samsung.android.app.telephonyui.belralia.ui.preference.ServiceProviderAware;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;
import app.callback.StateSaver;

import app.log.LogUtils;

import app.esim.ProgressDialogHelper;

import app.sim.SimPreferenceUtils;

import app.esim.sequence.EsimUpdateSequenceExecutor;
import app.esim.sequence.UpdateSequence;

import app.sim2.DeviceInfo;
import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkLock;
import app.sim2.Psim2State;
import app.sim2.SlotMappingManager;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import app.dialogs.EsimUtils;

import app.context.AppContext;

import telephony.slot.SimEnableValue;

import app.sim4.PinLockUtils;

/**
 * Runs eSIM update sequences when finish is called and when the registered broadcasts arrive.
 * Sequence states show or dismiss a shared progress dialog. The category hides itself while the
 * network lock is LOCKED, unless eSIM menus are supported under the lock.
 */
public class EsimPreferenceCategory extends EsimDynamicPreferenceCategory implements StateSaver,
        Finishable, Refreshable, PreferenceChangeController, LifecycleNotifier, ServiceProviderAware {
    private static final String TAG = "NU.EsimPreferenceCategory";

    /**
     * Created lazily by showProgressDialog and reset to null by every dismissProgressDialog call,
     * so the next show builds a fresh dialog.
     */
    public AlertDialog progressDialog = null;

    /**
     * True from the moment a slot mapping is requested until disableMepSlotMapping runs; while
     * true, shouldSkipSequences returns true, so no sequence starts in the middle of a mapping.
     */
    public boolean mepSlotMappingPending = false;
    /**
     * Set through setChangeListener; it receives the max-capa notification and the pSIM enable
     * requests.
     */
    public PreferenceChangeListener callback;
    /**
     * When set and reporting isReady(), tryExecuteSequences returns without running anything.
     */
    public ServiceProviderAware.Provider siblingCallback;

    /**
     * One executor for the category's whole lifetime; refresh cancels whatever it is running.
     */
    public final EsimUpdateSequenceExecutor sequenceRunner;

    public EsimPreferenceCategory(@NonNull Context context) {
        super(context);
        // The eSIM phone-on flag is reset before the executor is built for this context.
        EsimUtilFeature.resetEsimPhoneOn(context);
        sequenceRunner = new EsimUpdateSequenceExecutor(context);
    }

    @Override
    public void notifyChange(@NonNull Preference preference, @NonNull Object value) { }

    public final BroadcastReceiver esimEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Sticky broadcasts replayed at registration time are dropped, so only events that
            // arrive after registration trigger work.
            if (action == null || isInitialStickyBroadcast()) {
                return;
            }

            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);

            switch (action) {
                // Both pSIM actions go through the same sibling and skip checks that finish uses.
                case "com.samsung.android.app.telephonyui.action.UPDATE_PSIM1_STATE":
                case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PSIM2_DETECT_POPUP": {
                    tryExecuteSequences();
                    break;
                }
                case "com.samsung.euicc.action.EUICC_PROFILE_UPDATED": {
                    // The PIN lock helper reads the broadcast extras and reports whether the eSIM
                    // is enabled; that result gates the slot-mapping request below.
                    boolean isEsimEnabled = PinLockUtils.disableProfileIfPinSkipped(context, intent.getExtras());
                    applyMepSlotMapping(context, isEsimEnabled);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Acts only when the eSIM is enabled, the device has MEP and slot mapping is supported. It
     * records the eSIM port as disabled, marks the mapping pending, and requests a mapping with
     * the current state, passing disableMepSlotMapping as the completion callback.
     */
    public final void applyMepSlotMapping(Context context, boolean isEsimEnabled) {
        if (isEsimEnabled
                && DeviceFeatures.INSTANCE.euiccMep
                && DeviceInfo.instance.isMepSlotMappingSupported()) {
            final int esimPortIndex = SlotUtils.getEuiccPortIndex(context);

            LogUtils.logInfo(TAG, "disableMepSlotMapping  : disabledEsimPort = %s, SlotMappingState = %s",
                    esimPortIndex, DeviceInfo.getSlotMappingState());

            DeviceInfo.setDisabledEsimPort(esimPortIndex);
            mepSlotMappingPending = true;
            SlotMappingManager.getInstance().requestSlotMapping(DeviceInfo.getSlotMappingState(), this::disableMepSlotMapping);
        }
    }

    /**
     * Completion callback for the slot-mapping request. Clearing the flag lets the next
     * tryExecuteSequences call run.
     */
    private void disableMepSlotMapping() {
        mepSlotMappingPending = false;
        LogUtils.logInfo(TAG, "disableMepSlotMapping - success : SlotMappingState = %s", DeviceInfo.getSlotMappingState());
    }

    /**
     * The sibling check runs before the skip conditions; the executor starts only when both checks
     * pass.
     */
    public final void tryExecuteSequences() {
        if (siblingCallback != null && siblingCallback.isReady()) {
            LogUtils.logInfo(TAG, "skip executing sequences, Sibling preference " +
                    "is doing undisturbed work");
            return;
        }
        if (shouldSkipSequences(getContext())) {
            LogUtils.logInfo(TAG, "skip executing sequences, while DSL or RadioPowerUnavailable");
            return;
        }
        executeSequences();
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume");
        EsimUtils.printStates(AppContext.getContext());
        EsimUtils.printEsimNamesWithSubId();
        if (DeviceFeatures.INSTANCE.euiccMep) {
            SlotUtils.printUiccCardsInfo(TAG, AppContext.getContext());
        }
        tryExecuteSequences();
    }

    @Override
    public void refresh() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        sequenceRunner.cancel();
        dismissProgressDialog();
    }

    @Override
    public void attachNotifier(@NonNull NotifierOwnerProvider notifierOwner) {
        EsimNetworkLock.observeCurrent().observe(notifierOwner.getLifecycleOwner(),
                this::onLockStateChanged);
    }

    public final void executeSequences() {
        LogUtils.logInfo(TAG, "executeSequences");

        sequenceRunner.execute()
                .observe(this::handleSequenceState)
                .onComplete(this::onSequenceCompleted)
                .onError(this::onSequenceError);
    }

    /**
     * Returns true if any one of the four holds: an EID or add-eSIM flow is in progress, radio
     * power is unavailable, the add-eSIM progress is shown, or a MEP slot mapping is pending.
     */
    public final boolean shouldSkipSequences(Context context) {
        return EsimAddProgressState.isEidOrInProgress()
                || SimUtils.isRadioPowerUnavailable(context)
                || EsimUtils.isProgressForAddEsimMenuShown(context)
                || mepSlotMappingPending;
    }


    /**
     * SHOW_MEP_POPUP_PSIM1 maps to physical slot 0 and SHOW_MEP_POPUP_PSIM2 to slot 1; states not
     * listed are ignored.
     */
    private void handleSequenceState(UpdateSequence.UpdateState state) {
        LogUtils.logInfo(TAG, "state : %s", state);
        switch (state) {
            case UPDATE:
                refreshPreferences();
                break;
            case SHOW_PROGRESS:
                showProgressDialog();
                break;
            case DISMISS_PROGRESS:
                dismissProgressDialog();
                break;
            case SHOW_MEP_POPUP_PSIM1:
                pressPsimOnOffPreference(0);
                break;
            case SHOW_MEP_POPUP_PSIM2:
                pressPsimOnOffPreference(1);
                break;
            default:
                break;
        }
    }

    private void onLockStateChanged(@NonNull EsimNetworkLock state) {
        // The new lock value itself is not used; visibility is re-read from the current lock
        // state.
        hideMenuIfNetworkLocked();
    }

    /**
     * Runs after the sequence finishes: the max-capa notification goes out first, then the dialog
     * is closed, preferences are refreshed and the hierarchy change is announced.
     */
    private void onSequenceCompleted() {
        LogUtils.logInfo(TAG, "onCompleted");
        notifyMaxCapaIfNeeded(getContext());
        dismissProgressDialog();
        refreshPreferences();
        notifyHierarchyChanged();
    }

    /**
     * On failure the pSIM2 state is saved as unknown and the hosting activity is finished, leaving
     * the screen.
     */
    private void onSequenceError(BelraLiaCommandException e) {
        LogUtils.logInfo(TAG, "onError, exception : %s", e.getMessage());
        dismissProgressDialog();
        Psim2State.saveUnknown();
        getBaseActivity().finish();
    }

    public final AppCompatActivity getBaseActivity() {
        // Assumes the preference context is a ContextWrapper whose base context is the
        // AppCompatActivity.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public final boolean isActivityFinished() {
        return getBaseActivity() == null
                || getBaseActivity().isFinishing()
                || getBaseActivity().isDestroyed();
    }

    /**
     * Does nothing while the add-eSIM progress is shown or the activity is finishing or destroyed.
     * An existing dialog is reused, and show is called only if it is not already showing.
     */
    public final void showProgressDialog() {
        if (EsimUtils.isProgressForAddEsimMenuShown(getContext())) {
            return;
        }
        if (isActivityFinished()) {
            LogUtils.logInfo(TAG, "showProgressDialog, activity finished");
            return;
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialogHelper.createProgressDialog(getContext());
        }
        if (!progressDialog.isShowing()) {
            LogUtils.logInfo(TAG, "showProgressDialog()");
            progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Only for the USA/Canada network mode. The stored flag defaults to false, so when it is
     * absent nothing is sent; when it is true and a listener is set, the listener receives
     * Boolean.TRUE.
     */
    public final void notifyMaxCapaIfNeeded(Context context) {
        if (NetworkModeFeatures.isUsaOrCanada()) {
            boolean notifyMaxCapa = SimPreferenceUtils.getBooleanPreference(
                    context,
                    "set_max_capa_in_primary_sim",
                    false
            );
            if (notifyMaxCapa && callback != null) {
                callback.onChanged(this, Boolean.TRUE);
            }
        }
    }

    /**
     * If eSIM menus are supported under a network lock, visibility is left as it is. Otherwise the
     * category is hidden only while the lock is LOCKED and shown in every other lock state.
     */
    public final void hideMenuIfNetworkLocked() {
        if (EsimUtils.isSupportEsimMenuInNetworkLock()) {
            return;
        }
        EsimNetworkLock state = EsimNetworkLock.getCurrent();
        LogUtils.logInfo(TAG, "hideMenuIfNetworkLocked, state : %s", state);
        setVisible(!EsimNetworkLock.LOCKED.isCurrent());
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        hideMenuIfNetworkLocked();
        dismissProgressDialog();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        registerEsimReceiver();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        getContext().unregisterReceiver(esimEventReceiver);
    }

    public final void registerEsimReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PSIM2_DETECT_POPUP");
        intentFilter.addAction("com.samsung.euicc.action.EUICC_PROFILE_UPDATED");

        // The pSIM1 state action is listened for only in pSIM-only mode.
        if (EsimUtilFeature.isPsimOnlyMode()) {
            intentFilter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_PSIM1_STATE");
        }

        // No permission or handler is given, so onReceive runs on the main thread;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the receiver.
        getContext().registerReceiver(
                esimEventReceiver,
                intentFilter,
                null,
                null,
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    @Override
    public void setProvider(@Nullable Provider siblingCallback) {
        this.siblingCallback = siblingCallback;
    }

    @Override
    public void setChangeListener(@NonNull PreferenceChangeListener changeListener) {
        this.callback = changeListener;
    }

    public final void pressPsimOnOffPreference(int physicalSlotId) {
        LogUtils.logInfo(TAG, "pressPsimOnOffPreference, physicalSlotId : %s", physicalSlotId);
        // Sends SimEnableValue(true, true, slot) to the change listener, so setChangeListener must
        // have been called before a MEP popup state arrives.
        callback.onChanged(this, new SimEnableValue(true, true, physicalSlotId));
    }
}
