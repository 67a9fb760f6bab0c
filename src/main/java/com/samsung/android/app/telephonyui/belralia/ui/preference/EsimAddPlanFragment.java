/*
 * Runs the screen that adds an eSIM mobile plan: it checks that adding is possible, makes sure the
 * eSIM slot is active, then starts either the ODA service path (operator lists, sign-in, download
 * info) or the LPA path (search by EID, activation code or transfer). Progress comes back as
 * EsimAddProgressState values through an activity-scoped EsimAddViewModel, and
 * onFragmentStateChanged turns each value into dialogs, finishes, BLE start and stop, and back-key
 * state. Missing network is handled by enabling a bootstrap network, a Wi-Fi warning, or a
 * no-network dialog, and Wi-Fi results come back through onActivityResult request codes. Every
 * exit goes through finishFragmentIfNeeded, which turns the bootstrap network off before
 * finishFragment when it is on. Shared state lives in singletons (EsimAddProgressState,
 * EsimAddProgressData, OdaServiceManager, LpaServiceConnectionManager) as well as in this
 * fragment's fields.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference;

import app.esim.gmstransfer.GmsNumberTransfer;

import app.belralia.ui.PreferenceFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SemStatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.awaiter.BootStrapOnOffAwaiter;
import app.awaiter.EsimSwitchAwaiter;
import app.awaiter.NavigationKeys;
import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capServer;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.euicc.lib.message.data.SlpaError;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.simcard.ColorResources;
import app.simcard.DrawableRes;
import app.simcard.StringRes;
import app.simcard.StyleRes;
import app.simcard.ViewIds;

import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaNotificationManager;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaProviderHelper;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import sesl.SeslPreference;
import sesl.SeslRecyclerView;

import app.simcard2.BackPressHandler;
import app.simcard2.DialogBuilder;
import app.simcard2.SetupCallback;

import app.carrier2.ConnectionFeature;
import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.sim.SimPreferenceUtils;

import app.sim2.BootStrapState;
import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;
import app.sim2.SimSwitchManager;
import app.sim2.SimSwitchState;

import app.dialogs.BootstrapFailDialog;
import app.dialogs.EsimAddPrepareDialog;
import app.dialogs.EsimUtils;
import app.dialogs.MaxEsimCountDialog;
import app.dialogs.NoNetworkConnectionDialog;
import app.dialogs.SuwBootstrapFailDialog;

import app.dualsim.DualSimOnboardingState;

import app.sim4.SimCardManagerUtils2;

import app.esim.option.EsimAddIntentBuilder;
import app.esim.option.EsimAddProgressData;
import app.esim.option.LaunchParams;

import app.callback.StatusView;

import transfer.TransferListener;

import app.sim.transfer2.ProfileDbManager;

import app.sim.dialog.QuickSetupHelper;

import decoration.ListItemDecoration;

import app.log.LogUtils;

import app.analytics.SamsungAnalyticsLog;

import util.BleConnectionManager;
import app.util2.PackageUtil;

import app.context.AppContext;

import app.esim.action.EsimAction;

/**
 * Preference fragment that owns the add-plan flow and also acts as the status view, ODA transfer
 * listener and BLE server callback, so preferences, the ODA handler and the BLE server all call
 * back into it; most of its work is routing those callbacks into LPA switch requests, saved
 * progress states and finish paths.
 */
public class EsimAddPlanFragment extends PreferenceKeys implements BackPressHandler, StatusView, TransferListener, BleL2capServer.ServerCallback {
    /**
     * Assigned once in the static block from the class's own name.
     */
    public static final String CLASS_NAME;
    /**
     * Created at most once by finishIfPsimInserted; while it is non-null, later slot-1 changes do
     * not start another awaiter, and its completion finishes the fragment.
     */
    public BootStrapOnOffAwaiter bootstrapTimer;
    /**
     * Launch data for this flow: set from the fragment arguments in onCreate, replaced by
     * onNewIntent, filled by proceedNextStep, and set to null each time getEsimAddInfoFromIntent
     * reads it; getEsimAddBundle gives an empty bundle in its place.
     */
    public Bundle esimAddBundle;
    /**
     * Unsupported-SIM dialog; while non-null, showSimSwitchDialog shows nothing more, and
     * onSecondaryDialogDismissed clears it.
     */
    public AlertDialog secondaryDialog;
    /**
     * Bootstrap-failure dialog used outside the setup wizard; onChooseWifiNetworkResponse
     * dismisses it.
     */
    public BootstrapFailDialog legacyBootstrapDialog;
    /**
     * Bootstrap-failure dialog used inside the setup wizard; handleSuwBootstrapFailResponse
     * dismisses it.
     */
    public SuwBootstrapFailDialog bootstrapFailDialog;
    public NoNetworkConnectionDialog noNetworkDialog;
    /**
     * Shown by onBackPressed while a plan is FOUND; onBackKeyResponse dismisses it when the user
     * leaves.
     */
    public EsimAddPrepareDialog backKeyWarningDialog;
    /**
     * Activity-scoped model set in onAttach; it carries the progress state, slot-1 state and
     * network state this fragment observes.
     */
    public EsimAddViewModel viewModel;
    public ProgressDialog progressDialog;
    /**
     * Wi-Fi warning dialog shown in the setup wizard; while non-null,
     * showNetworkDisconnectedWarningDialog returns at once, so only one warning exists at a time.
     */
    public AlertDialog warningDialog;
    /**
     * True when the launch data is ODA related; it routes connectLpaService to searchOdaProfile
     * and makes onBackPressed ignore the back key until NOT_FOUND.
     */
    public boolean isOdaProcess;
    public boolean isBleMode;
    /**
     * When false, connectLpaService saves NOT_FOUND instead of searching; proceedNextStep is the
     * only place that clears it.
     */
    public boolean isNeedEidSearching;
    /**
     * Set by clickWifiDialogButton so the programmatic positive click is ignored by
     * onWifiSettingsClicked; resetWifiDialog clears it again.
     */
    public boolean isDialogCancelled;
    /**
     * True while enableBootstrap is running; updateNavigationBar keeps the back key hidden during
     * that time.
     */
    public boolean isBootstrapEnabling;
    /**
     * Last slot-1 SIM state and application state acted on by finishIfPsimInserted; -1 matches no
     * real state, so the first report always counts as a change.
     */
    public int previousSim1State;
    public int previousSim1AppState;
    public BleConnectionManager bleManager;
    /**
     * Remembers across onPause and onResume whether BLE was connected, so onResume restarts it
     * only when it was.
     */
    public boolean wasBleConnected;
    public MaxEsimCountDialog esimFullDialog;
    /**
     * Operator restored from saved instance state in onCreate and handed to the ODA handler by
     * startOdaService.
     */
    public OdaOperatorInfo selectedOperatorInfo;

    /**
     * Defaults start with EID searching allowed and no ODA, BLE or bootstrap work in progress.
     */
    public EsimAddPlanFragment() {
        this.isOdaProcess = false;
        this.isBleMode = false;
        this.isNeedEidSearching = true;
        this.isDialogCancelled = false;
        this.isBootstrapEnabling = false;
        this.previousSim1State = -1;
        this.previousSim1AppState = -1;
        this.bleManager = new BleConnectionManager();
        this.wasBleConnected = false;
    }

    /**
     * Entry point used by onCreate, the bootstrap success callback, the network observer and Wi-Fi
     * results; it does nothing unless isReadyToAdd passes, which may itself show a dialog.
     */
    public final void doPreExecuteToAddPlan() {
        if (!isReadyToAdd()) {
            return;
        }
        LogUtils.logError("NU.EsimAddPlanFragment", "doPreExecuteToAddPlan");
        // Clears per-attempt progress data before a new attempt, so flags from an earlier failed
        // or finished add do not carry over.
        EsimAddProgressData.getInstance().reset();
        runAfterLpaCheck(() -> startService());

        // Binding runs right away, before the asynchronous eSIM switch check finishes, so
        // preferences are wired even while startService is still pending.
        bindPreferenceListeners(getPreferenceScreen());
    }

    public final void runAfterLpaCheck(Runnable runnable) {
        // Waits through EsimSwitchAwaiter, with the 10000L limit passed to it, and then decides in
        // ensureEsimSwitch whether the slot must change before the runnable runs.
        new EsimSwitchAwaiter(10000L).waitUntilSwitched(switched -> ensureEsimSwitch(runnable, switched));
    }

    /**
     * Decides only on the slot type and the pSIM-2 and airplane mode state: a pSIM slot with pSIM
     * 2 on and airplane mode off asks the user first, any other pSIM slot case switches without
     * asking, and any other slot type runs the runnable at once.
     */
    private void ensureEsimSwitch(Runnable runnable, boolean switched) {
        LogUtils.logError("NU.EsimAddPlanFragment", "ensureEsimSwitch, SimSwitchState : %s", SimSwitchState.getState());
        if (EsimUtilFeature.isPsimSlotType()) {
            if (SimUtils.isSlot2PsimSupportedAndOn(getContext()) && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                showSwitchConfirmDialog(getContext(), runnable);
            } else {
                switchToEsim(runnable::run);
            }
        } else {
            runnable.run();
        }
    }

    /**
     * The completion flag is not read; any completion of the 60000L awaiter finishes the flow with
     * success, turning bootstrap off first when it is on.
     */
    private void onBootstrapCheckTimeout(boolean completed) {
        finishFragmentIfNeeded(true);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: context, network, PPR lock, then
     * profile count. Example: with an nvmLimit of 5 and 5 stored profiles, 5 < 5 is false, so the
     * full dialog shows and false is returned.
     */
    public final boolean isReadyToAdd() {
        Context context = getContext();
        if (context == null) {
            LogUtils.logError("NU.EsimAddPlanFragment", "isReadyToAdd, context is null");
            return false;
        } else if (isNetworkDisconnected(context)) {
            // Besides reporting failure, this may start bootstrap enabling or show a Wi-Fi or
            // no-network dialog, whose callbacks may later call doPreExecuteToAddPlan again.
            checkNetworkAndShowWarning();
            LogUtils.logError("NU.EsimAddPlanFragment", "isReadyToAdd, network disconnected");
            return false;
        } else if (ProfileDbManager.getInstance().hasPprApplied()) {
            showPpr1LockDialog(context);
            LogUtils.logError("NU.EsimAddPlanFragment", "isReadyToAdd, Ppr1 applied");
            return false;
        } else if (ProfileDbManager.getInstance().getProfileCount() < EsimUtilFeature.nvmLimit) {
            return true;
        } else {
            this.esimFullDialog = new MaxEsimCountDialog();
            this.esimFullDialog.createMaxEsimCountDialog(getContext(), this::onMaxEsimCountOverCallback);
            LogUtils.logError("NU.EsimAddPlanFragment", "isReadyToAdd, esim full");
            return false;
        }
    }

    /**
     * Shows nothing while ENABLE_PROGRESS is current, so a network drop during profile enabling
     * does not open a dialog.
     */
    public final void checkNetworkAndShowWarning() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (isNetworkDisconnected(context) && !EsimProfileState.ENABLE_PROGRESS.isCurrent()) {
            showNetworkDisconnectedWarningDialog(context);
        }
    }

    public final void showNetworkDisconnectedWarningDialog(Context context) {
        LogUtils.logError("NU.EsimAddPlanFragment", "showNetworkDisconnectedWarningDialog : network is not connected, %s", EsimAddProgressState.getCurrent());
        if (this.warningDialog != null) {
            return;
        }
        // Stops any EID search or running download first; hide saves NOT_FOUND before the
        // bootstrap or Wi-Fi handling below starts.
        if (EsimAddProgressState.isEidOrInProgress()) {
            hide();
        }
        if (isBootstrapNeeded()) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "showNetworkDisconnectedWarningDialog : isBootStrapSim = %s", TuiUtilFeature.isBootstrapNetwork());
            // The progress dialog is shown only outside the setup wizard and only when the saved
            // state is neither UNKNOWN nor EID_SEARCHING.
            if (!SuwEsimActivationType.isAnyActive() && !EsimAddProgressState.UNKNOWN.isCurrent() && !EsimAddProgressState.EID_SEARCHING.isCurrent()) {
                showProgressDialog();
            }
            // The flag is set before enabling starts and cleared in both callbacks.
            // updateNavigationBar keeps the back key hidden while it is true.
            isBootstrapEnabling = true;
            BootstrapManager.getInstance().enableBootstrap(context, new BootstrapManager.BootstrapCallback() {
                @Override
                public void onFailure() {
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "onFailure, setBootStrapOn");
                    dismissProgress();
                    isBootstrapEnabling = false;
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        showBootstrapFailDialog(context);
                    }
                }

                @Override
                public void onSuccess() {
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "onSuccess, setBootStrapOn");
                    // After bootstrap is on, isNetworkDisconnected returns false, so the call to
                    // doPreExecuteToAddPlan below passes its network check and continues the add.
                    startOdaThread();
                    dismissProgress();
                    doPreExecuteToAddPlan();
                    isBootstrapEnabling = false;
                }
            });
        } else if (SuwEsimActivationType.isAnyActive()) {
            if (EsimUtilFeature.isEidSearchSupported()) {
                EsimAddProgressState.UNKNOWN.saveState();
            } else {
                EsimAddProgressState.EID_RETRY.saveState();
            }
            showWifiDisconnectedWarningDialog(context);
        } else {
            showNoNetworkDialog(context);
        }
    }

    /**
     * Bootstrap is needed only when the feature is on and either the setup wizard runs in
     * pSIM-only mode with no active subscription, or no eSIM profile is stored. Example: 0 stored
     * profiles gives 0 < 1, so true.
     */
    public final boolean isBootstrapNeeded() {
        if (!TuiFunctionFeature.INSTANCE.supportSimBootstrap) {
            return false;
        }
        if (SuwEsimActivationType.isAnyActive() && EsimUtilFeature.isPsimOnlyMode() && TelephonyUtils.getActiveSubscriptionCount() < 1) {
            return true;
        }
        return ProfileDbManager.getInstance().getProfileCount() < 1;
    }

    /**
     * Bundles that still need download info go to the ODA service first; proceedNextStep later
     * fills the bundle and calls connectLpaService.
     */
    public final void startService() {
        LogUtils.logError("NU.EsimAddPlanFragment", "startService, isNeedDownloadInfoRequest : %s", OdaUtils.isNeedDownloadInfoRequest(getEsimAddBundle()));
        if (OdaUtils.isNeedDownloadInfoRequest(getEsimAddBundle())) {
            startOdaService();
        } else {
            connectLpaService();
        }
    }

    /**
     * The selected operator is pushed before sending or binding, so the handler has it when
     * pending messages run.
     */
    public final void startOdaService() {
        LogUtils.logError("NU.EsimAddPlanFragment", "startOdaService, isOdaBound : %s", getOdaServiceManager().isOdaBound());
        if (this.selectedOperatorInfo != null) {
            getOdaServiceManager().getHandler().setSelectedOperatorInfo(this.selectedOperatorInfo);
        }
        if (getOdaServiceManager().isOdaBound()) {
            getOdaServiceManager().sendPendingMessage();
        } else {
            // When the service is not bound yet, bindService gets a connection callback, and
            // onOdaServiceConnected sends the first requests.
            getOdaServiceManager().bindService(iBinder -> onOdaServiceConnected(iBinder));
        }
        // Registers this fragment as the handler's view each time, so ODA results reach this
        // instance; onResume does the same.
        if (OdaServiceManager.getInstance().getHandler() != null) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "startOdaService, set activity result handler");
            OdaServiceManager.getInstance().getHandler().setOdaView(this);
        }
    }

    /**
     * Initialises the service helper when it is missing, then sends request 6072 and hands the
     * binder to the handler in message 6074.
     */
    private void onOdaServiceConnected(IBinder iBinder) {
        if (getOdaServiceManager().getServiceHelper() == null) {
            getOdaServiceManager().init(getContext());
        }
        getOdaServiceManager().getServiceHelper().sendRequest(6072);
        getOdaManager().obtainMessage(6074, iBinder).sendToTarget();
    }

    /**
     * Returns the shared ODA handler, which may be null; onViewCreated and onResume check for
     * that, and most other callers do not.
     */
    public final OdaEventHandler getOdaManager() {
        return OdaServiceManager.getInstance().getHandler();
    }

    public final OdaServiceManager getOdaServiceManager() {
        return OdaServiceManager.getInstance();
    }

    public final void connectLpaService() {
        LogUtils.logError("NU.EsimAddPlanFragment", "connectLpaService");
        // Read first because it sets isBleMode and isOdaProcess and clears esimAddBundle, and the
        // branches below rely on those values.
        final LaunchParams launchParams = getEsimAddInfoFromIntent();
        // Branches are tried in order and only the first match runs: QR scanner, display only
        // without a code, FOUND or REGISTERING already current, emergency dialer on top, EID
        // search turned off, discovery lookup, and finally a search by code.
        if (EsimAddIntentBuilder.ActivationRequest.SHOW_QR_SCANNER.matches(getIntentExtras())) {
            LogUtils.logError("NU.EsimAddPlanFragment", "connectLpaService, show QR scanner");
            EsimAddProgressState.NOT_FOUND.saveState();
            openQrScanner();
        } else if (EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY.matches(getIntentExtras()) && TextUtils.isEmpty(launchParams.getActivationCode())) {
            LogUtils.logError("NU.EsimAddPlanFragment", "connectLpaService, just display");
            // A plan that is already FOUND is kept; any other state becomes NOT_FOUND so the
            // screen shows its idle choices.
            if (!EsimAddProgressState.FOUND.isCurrent()) {
                EsimAddProgressState.NOT_FOUND.saveState();
            }
        } else if (EsimAddProgressState.FOUND.isCurrent() || EsimAddProgressState.REGISTERING.isCurrent()) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "connectLpaService, skip next step in %s state", EsimAddProgressState.getCurrent());
        } else if (EsimUtils.isEmergencyDialerTop()) {
            LogUtils.logError("NU.EsimAddPlanFragment", "eid searching skip because emergency dialer activity is top");
        } else if (!this.isNeedEidSearching) {
            LogUtils.logError("NU.EsimAddPlanFragment", "connectLpaService mIsNeedEidSearching : false");
            EsimAddProgressState.NOT_FOUND.saveState();
        } else if (EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP.matches(getIntentExtras())) {
            searchForEid();
        } else {
            // The setup wizard without an activation code looks for the activating phone;
            // otherwise ODA launches use the transfer download and others use the code search.
            String activationCode = launchParams.getActivationCode();
            if (SuwEsimActivationType.isAnyActive() && TextUtils.isEmpty(activationCode)) {
                searchForActivatingPhone();
            } else if (this.isOdaProcess) {
                searchOdaProfile(launchParams);
            } else {
                searchProfile(launchParams);
            }
        }
    }

    /**
     * Runs only when neither an EID search nor a download is in progress, so repeated calls do not
     * start a second search.
     */
    public final void searchForEid() {
        LogUtils.logError("NU.EsimAddPlanFragment", "searchForEid() : EsimAddProgressState = %s", EsimAddProgressState.getCurrent());
        if (!EsimAddProgressState.isEidOrInProgress()) {
            LpaServiceConnectionManager.getInstance(getContext())
                    .switchToEsim(EsimAction.ESIM_ADD_SEARCH_FOR_EID);
        }
    }

    public final void searchForActivatingPhone() {
        LogUtils.logError("NU.EsimAddPlanFragment", "searchForActivatingPhone() : EsimAddProgressState = %s", EsimAddProgressState.getCurrent());
        // Same guard as searchForEid, but with a callback so a failure can be reported.
        if (!EsimAddProgressState.isEidOrInProgress()) {
            LpaServiceConnectionManager.getInstance(getContext()).
                    switchToEsimWithCallback(EsimAction.ESIM_ADD_SEARCH_FOR_EID, null, new ResponseHandler.ResponseCallback2() {
                        @Override
                        public void onFailure(SlpaError error) {
                            LogUtils.logError("NU.EsimAddPlanFragment", "onFailure, ESIM_ADD_SEARCH_FOR_EID, errorCode = %s", error);
                            // Only a temporary network failure while the bootstrap network is
                            // active opens the bootstrap-failure dialog; other errors are only
                            // logged.
                            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork() && SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE.equals(error)) {
                                showBootstrapFailDialog(getContext());
                            }
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.logError("NU.EsimAddPlanFragment", "onSuccess, ESIM_ADD_SEARCH_FOR_EID");
                        }
                    });
        }
    }

    /**
     * Walks the tree depth first; a preference that is both a ViewBinder and a group is bound and
     * then searched for children.
     */
    public final void bindPreferenceListeners(PreferenceGroup preferenceGroup) {
        int preferenceCount = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof StatusView.ViewBinder) {
                ((StatusView.ViewBinder) preference).bind(this);
            }
            if (preference instanceof PreferenceGroup) {
                bindPreferenceListeners((PreferenceGroup) preference);
            }
        }
    }

    /**
     * Sources are tried in order: an activation code in the bundle, an expired ODA max timer that
     * yields empty params, then an activation code stored by the ODA provider. Every path nulls
     * esimAddBundle, so a second call reads an empty bundle.
     */
    public final LaunchParams getEsimAddInfoFromIntent() {
        LaunchParams launchParamsFromBundle = LaunchParams.fromBundle(getEsimAddBundle());
        this.isBleMode = launchParamsFromBundle.isD2DTransfer();
        this.isOdaProcess = launchParamsFromBundle.isEsimRelated();
        LogUtils.logInfo("NU.EsimAddPlanFragment", "getEsimAddInfoFromIntent, esimAddInfo = %s", launchParamsFromBundle);
        // Any non-null code, even an empty string, is returned as given and skips the provider
        // lookup.
        if (launchParamsFromBundle.getActivationCode() != null) {
            this.esimAddBundle = null;
            return launchParamsFromBundle;
        } else if (OdaUtils.isMaxTimerExpired()) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "getEsimAddInfoFromIntent, isMaxTimerIsOver");
            // Cancels the ODA notification when the max timer has expired, and returns params with
            // no code, so connectLpaService falls through to the searches that need none.
            OdaNotificationManager.getInstance().cancelOdaNotification();
            this.esimAddBundle = null;
            return new LaunchParams();
        } else {
            String activationCode = OdaUtils.getActivationCode();
            if (!TextUtils.isEmpty(activationCode)) {
                LogUtils.logInfo("NU.EsimAddPlanFragment", "getEsimAddInfoFromIntent, find activation code in OdaProvider", LogUtils.maskSensitive(activationCode));
                // The provider is reset only when no max timer is set, so a running timer keeps
                // the stored code for later use.
                if (!OdaUtils.hasMaxTimer()) {
                    OdaProviderHelper.getInstance(getContext()).resetProvider();
                }
                launchParamsFromBundle.setActivationCode(activationCode);
                // Marks the stored code as a delayed-notification ODA launch and sets isOdaProcess
                // so connectLpaService takes the transfer download path.
                launchParamsFromBundle.setMethod(14);
                launchParamsFromBundle.setStartFrom(EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION);
                this.isOdaProcess = true;
            }
            this.esimAddBundle = null;
            return launchParamsFromBundle;
        }
    }

    public final Bundle getIntentExtras() {
        // Never returns null: a missing activity, intent or extras each give a new empty bundle.
        return (Bundle) Optional.ofNullable(getActivity()).map(Activity::getIntent).map(Intent::getExtras).orElse(new Bundle());
    }

    public final Bundle getEsimAddBundle() {
        if (this.esimAddBundle == null) {
            this.esimAddBundle = new Bundle();
        }
        return this.esimAddBundle;
    }

    /**
     * Resets the Wi-Fi dialog before observing, so its buttons and cancel flag are restored when
     * network changes start to be handled.
     */
    private void observeViewModel(Observer<EsimAddViewModel.NetworkState> observer) {
        resetWifiDialog();
        this.viewModel.getNetworkStateLiveData().observe(this, observer);
    }

    public final void startOdaThread() {
        // Starts ODA only in the setup wizard, with a network, and when the model is not already
        // running it, so repeated calls from several callbacks start it once.
        if (!SuwEsimActivationType.isAnyActive() || isNetworkDisconnected(getContext()) || this.viewModel.isOdaProcessing()) {
            return;
        }
        LogUtils.logInfo("NU.EsimAddPlanFragment", "startOdaThreadInSvc");
        this.viewModel.startOda();
    }

    /**
     * Makes the Wi-Fi warning dialog usable again: cancelable, negative button enabled, positive
     * button visible and progress bar gone.
     */
    public final void resetWifiDialog() {
        this.isDialogCancelled = false;
        if (this.warningDialog == null) {
            return;
        }
        this.warningDialog.setCancelable(true);
        View negativeButton = this.warningDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setEnabled(true);
        }
        View positiveButton = this.warningDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        ProgressBar progressBar = this.warningDialog.findViewById(ViewIds.dialogProgressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the cancel flag before clicking, so onWifiSettingsClicked sees the flag and returns
     * without opening Wi-Fi settings.
     */
    public final void clickWifiDialogButton() {
        this.isDialogCancelled = true;
        AlertDialog alertDialog = this.warningDialog;
        if (alertDialog == null) {
            return;
        }
        View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.performClick();
        }
    }

    public final boolean isSim1Absent() {
        // Slot 0 counts as absent when the slot reports no SIM, or when its state is
        // SIM_STATE_UNKNOWN and its subscription id is invalid.
        return SimUtils.isSimAbsentSlot(0) || (isSimAbsent(0) && TelephonyUtils.isSubIdInvalid(0));
    }

    public final void finishIfPsimInserted() {
        // A pSIM change during eSIM registration never ends the flow.
        if (EsimAddProgressState.REGISTERING.isCurrent()) {
            LogUtils.logInfoAlt("NU.EsimAddPlanFragment", "finishIfPsimInserted, skip finish while register eSIM");
            return;
        }
        int simStateForSlot = NetworkProxy.getSimStateForSlot(0);
        int simApplicationState = TelephonyUtils.getSimApplicationState(0);
        String mccMncSlot1 = TuiUtilFeature.getSimOperatorNumeric(0);
        LogUtils.logInfo("NU.EsimAddPlanFragment", "finishIfPsimInserted : sim1State = %s, sim1ApplicationState = %s, mccMncSlot1 = %s, mPreviousSim1State = %s, mPrevsiousSim1ApplicationState = %s", Integer.valueOf(simStateForSlot), Integer.valueOf(simApplicationState), mccMncSlot1, Integer.valueOf(this.previousSim1State), Integer.valueOf(this.previousSim1AppState));
        // Runs only in the setup wizard, for a slot-1 state other than SIM_STATE_ABSENT, and only when the state
        // or application state differs from the last recorded pair. Repeated identical updates are
        // ignored. The -1 initial values make the first call count as a change.
        if (SuwEsimActivationType.isAnyActive() && simStateForSlot != TelephonyManager.SIM_STATE_ABSENT && (simStateForSlot != this.previousSim1State || simApplicationState != this.previousSim1AppState)) {
            // The pair is recorded before any branch acts, so an unchanged later report is ignored
            // even when nothing was done for this one.
            this.previousSim1State = simStateForSlot;
            this.previousSim1AppState = simApplicationState;
            // Outside the sales code in the literal, a present pSIM in slot 1 ends the flow.
            if (!"XAU".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode)) {
                LogUtils.logInfoAlt("NU.EsimAddPlanFragment", "finishIfPsimInserted : finishFragment because psim1 isn't absent, sim1State = %s", simStateForSlot);
                if (!isSim1Absent()) {
                    // With bootstrap support the finish is deferred to the awaiter's completion
                    // rather than done now; without it the flow finishes at once with success.
                    if (TuiFunctionFeature.INSTANCE.supportSimBootstrap) {
                        LogUtils.logInfo("NU.EsimAddPlanFragment", "BootStrapState : %s, isBootStrapSim : %s", BootStrapState.getCurrent(), TuiUtilFeature.isBootstrapNetwork());
                        if (this.bootstrapTimer == null) {
                            this.bootstrapTimer = new BootStrapOnOffAwaiter(60000L);
                            this.bootstrapTimer.waitUntilComplete(completed -> onBootstrapCheckTimeout(completed));
                            return;
                        }
                        return;
                    }
                    finishFragmentIfNeeded(true);
                }
            } else {
                LogUtils.logInfoAlt("NU.EsimAddPlanFragment", "finishIfPsimInserted : check if tmo is inserted, sim1State = %s, sim1ApplicationState = %s, mccMncSlot1 = %s", simStateForSlot, simApplicationState, mccMncSlot1);
                // For sales code XAU, only NETWORK_LOCKED or an application state of LOADED is acted on. A SIM that
                // isTmbSim reports on only turns the bootstrap network off and saves NOT_FOUND.
                // Any other SIM gets the switch dialog.
                if (simStateForSlot == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simApplicationState == TelephonyManager.SIM_STATE_LOADED) {
                    if (TuiUtilFeature.isTmbGroupIdSim(0)) {
                        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
                            finishFragmentAfterDisableBootstrap(false, false);
                        }
                    } else {
                        showSimSwitchDialog();
                    }
                }
            }
        }
    }

    /**
     * Shared finish entry point: with bootstrap supported and the bootstrap network active,
     * bootstrap is turned off first and finishFragment runs in its callback.
     */
    public final void finishFragmentIfNeeded(boolean success) {
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            finishFragmentAfterDisableBootstrap(success, true);
        } else {
            finishFragment(success);
        }
    }

    public final void finishFragment(boolean success) {
        // The Wi-Fi warning is dismissed here only when bootstrap is supported.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap) {
            AlertDialog alertDialog = this.warningDialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
                this.warningDialog = null;
            }
        }
        // Restores preferred slot type 0, which switchToEsim may have set to 1.
        SimUtils.setPreferredSlotType(0);
        if (this.isBleMode) {
            this.bleManager.stop();
        }
        if (getActivity() != null) {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            // Launches from the start point that LUI matches, and setup-wizard runs, end the whole
            // activity with a result; other launches pop the back stack when the fragment is
            // resumed, or else open the SIM manager.
            if (EsimAddIntentBuilder.StartPoint.LUI.matches(getIntentExtras()) || SuwEsimActivationType.isAnyActive()) {
                LogUtils.logInfo("NU.EsimAddPlanFragment", "finishFragment : return to lui activity or finish SuwAddMobilePlanActivity : success = %s", success);
                // Result is RESULT_OK (-1) on success and RESULT_CANCELED (0) otherwise; 12 is
                // used only for a failed setup-wizard run with the sales code in the literal and
                // the add marked failed.
                if (success || !SuwEsimActivationType.isAnyActive() || !"VZW".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode) || !EsimAddProgressData.getInstance().isAddFailed()) {
                    getActivity().setResult(success ? -1 : 0, null);
                } else {
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "finishFragment setResult : 12 (to show SUW VZW screen");
                    getActivity().setResult(12, null);
                }
                getActivity().finish();
            } else if (supportFragmentManager.getBackStackEntryCount() != 0 && isResumed()) {
                LogUtils.logInfo("NU.EsimAddPlanFragment", "finishFragment, popBackStack");
                // Pops every entry, since passing null with POP_BACK_STACK_INCLUSIVE clears the
                // whole back stack.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                startSimCardManagerMainActivity();
            }
        }
    }

    public final void searchProfile(LaunchParams launchParams) {
        LogUtils.logError("NU.EsimAddPlanFragment", "searchProfile, %s", launchParams);
        // With no code, the state becomes NOT_FOUND only when EID search is unsupported; otherwise
        // the state is left as it is.
        if (TextUtils.isEmpty(launchParams.getActivationCode())) {
            if (!EsimUtilFeature.isEidSearchSupported()) {
                EsimAddProgressState.NOT_FOUND.saveState();
            }
        } else {
            // Both flags are cleared before a new download request, as in searchOdaProfile,
            // chooseMultipleProfile and searchForEsimAgain.
            EsimAddProgressData.getInstance().setAddInProgress(false);
            EsimAddProgressData.getInstance().setAddCompleted(false);
            LpaServiceConnectionManager.getInstance(getContext())
                    .switchToEsimWithData(EsimAction.ESIM_ADD_SEARCH_DOWNLOAD_BY_CODE, launchParams);
        }
    }

    /**
     * Unlike searchProfile, there is no empty-code check: the transfer download is requested with
     * whatever params are given.
     */
    public final void searchOdaProfile(LaunchParams launchParams) {
        LogUtils.logError("NU.EsimAddPlanFragment", "searchOdaProfile, %s", launchParams);
        EsimAddProgressData.getInstance().setAddInProgress(false);
        EsimAddProgressData.getInstance().setAddCompleted(false);
        LpaServiceConnectionManager.getInstance(getContext())
                .switchToEsimWithData(EsimAction.ESIM_ADD_SEARCH_DOWNLOAD_FROM_TRANSFER, launchParams);
    }

    /**
     * WRAP_UP is saved before the bootstrap call, and updateNavigationBar keeps the back key
     * removed in that state. Both callbacks behave the same, so a failed disable never blocks
     * finishing.
     */
    public final void finishFragmentAfterDisableBootstrap(final boolean success, final boolean finishAfter) {
        // With finishAfter false the fragment stays open and NOT_FOUND is saved, which is how
        // finishIfPsimInserted turns bootstrap off without leaving.
        LogUtils.logInfo("NU.EsimAddPlanFragment", "finishFragmentAfterDisableBootStrap");
        EsimAddProgressState.WRAP_UP.saveState();
        // hide saves NOT_FOUND and stops any download, so it runs only while an EID search or
        // download is active.
        if (EsimAddProgressState.isEidOrInProgress()) {
            hide();
        }
        BootstrapManager.getInstance().disableBootstrap(new BootstrapManager.BootstrapCallback() {
            @Override
            public void onFailure() {
                LogUtils.logInfo("NU.EsimAddPlanFragment", "onFailure, setBootStrapOff");
                if (finishAfter) {
                    finishFragment(success);
                } else {
                    EsimAddProgressState.NOT_FOUND.saveState();
                }
            }

            @Override
            public void onSuccess() {
                LogUtils.logInfo("NU.EsimAddPlanFragment", "onSuccess, setBootStrapOff");
                if (finishAfter) {
                    finishFragment(success);
                } else {
                    EsimAddProgressState.NOT_FOUND.saveState();
                }
            }
        });
    }

    /**
     * A new dialog is created each time; onBackKeyResponse handles the answer.
     */
    public final void showBackKeyWarningDialog(Context context) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "showBackKeyWarningDialog");
        this.backKeyWarningDialog = new EsimAddPrepareDialog();
        this.backKeyWarningDialog.createBackWarningDialog(context, this::onBackKeyResponse);
    }

    /**
     * The dialog kind follows the setup wizard state, and each is kept in its own field so its
     * response handler can dismiss it.
     */
    public final void showBootstrapFailDialog(Context context) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "showBootstraFailDialog : EsimAddProgressState state = %s", EsimAddProgressState.getCurrent());
        if (SuwEsimActivationType.isAnyActive()) {
            this.bootstrapFailDialog = new SuwBootstrapFailDialog();
            this.bootstrapFailDialog.createDialog(context, this::onSuwBootstrapFailCallback);
            return;
        }
        this.legacyBootstrapDialog = new BootstrapFailDialog();
        this.legacyBootstrapDialog.createDialog(context, this::onChooseWifiCallback);
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which ends the flow as a failure.
     * The message uses the tablet text when needed and inserts the name of the profile that has
     * PPR applied.
     */
    public final void showPpr1LockDialog(Context context) {
        SamsungAnalyticsLog.logViewFlow("195");
        new AlertDialog.Builder(context).setTitle(StringRes.ppr1_lock_title).setMessage(getString((PackageUtil.isTablet(context) ? StringRes.ppr1_lock_message_tablet : StringRes.ppr1_lock_message), ProfileDbManager.getInstance().getPprAppliedProfileName())).setPositiveButton(StringRes.ok, (dialogInterface, which) -> onPpr1LockConfirmed(dialogInterface, which)).setCancelable(false).create().show();
    }

    /**
     * Dismisses first and then runs, so the next step never starts under the confirmation dialog.
     */
    public static void dismissAndRun(DialogInterface dialogInterface, Runnable runnable) {
        SamsungAnalyticsLog.logEvent("1006", "8206");
        dialogInterface.dismiss();
        runnable.run();
    }

    /**
     * Single-method callback, so both runnable::run and lambdas fit switchToEsim.
     */
    public interface SwitchCallback {
        void onSuccess();
    }

    public final void switchToEsim(SwitchCallback callback) {
        LogUtils.logError("NU.EsimAddPlanFragment", "switchToEsim");
        // Prefers slot type 1 before switching only when pSIM 2 is supported and on;
        // finishFragment sets it back to 0.
        if (SimUtils.isSlot2PsimSupportedAndOn(getContext())) {
            SimUtils.setPreferredSlotType(1);
        }
        SimSwitchManager.getInstance().toEsim(new SimSwitchManager.OnCompleteListener() {
            @Override
            public void onSuccess() {
                LogUtils.logError("NU.EsimAddPlanFragment", "switchToEsim success : %s", EsimAddProgressState.getCurrent());
                callback.onSuccess();
            }

            @Override
            public void onFailure(String reason) {
                LogUtils.logError("NU.EsimAddPlanFragment", "switchToEsim failed : %s", reason);
                // Runs the listener's default failure handling, then ends the flow as a failure.
                SimSwitchManager.OnCompleteListener.super.onFailure(reason);
                finishFragmentIfNeeded(false);
            }

        });
    }

    public final boolean isSimAbsent(int slot) {
        // Compares against SIM_STATE_UNKNOWN, not SIM_STATE_ABSENT.
        return NetworkProxy.getSimStateForSlot(slot) == TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public final boolean isNetworkDisconnected(Context context) {
        // An active bootstrap network counts as connected; otherwise the device is disconnected
        // with no network, or when only pSIM 2 has the connection.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "isNetworkDisconnected : network disconnected skip because of enabled bootstrap");
            return false;
        }
        return !TuiUtilFeature.isNetworkConnected(context) || ConnectionFeature.isOnlyPsim2NetworkConnected(context);
    }


    public final void showSwitchConfirmDialog(Context context, Runnable runnable) {
        SamsungAnalyticsLog.logViewFlow("1006");
        // Message text uses the SIM name returned for index 1, with a tablet variant when needed.
        String simName = BelraLiaUiUtils.getSimName(AppContext.getAppContext(), 1);
        String message = context.getString(PackageUtil.isTablet(context) ? StringRes.switch_to_esim_message_tablet : StringRes.switch_to_esim_message, simName);
        // Positive confirms the switch through onNetworkSwitchConfirmed; negative finishes the
        // flow as a failure.
        new DialogBuilder(context).addPositiveButtonDefault((dialogInterface, which) -> onNetworkSwitchConfirmed(runnable, dialogInterface, which))
                .addNegativeButtonDefault((dialogInterface, which) -> onMobilePlanDeclined(dialogInterface, which)).setMessage(message).create().show();
    }

    public static Boolean getBooleanExtraValue(String name, Intent intent) {
        // A missing extra reads as false.
        return Boolean.valueOf(intent.getBooleanExtra(name, false));
    }

    public final boolean getIntentBoolean(String name) {
        // Missing activity or intent gives false.
        return Optional.ofNullable(getActivity()).map(Activity::getIntent).map(intent -> {
            return getBooleanExtraValue(name, intent);
        }).orElse(Boolean.FALSE);
    }

    public final void showNoNetworkDialog(Context context) {
        SamsungAnalyticsLog.logViewFlow("894");
        this.noNetworkDialog = new NoNetworkConnectionDialog();
        this.noNetworkDialog.createDialog(context, this::onNoNetworkCallback);
    }

    public final void openQrScanner() {
        // Clicks the QR-code preference when the screen has one; when it is absent nothing
        // happens.
        Stream.of(BelraLiaKey.SIMCARD_ESIM_ADD_PLAN_QRCODE).map(this::findPreferenceByKey).filter(Objects::nonNull).findAny().ifPresent(Preference::performClick);
    }

    private Preference findPreferenceByKey(BelraLiaKey belraLiaKey) {
        // Preference keys are the BelraLiaKey enum names.
        return getPreferenceManager().findPreference(belraLiaKey.name());
    }

    /**
     * Called from onViewCreated, where the activity is present; the list background is set only
     * outside the setup wizard.
     */
    public final void applyListStyle() {
        SeslPreference.seslSetRoundedCorner(this, false);
        setDivider(getActivity().getDrawable(DrawableRes.list_divider));
        SeslRecyclerView.seslSetFillBottomEnabled(getListView(), false);
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        getListView().addItemDecoration(new ListItemDecoration());
        if (!SuwEsimActivationType.isAnyActive()) {
            getListView().setBackgroundColor(getResources().getColor(ColorResources.list_background, null));
        }
    }

    public final void updateNavigationBar(EsimAddProgressState esimAddProgressState) {
        Context context = getContext();
        if (SuwEsimActivationType.isAnyActive() && context != null) {
            // Back key is removed in the setup wizard when the intent asks for it, while
            // searching, registering, in UNKNOWN or WRAP_UP, or while bootstrap is being enabled.
            boolean isBackKeyRemoved = (getIntentBoolean("hideBackKey") || esimAddProgressState == EsimAddProgressState.EID_SEARCHING || esimAddProgressState == EsimAddProgressState.REGISTERING || esimAddProgressState == EsimAddProgressState.UNKNOWN || esimAddProgressState == EsimAddProgressState.WRAP_UP || this.isBootstrapEnabling) ? true : false;
            LogUtils.logInfo("NU.EsimAddPlanFragment", "updateNavigationBar() state = %s, isBackKeyRemoved = %s, mIsBootstrapEnabling = %s", esimAddProgressState, Boolean.valueOf(isBackKeyRemoved), Boolean.valueOf(this.isBootstrapEnabling));
            SemStatusBarManager semStatusBarManager = context.getSystemService(SemStatusBarManager.class);
            if (semStatusBarManager != null) {
                // 4194304 is StatusBarManager.DISABLE_BACK
                semStatusBarManager.disable((isResumed() && isBackKeyRemoved) ? 4194304 : 0);
            }
        }
    }

    /**
     * A stored bootstrap-failure flag takes priority over the state: the dialog is shown and the
     * flag cleared, and no other state branch runs for this update.
     */
    public final void updateFragmentByState(EsimAddProgressState esimAddProgressState) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "updateFragmentbyState() state = %s", esimAddProgressState);
        if (SimPreferenceUtils.getBooleanPreference(getContext(), "wifi_connect_dialog_for_bootstrap_fail", false)) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "KEY_WIFI_CONNECT_DIALOG_FOR_BOOTSTRAP_FAIL() true state = %s", esimAddProgressState);
            showBootstrapFailDialog(getContext());
            SimPreferenceUtils.putBooleanPreference(getContext(), "wifi_connect_dialog_for_bootstrap_fail", false);
        } else if (esimAddProgressState == EsimAddProgressState.FINISH_AFTER_ENABLED) {
            // Finishing is followed by UNKNOWN so the same finish state is not acted on again.
            finishFragmentIfNeeded(true);
            EsimAddProgressState.UNKNOWN.saveState();
        } else if (esimAddProgressState == EsimAddProgressState.FINISH) {
            // FINISH carrying a String counts as success; startSimCardManagerMainActivity reads
            // that value as the downloaded ICCID.
            if (EsimAddProgressState.FINISH.data instanceof String) {
                finishFragmentIfNeeded(true);
                EsimAddProgressState.UNKNOWN.saveState();
            } else if ((SuwEsimActivationType.isAnyActive() && EsimAddProgressData.getInstance().isAddFailed()) || !SuwEsimActivationType.isAnyActive()) {
                EsimAddProgressData.getInstance().setCurrentProfileMetaData(null);
                finishFragmentIfNeeded(false);
                EsimAddProgressData.getInstance().setAddFailed(false);
                EsimAddProgressState.UNKNOWN.saveState();
            }
        } else if (esimAddProgressState == EsimAddProgressState.DELAYED_DOWNLOAD) {
            Map<String, String> providerStringMap = OdaProviderHelper.getInstance(getContext()).getProviderStringMap();
            // Both URLs default to empty; the callback URL is used when non-empty, else the config
            // URL. Example: callback empty and config set gives the config URL.
            String callbackSmdpUrl = providerStringMap.getOrDefault("CALLBACK_SMDP", "");
            String configSmdpUrl = providerStringMap.getOrDefault("CONFIG_SMDP", "");
            LogUtils.logInfo("NU.EsimAddPlanFragment", "callBackSmdpUrl : %s , configSmdpUrl : %s", LogUtils.logSafe(callbackSmdpUrl), LogUtils.logSafe(configSmdpUrl));
            LpaServiceConnectionManager.getInstance(getContext()).switchToEsimWithData(EsimAction.ESIM_ADD_REQUEST_SET_SERVER_ADDRESS, TextUtils.isEmpty(callbackSmdpUrl) ? configSmdpUrl : callbackSmdpUrl);
        }
        // Runs for every state, after the branches above: BLE runs only while PROFILE_SEARCHING or
        // REGISTERING and is stopped in any other state.
        if (this.isBleMode) {
            if (esimAddProgressState == EsimAddProgressState.PROFILE_SEARCHING || esimAddProgressState == EsimAddProgressState.REGISTERING) {
                this.bleManager.start(getContext(), "EsimAddPlanFragment");
            } else {
                this.bleManager.stop();
            }
        }
    }

    public final void reportDeviceState() {
        String esimStatusCode = SimCardManagerUtils2.getEsimStatusCode();
        // The code is posted even when empty; only a non-empty code is logged as a view flow.
        this.viewModel.postName(esimStatusCode);
        if (!TextUtils.isEmpty(esimStatusCode)) {
            SamsungAnalyticsLog.logViewFlow(esimStatusCode);
        }
    }

    public void onClickOperatorItem(OdaOperatorInfo operatorInfo) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onClickOperatorItem selectedOperator: %s", operatorInfo);
        // For new, recovery and unpark subscriptions the operator goes straight to the handler in
        // message 6013, and selectedOperatorInfo is not set here.
        if (getOdaManager().getSubscriptionType() == SubscriptionType.NEW_SUBSCRIPTION || getOdaManager().getSubscriptionType() == SubscriptionType.RECOVERY_PLAN || getOdaManager().getSubscriptionType() == SubscriptionType.UNPARK_SUBSCRIPTION) {
            getOdaManager().obtainMessage(6013, operatorInfo).sendToTarget();
            return;
        }
        getOdaManager().setSelectedOperatorInfo(operatorInfo);
        // Both transfer types open the plan-type choice screen; SMS OTP alone opens its screen and
        // sends 6013; OpenID alone sends 6013 with no screen; neither only records the operator.
        if (OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(operatorInfo, SubscriptionType.TRANSFER_OPENID) && OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(operatorInfo, SubscriptionType.TRANSFER_SMS_OTP)) {
            startPreferenceFragment(this, createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_TYPE));
        } else if (OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(operatorInfo, SubscriptionType.TRANSFER_SMS_OTP)) {
            startPreferenceFragment(this, createPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP));
            getOdaManager().setSubscriptionType(SubscriptionType.TRANSFER_SMS_OTP);
            getOdaManager().obtainMessage(6013, operatorInfo).sendToTarget();
        } else if (OdaPrefUtil.getInstance(getContext()).hasSubscriptionType(operatorInfo, SubscriptionType.TRANSFER_OPENID)) {
            getOdaManager().setSubscriptionType(SubscriptionType.TRANSFER_OPENID);
            getOdaManager().obtainMessage(6013, operatorInfo).sendToTarget();
        }
    }

    public Preference createPreference(BelraLiaKey belraLiaKey) {
        // Themed wrapper so preferences made by the factory use the preference theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), StyleRes.preference_theme);
        return PreferenceFactory.getInstance().createPreference(contextThemeWrapper, belraLiaKey);
    }

    private void onPpr1LockConfirmed(DialogInterface dialogInterface, int which) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "User confirm PPR1 lock");
        SamsungAnalyticsLog.logEvent("195", "1123");
        finishFragmentIfNeeded(false);
    }

    @Override
    public void resetOdaProcess() {
        this.isOdaProcess = false;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Only a positive answer acts: it dismisses the legacy dialog and opens Wi-Fi with the
     * bootstrap-failure request code.
     */
    public final void onChooseWifiNetworkResponse(boolean ensure) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onChooseWifiNetworkResponse : response = %s", ensure);
        if (ensure) {
            this.legacyBootstrapDialog.dismiss();
            openWifiSettings(true);
        }
    }

    private void onChooseWifiCallback(boolean ensure) {
        onChooseWifiNetworkResponse(ensure);
    }

    /**
     * The setup wizard uses its own Wi-Fi action, other launches the standard Wi-Fi settings
     * action.
     */
    public final void openWifiSettings(boolean afterBootstrapFail) {
        Intent intent;
        if (SuwEsimActivationType.isAnyActive()) {
            intent = new Intent("com.samsung.android.net.wifi.SECSETUP_WIFI_NETWORK");
        } else {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        }
        // Request codes tell onActivityResult where the request came from: 10002 after a bootstrap
        // failure, 10003 after the no-network dialog.
        int requestCode = afterBootstrapFail ? 10002 : 10003;
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e1) {
            LogUtils.logError("NU.EsimAddPlanFragment", "ActivityNotFoundException");
        }
    }

    /**
     * Handles setup-wizard results for request 10002; any result code not listed here is ignored.
     */
    public final void onWifiActivityResult(int resultCode) {
        // Result 20 finishes with success, except for the operator in the check, where the
        // bootstrap dialog returns if the network is still down.
        if (resultCode == 20) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "onActivityResult : finish suw esim activaition because wifi is skipped");
            if (SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator()) {
                if (isNetworkDisconnected(getContext())) {
                    showBootstrapFailDialog(getContext());
                }
            } else {
                finishFragmentIfNeeded(true);
                EsimAddProgressState.UNKNOWN.saveState();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (isNetworkDisconnected(getContext())) {
                showBootstrapFailDialog(getContext());
            }
        } else if (resultCode == Activity.RESULT_OK) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "onActivityResult : do next process after wifi is conencted");
            startOdaThread();
            // When a download, a found plan or a pending search already exists, only NOT_FOUND is
            // saved; otherwise the flow starts over and stops watching the network.
            if (EsimAddProgressState.isInDownloadPhase() || EsimAddProgressState.FOUND.isCurrent() || SimCardManagerUtils2.isEsimSearchPending()) {
                EsimAddProgressState.NOT_FOUND.saveState();
            } else {
                EsimAddProgressState.UNKNOWN.saveState();
                doPreExecuteToAddPlan();
                this.viewModel.getNetworkStateLiveData().removeObservers(this);
            }
        }
    }

    @Override
    public void onOdaStateChanged(int state) {
    }

    /**
     * The dialog's flag is not read; any answer ends the flow.
     */
    private void onMaxEsimCountOverCallback(boolean ensure) {
        onMaxEsimCountOverResponse();
    }

    public final void onMaxEsimCountOverResponse() {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onMaxEsimCountOverResponse : esim full");
        // Finishing runs before the dialog is dismissed.
        finishFragmentIfNeeded(false);
        this.esimFullDialog.dismiss();
    }

    @Override
    public void launchActivityForResult(Intent intent, Bundle bundle, int requestCode) {
        // The given bundle is not forwarded; null options are passed.
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The assignment inside the log call replaces esimAddBundle with the new extras, which may
        // be null.
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onNewIntent(), hasBundle : %s", Boolean.valueOf((this.esimAddBundle = intent.getExtras()) != null));
        LaunchParams launchParamsFromBundle = LaunchParams.fromBundle(this.esimAddBundle);
        this.isOdaProcess = launchParamsFromBundle.isEsimRelated();
        this.isBleMode = launchParamsFromBundle.isD2DTransfer();
        // A new activation code turns EID searching back on, undoing a false value set by
        // proceedNextStep.
        if (!TextUtils.isEmpty(launchParamsFromBundle.getActivationCode())) {
            this.isNeedEidSearching = true;
        }
        // Restarts the flow only for ODA launches or launches with a code; other new intents only
        // update the fields.
        if (this.isOdaProcess || !TextUtils.isEmpty(launchParamsFromBundle.getActivationCode())) {
            runAfterLpaCheck(() -> startService());
        }
    }

    @Override
    public void onStartOtherTransferFragment(BelraLiaKey belraLiaKey) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onStartOtherTransferFragment : BelraLiaKey = %s", belraLiaKey.name());
    }

    @Override
    public void onConnectionStateChanged(int state, String bleAddress) {
        // Only the masked address is logged.
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onConnectionStateChanged() state: %s, bleAddress: %s", Integer.valueOf(state), LogUtils.maskMacAddress(bleAddress));
    }

    @Override
    public void onReceived(String bleAddress, byte[] bytes) {
        // Only the masked address is logged; the received bytes are not read here.
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onReceived() bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
    }

    @Override
    public void onSent(String bleAddress, byte[] bytes) {
        // Only the masked address is logged; the sent bytes are not read here.
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onSent() bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
    }

    @Override
    public void chooseMultipleProfile(int index) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "chooseMultipleProfile() : index = %s", index);
        EsimAddProgressData.getInstance().setAddInProgress(false);
        EsimAddProgressData.getInstance().setAddCompleted(false);
        LpaServiceConnectionManager.getInstance(getContext())
                .switchToEsimWithData(EsimAction.ESIM_ADD_CHOOSE_MULTIPLE_PROFILE, index);
    }

    @Override
    public void addNewProfile(String mobilePlan) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "addNewProfile() : EsimAddProgressState = %s", EsimAddProgressState.getCurrent());
        // A call in progress blocks the add with a toast; outside FOUND the request is ignored
        // without a message.
        if (!NetworkProxy.isCallIdle()) {
            Toast.makeText(getContext(), StringRes.toast_call_in_progress, Toast.LENGTH_SHORT).show();
            LogUtils.logError("NU.EsimAddPlanFragment", "addNewProfile() fail : incoming call !!");
        } else if (EsimAddProgressState.FOUND.isCurrent()) {
            LpaServiceConnectionManager.getInstance(getContext())
                    .switchToEsimWithData(EsimAction.ESIM_ADD_MOBILE_PLAN, mobilePlan);
        }
    }

    @Override
    public void onCountryListReceived(List<OdaCountryData> list) {
    }

    @Override
    public void searchForEsimAgain() {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "searchForEsimAgain, state = %s", EsimAddProgressState.getCurrent());
        EsimAddProgressData.getInstance().setAddInProgress(false);
        EsimAddProgressData.getInstance().setAddCompleted(false);
        // Starts again only when nothing is searching or downloading: ODA when the bundle still
        // needs download info, else an EID search.
        if (!EsimAddProgressState.isEidOrInProgress()) {
            if (OdaUtils.isNeedDownloadInfoRequest(getEsimAddBundle())) {
                startOdaService();
            } else {
                LpaServiceConnectionManager.getInstance(getContext())
                        .switchToEsim(EsimAction.ESIM_ADD_SEARCH_FOR_EID);
            }
        }
    }

    @Override
    public void hide() {
        // NOT_FOUND is saved before the stop request goes out.
        EsimAddProgressState.NOT_FOUND.saveState();
        LpaServiceConnectionManager.getInstance(getContext())
                .switchToEsim(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE);
    }

    @Override
    public void proceedNextStep(DownloadInfo downloadInfo) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "esimAddPlanFragmentProceedNextStep, hasDownloadInfo : %s", downloadInfo != null);
        // Reset first, so only a null result with a pending download-info request and active ODA
        // notifications disables EID searching.
        this.isNeedEidSearching = true;
        if (downloadInfo == null) {
            if (OdaUtils.isNeedDownloadInfoRequest(getEsimAddBundle()) && OdaNotificationManager.getInstance().isOdaNotificationsActive()) {
                this.isNeedEidSearching = false;
            }
        } else {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "DownloadInfo Activation Code : %s, SMDP address : %s ",
                    LogUtils.maskSensitive(downloadInfo.getActivationCode()), LogUtils.maskSensitive(downloadInfo.getProfileSmdpAddress()));
            // The activation code wins; failing that, the SMDP address is stored under the same
            // activation-code key.
            if (!TextUtils.isEmpty(downloadInfo.getActivationCode())) {
                getEsimAddBundle().putString("INTENT_EXTRA_ACTIVATION_CODE", downloadInfo.getActivationCode());
            } else if (!TextUtils.isEmpty(downloadInfo.getProfileSmdpAddress())) {
                getEsimAddBundle().putString("INTENT_EXTRA_ACTIVATION_CODE", downloadInfo.getProfileSmdpAddress());
            }
            // Marks the bundle as a display request from a delayed ODA notification, with method
            // type 14, in the same way getEsimAddInfoFromIntent marks a stored provider code.
            getEsimAddBundle().putInt("INTENT_EXTRA_REQUEST", EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY.getId());
            getEsimAddBundle().putInt("INTENT_EXTRA_START_FROM", EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION.getId());
            getEsimAddBundle().putInt("INTENT_EXTRA_PROFILE_DOWNLOAD_METHOD_TYPE", 14);
        }
        // Ends the ODA request before the LPA step; connectLpaService then reads and clears this
        // bundle.
        getOdaServiceManager().getServiceHelper().finishRequest();
        connectLpaService();
    }

    @Override
    public void onOperatorListReceived(List<OdaOperatorInfo> operators, String countryCode, boolean isUpdated) {
        // A single operator is picked automatically when auto-select is on; for unpark
        // subscriptions each operator in the list is passed to onUnparkOperatorFound.
        if (BelraLiaUiUtils.isAutoSelectSingleOperator() && operators != null && operators.size() == 1) {
            onClickOperatorItem(operators.get(0));
        } else if (OdaServiceManager.getInstance().getHandler().getSubscriptionType() == SubscriptionType.UNPARK_SUBSCRIPTION && operators != null) {
            operators.forEach(operatorInfo -> onUnparkOperatorFound(operatorInfo));
        }
    }

    public final void onBackKeyResponse(boolean onBack) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onBackKeyResponse : response = %s", onBack);
        // False means the user chose to leave: stop any search or download, close the dialog,
        // finish as a failure and save FINISH; true keeps the flow as it is.
        if (!onBack) {
            hide();
            this.backKeyWarningDialog.dismiss();
            finishFragmentIfNeeded(false);
            EsimAddProgressState.FINISH.saveState();
        }
    }

    public final void onNoNetworkConnectionResponse(boolean isPositive) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onNoNetworkConnectionResponse : isPositive = %s", Boolean.valueOf(isPositive));
        // Dismissed before acting, so the Wi-Fi screen or the finish never opens under it.
        this.noNetworkDialog.dismiss();
        if (isPositive) {
            SamsungAnalyticsLog.logEvent("894", "1122");
            openWifiSettings(false);
        } else {
            SamsungAnalyticsLog.logEvent("894", "1085");
            finishFragmentCancelled();
        }
    }

    private void onNoNetworkCallback(boolean isPositive) {
        onNoNetworkConnectionResponse(isPositive);
    }

    /**
     * Finishes as a failure, turning bootstrap off first when it is on.
     */
    public final void finishFragmentCancelled() {
        finishFragmentIfNeeded(false);
    }

    @Override
    public void onStartEsimDownload(String activationCode) {
        SubscriptionType subscriptionType = OdaServiceManager.getInstance().getHandler().getSubscriptionType();
        EsimAddIntentBuilder.StartPoint startFrom = getStartFrom(subscriptionType);
        LogUtils.logError("NU.EsimAddPlanFragment", "onStartEsimDownload() : %s, type : %s, from : %s", LogUtils.logSafe(activationCode), subscriptionType, startFrom);
        // Builds an ACTIVATE_WITH_CODE intent from the code and subscription type, then reads its
        // extras back as LaunchParams; the transfer download runs whatever isOdaProcess holds.
        searchOdaProfile(LaunchParams.fromBundle(new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, startFrom).withActivationCode(activationCode, OdaUtils.getSubscriptionCode(subscriptionType)).createIntent(getContext()).getExtras()));
    }

    public final EsimAddIntentBuilder.StartPoint getStartFrom(SubscriptionType subscriptionType) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "getStartFrom, type : %s", subscriptionType);
        if (subscriptionType != null) {
            // The three device-to-device types map to the D2D start point; every other type and
            // null map to the legacy transfer start point.
            switch (subscriptionType) {
                case D2D_TRANSFER_AKA:
                case D2D_TRANSFER_TEMP_TOKEN:
                case CONTINUE_TRANSFER_TEMP_TOKEN:
                    return EsimAddIntentBuilder.StartPoint.ODA_D2D_TRANSFER;
                default:
                    return EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER;
            }
        } else {
            return EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER;
        }
    }

    private void onUnparkOperatorFound(OdaOperatorInfo operatorInfo) {
        // Only the operator with id 1187 proceeds; others are skipped.
        if (operatorInfo.getId() == 1187) {
            onClickOperatorItem(operatorInfo);
        }
    }

    public void startPreferenceFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Does nothing when the host activity lacks the start-fragment callback; the current root
        // key is passed on as prev_key so the next screen knows its parent.
        if (appCompatActivity instanceof PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) {
            PreferenceFragmentCompat.OnPreferenceStartFragmentCallback onPreferenceStartFragmentCallback = (PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) appCompatActivity;
            String prevKey = getArguments().getString("rootKey");
            LogUtils.logInfo("NU.EsimAddPlanFragment", "preferenceStartFragment preference key: %s, preKey : %s", preference.getKey(), prevKey);
            preference.getExtras().putString("prev_key", prevKey);
            onPreferenceStartFragmentCallback.onPreferenceStartFragment(preferenceFragmentCompat, preference);
        }
    }

    /**
     * The state is handled first, then the back key, then the device state report, so the
     * navigation bar reflects any flags the handling changed.
     */
    private void onFragmentStateChanged(EsimAddProgressState esimAddProgressState) {
        updateFragmentByState(esimAddProgressState);
        updateNavigationBar(esimAddProgressState);
        reportDeviceState();
    }

    /**
     * The posted value is not read; finishIfPsimInserted reads the slot state again.
     */
    private void onSimStateChanged(Integer integer) {
        finishIfPsimInserted();
    }

    private void onNetworkSwitchConfirmed(Runnable runnable, DialogInterface dialogInterface, int which) {
        // The confirmation dialog stays open until the switch succeeds; on failure switchToEsim
        // finishes the flow.
        switchToEsim(() -> dismissAndRun(dialogInterface, runnable));
    }

    private void onMobilePlanDeclined(DialogInterface dialogInterface, int which) {
        SamsungAnalyticsLog.logEvent("1006", "8205");
        dialogInterface.dismiss();
        finishFragmentIfNeeded(false);
    }

    private void onSecondaryDialogDismissed(DialogInterface dialogInterface, int which) {
        // Clearing the field lets showSimSwitchDialog show the dialog again on a later change.
        this.secondaryDialog = null;
        EsimAddProgressState.NOT_FOUND.saveState();
        dialogInterface.dismiss();
    }

    private void onSuwBootstrapFailCallback(boolean isPositive) {
        handleSuwBootstrapFailResponse(isPositive);
    }

    /**
     * The ready flag is not read: the profile download starts with the resolved source, the helper
     * starts downloading and the handler gets null download info.
     */
    private void onOdaPlanSelected(String source, boolean success) {
        SamsungAnalyticsLog.logEvent("1015", "8208");
        OdaPrefUtil.getInstance(getContext()).startProfileDownload(source);
        this.getOdaServiceManager().getServiceHelper().startDownload();
        getOdaManager().handleDownloadInfo(null, false);
    }

    public final void handleSuwBootstrapFailResponse(boolean isPositive) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onSuwBootstrapFailResponse : isPositive = %s", isPositive);
        this.bootstrapFailDialog.dismiss();
        // Positive finishes with success and resets to UNKNOWN; negative opens Wi-Fi with request
        // code 10002.
        if (isPositive) {
            finishFragmentIfNeeded(true);
            EsimAddProgressState.UNKNOWN.saveState();
        } else {
            openWifiSettings(true);
        }
    }

    private void onWifiSettingsClicked(DialogInterface dialogInterface, int which) {
        // Ignores the programmatic click from clickWifiDialogButton; only a real tap after
        // resetWifiDialog opens Wi-Fi with request 10001.
        if (this.isDialogCancelled) {
            return;
        }
        SamsungAnalyticsLog.logEvent("1043", "8221");
        this.warningDialog = null;
        dialogInterface.dismiss();
        Intent intent = new Intent("com.samsung.android.net.wifi.SECSETUP_WIFI_NETWORK");
        try {
            startActivityForResult(intent, 10001);
        } catch (ActivityNotFoundException e1) {
            LogUtils.logError("NU.EsimAddPlanFragment", "ActivityNotFoundException");
        }
    }

    private void onWifiDialogCancelled(DialogInterface dialogInterface, int which) {
        SamsungAnalyticsLog.logEvent("1043", "8220");
        // Records the not-now choice in the model and returns the screen to NOT_FOUND.
        this.viewModel.setNotNowClickedForWifiDialog(true);
        this.viewModel.setSearchForEsimAgainClicked(true);
        EsimAddProgressState.NOT_FOUND.saveState();
        this.warningDialog = null;
        dialogInterface.dismiss();
    }

    public final Observer<EsimAddViewModel.NetworkState> createNetworkStateObserver(EsimAddViewModel model) {
        // An anonymous class, not a lambda, so removeObserver(this) removes this observer and not
        // the fragment.
        return new Observer<EsimAddViewModel.NetworkState>() {
            @Override
            public void onChanged(EsimAddViewModel.NetworkState networkState) {
                boolean isNetworkConnected = !isNetworkDisconnected(getContext());
                LogUtils.logInfoAlt("NU.EsimAddPlanFragment", "Network state changed, isNetworkConnected = %s", isNetworkConnected);
                // A disconnected report leaves the observer in place; the first connected report
                // closes the warning, restarts the flow and removes the observer.
                if (isNetworkConnected) {
                    if (warningDialog != null) {
                        warningDialog.dismiss();
                        warningDialog = null;
                    }
                    startOdaThread();
                    doPreExecuteToAddPlan();
                    viewModel.getNetworkStateLiveData().removeObserver(this);
                }
            }
        };
    }

    public final void showWifiDisconnectedWarningDialog(Context context) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "showWifiDisconnectedWarningDialog : EsimAddProgressState state = %s", EsimAddProgressState.getCurrent());
        SamsungAnalyticsLog.logViewFlow("1043");
        Observer<EsimAddViewModel.NetworkState> observer = createNetworkStateObserver(this.viewModel);
        this.warningDialog = new DialogBuilder(context).addPositiveButtonRes(StringRes.wifi_dialog_positive, (dialogInterface, which) -> onWifiSettingsClicked(dialogInterface, which))
                .addNegativeButtonRes(StringRes.wifi_dialog_negative, (dialogInterface, which) -> onWifiDialogCancelled(dialogInterface, which))
                .setTitle(StringRes.wifi_dialog_title).setMessage(StringRes.wifi_dialog_message).create();
        // The dialog cannot be cancelled until resetWifiDialog makes it cancelable again.
        this.warningDialog.setCancelable(false);
        this.warningDialog.show();
        // Posted after show, so the dialog exists when its positive button is clicked with the
        // cancel flag set.
        new Handler(Looper.getMainLooper()).post(() -> clickWifiDialogButton());
        // the dialog buttons are restored and the network is observed only after a delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> observeViewModel(observer), 3000L);
    }

    public final void finishAddMobilePlan() {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "finishAddMobilePlan");
        finishFragmentIfNeeded(true);
    }

    public final void notifyLuiStart() {
        if (getActivity() instanceof SetupCallback) {
            ((SetupCallback) getActivity()).onConfirm();
        }
    }

    public final void notifyLuiStop() {
        if (getActivity() instanceof SetupCallback) {
            ((SetupCallback) getActivity()).onCancel();
        }
    }

    public final void notifyHostVisibility(boolean isVisible) {
        if (getActivity() instanceof SetupCallback) {
            ((SetupCallback) getActivity()).onThemeChanged(isVisible);
        }
    }

    public final void showSimSwitchDialog() {
        // Shows at most one unsupported-SIM dialog at a time.
        if (this.secondaryDialog != null) {
            return;
        }
        this.secondaryDialog = new AlertDialog.Builder(getContext()).setTitle(StringRes.unsupported_sim_title).setMessage(StringRes.unsupported_sim_message).setPositiveButton(StringRes.ok, (dialogInterface, which) -> onSecondaryDialogDismissed(dialogInterface, which)).show();
    }

    public final void startSimCardManagerMainActivity() {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "startSimCardManagerMainActivity");
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        // When dual-SIM onboarding is on top, the activity just finishes instead of opening the
        // SIM manager.
        if (DualSimOnboardingState.isDualSimActivityOnTop(activity)) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "startSimCardManagerMainActivity, DualSimOnBoarding is TopActivity");
            getActivity().finish();
            return;
        }
        Intent intent = new Intent(activity, SimCardMgrActivity.class);
        intent.putExtra(NavigationKeys.ROOT_KEY, BelraLiaKey.SIMCARD_MANAGER.name());
        intent.putExtra(NavigationKeys.EXTRA_SHOW_UP_BUTTON, false);
        intent.putExtra(NavigationKeys.EXTRA_FROM_ESIM_ADD, true);
        intent.putExtra("launched_by_auto_start", BelraLiaUiUtils.isLaunchedByAutoStart(getContext()));
        // A String in FINISH data is passed on as the downloaded ICCID, but only when non-empty.
        Object downloadedIccid = EsimAddProgressState.FINISH.data;
        if (downloadedIccid instanceof String) {
            String iccid = (String) downloadedIccid;
            LogUtils.logInfo("NU.EsimAddPlanFragment", "startSimCardManagerMainActivity with %s", LogUtils.maskSensitive(iccid));
            if (!TextUtils.isEmpty(iccid)) {
                intent.putExtra("INTENT_EXTRA_DOWNLOADED_ICCID", iccid);
            }
        }
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SIM manager instance in the task and closes
        // the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onViewCreated");
        if (getOdaManager() != null) {
            // Clears any country left from an earlier ODA run, when a handler exists.
            getOdaManager().setSelectedCountryCode(null);
        }
        applyListStyle();
    }

    public final void showProgressDialog() {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "showProgressDialog");
        // Any earlier progress dialog is dismissed first, so only one is showing.
        if (this.progressDialog != null) {
            dismissProgress();
        }
        try {
            // Indeterminate and not cancelable; a BadTokenException from a window that can no
            // longer show dialogs is logged and leaves progressDialog unchanged.
            this.progressDialog = ProgressDialog.show(getContext(), null, getContext().getString(StringRes.progress_message), true, false);
        } catch (WindowManager.BadTokenException e1) {
            LogUtils.logError("NU.EsimAddPlanFragment", "BadTokenException " + e1);
        }
    }

    public final void dismissProgress() {
        LogUtils.logError("NU.EsimAddPlanFragment", "dismissProgress");
        // A showing dialog is dismissed and the field cleared; a dialog that is no longer showing
        // keeps its reference.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (IllegalArgumentException e1) {
                LogUtils.logError("NU.EsimAddPlanFragment", "Failed to dismiss mProgressDlg " + e1);
            }
            this.progressDialog = null;
        } else if (this.progressDialog == null) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "dismissProgressDialog null");
        }
    }

    static {
        CLASS_NAME = EsimAddPlanFragment.class.getName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onAttach");
        // The model is taken from the activity, so it is shared with other fragments of the same
        // activity and outlives this one.
        this.viewModel = new ViewModelProvider(requireActivity()).get(EsimAddViewModel.class);
        this.viewModel.getEsimState().observe(this, this::onFragmentStateChanged);
        // Slot-1 changes are observed only in the setup wizard, the only case where
        // finishIfPsimInserted acts.
        if (SuwEsimActivationType.isAnyActive()) {
            this.viewModel.getSim1State().observe(this, this::onSimStateChanged);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onCreate() : getCurrentState = %s", EsimAddProgressState.getCurrent());
        // Devices without eSIM close the activity right away and skip all setup.
        if (!MultiSimFeature.INSTANCE.esimDevice) {
            LogUtils.logInfoAlt("NU.EsimAddPlanFragment", "eSIM is not supported");
            getActivity().finish();
            return;
        }
        // Launch arguments become the first esimAddBundle that getEsimAddInfoFromIntent reads.
        this.esimAddBundle = getArguments();
        // The saved operator is restored only with ODA support and only when onSaveInstanceState
        // stored one.
        if (OdaUtils.isOdaSupported() && bundle != null && bundle.getParcelable("oda_selected_operator_info") != null) {
            this.selectedOperatorInfo = bundle.getParcelable("oda_selected_operator_info");
        }
        getOdaServiceManager().init(getContext());
        // Three start paths: QR scanner only, an add menu whose progress already ran, where only
        // listeners are bound and the flag is cleared, or a full start.
        if (EsimAddIntentBuilder.ActivationRequest.SUPPORT_QR_SCANNER_ONLY.matches(getIntentExtras())) {
            LogUtils.logError("NU.EsimAddPlanFragment", "onCreate, show QR scanner with finish fragment for canada");
            openQrScanner();
        } else if (EsimUtils.isProgressForAddEsimMenuShown(getContext())) {
            LogUtils.logError("NU.EsimAddPlanFragment", "onCreate connectLpaService : dsl was already done by EsimAddMobilePlanPreference");
            bindPreferenceListeners(getPreferenceScreen());
            SimPreferenceUtils.putBooleanPreference(getContext(), "simple_progress_for_add_esim", false);
        } else {
            doPreExecuteToAddPlan();
        }
        GmsNumberTransfer.updateEsimTransferAvailable(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onSaveInstanceState()");
        try {
            // Saves the operator only with ODA support, so onCreate can restore it; any exception
            // in this step is logged and not thrown.
            if (OdaUtils.isOdaSupported()) {
                getOdaServiceManager().init(getContext());
                OdaOperatorInfo selectedOperatorInfo = getOdaManager().getSelectedOperatorInfo();
                if (selectedOperatorInfo != null) {
                    bundle.putParcelable("oda_selected_operator_info", selectedOperatorInfo);
                }
            }
        } catch (Exception e1) {
            LogUtils.logError("NU.EsimAddPlanFragment", "onSaveInstanceState err : %s", e1.toString());
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onBackPressed");
        // Returning true consumes the key. It is ignored while switching or registering, and
        // during ODA unless NOT_FOUND is current.
        if (SimSwitchState.isSwitching() || EsimAddProgressState.REGISTERING.isCurrent()) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "skip pressing BackKey while switching or registering");
            return true;
        } else if (this.isOdaProcess && !EsimAddProgressState.NOT_FOUND.isCurrent()) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "skip pressing BackKey during oda process");
            return true;
        } else if (EsimAddProgressState.FOUND.isCurrent() && (!SuwEsimActivationType.isAnyActive() || EsimAddProgressState.FOUND.data == null)) {
            showBackKeyWarningDialog(getContext());
            return true;
        } else {
            if (EsimAddProgressState.isEidOrInProgress()) {
                hide();
            }
            // With the bootstrap network on, the fragment finishes itself so bootstrap is turned
            // off first.
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
                finishFragmentIfNeeded(false);
                return true;
            }
            Bundle intentExtras = getIntentExtras();
            // Auto-started, LUI and push-notification launches finish through
            // finishFragmentIfNeeded; other launches return false and the default back handling
            // runs.
            if (BelraLiaUiUtils.isLaunchedByAutoStart(getContext()) || EsimAddIntentBuilder.StartPoint.LUI.matches(intentExtras) || EsimAddIntentBuilder.StartPoint.PUSH_NOTIFICATION.matches(intentExtras)) {
                LogUtils.logInfo("NU.EsimAddPlanFragment", "show simcard manager menu when simcard manager is auto started.");
                finishFragmentIfNeeded(false);
                return true;
            }
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells a SetupCallback host that the screen started and is visible; onStop reports the
        // opposite.
        notifyLuiStart();
        notifyHostVisibility(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyLuiStop();
        notifyHostVisibility(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onActivityResult requestCode : %s, resultCode : %s", Integer.valueOf(requestCode), Integer.valueOf(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 comes from the wizard's Wi-Fi dialog, and 10002/10003 come from openWifiSettings.
        switch (requestCode) {
            case 10001:
                // Only the setup wizard acts on 10001, and OK, 20 or cancel all restart the flow
                // and stop network observation.
                if (!SuwEsimActivationType.isAnyActive()) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK || resultCode == 20 || resultCode == Activity.RESULT_CANCELED) {
                    startOdaThread();
                    doPreExecuteToAddPlan();
                    this.viewModel.getNetworkStateLiveData().removeObservers(this);
                }
                break;
            case 10002:
                if (SuwEsimActivationType.isAnyActive()) {
                    onWifiActivityResult(resultCode);
                } else if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "onActivityResult : choose mobile plan is shown after wifi is conencted");
                    if (isNetworkDisconnected(getContext())) {
                        showBootstrapFailDialog(getContext());
                    } else {
                        EsimAddProgressState.NOT_FOUND.saveState();
                    }
                }
                break;
            case 10003:
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "onActivityResult : choose mobile plan is shown after wifi is conencted");
                    // Still disconnected shows the no-network dialog again; connected starts over
                    // from UNKNOWN and stops network observation.
                    if (isNetworkDisconnected(getContext())) {
                        showNoNetworkDialog(getContext());
                    } else {
                        startOdaThread();
                        EsimAddProgressState.UNKNOWN.saveState();
                        doPreExecuteToAddPlan();
                        this.viewModel.getNetworkStateLiveData().removeObservers(this);
                    }
                }
                break;
            case 7000:
                if (resultCode == Activity.RESULT_OK) {
                    // Selection 1002 ends through finishWithResultOrFallback and returns without
                    // changing the auth flag.
                    if (data.getIntExtra("selection", 0) == 1002) {
                        finishWithResultOrFallback();
                        return;
                    }
                    String redirectUrl = data.getStringExtra("url");
                    String code = data.getStringExtra("code");
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "redirectUrl = %s , code = %s", LogUtils.logSafe(redirectUrl), LogUtils.logSafe(code));
                    // Only the redirect URL goes into message 6041; the code is only logged.
                    getOdaManager().obtainMessage(6041, redirectUrl).sendToTarget();
                    getOdaManager().setAuthInProgress(true);
                    break;
                }
                // Any result other than OK clears the auth flag.
                getOdaManager().setAuthInProgress(false);
                break;
            case 7001:
                if (resultCode == Activity.RESULT_OK) {
                    int selection = data.getIntExtra("selection", 0);
                    int serviceStatus = data.getIntExtra("serviceStatus", 0);
                    String profileIccid = data.getStringExtra("profileIccid");
                    String profileSmdpAddress = data.getStringExtra("profileSmdpAddress");
                    String profileActivationCode = data.getStringExtra("profileActivationCode");
                    String imei = data.getStringExtra("imei");
                    boolean odsa = data.getBooleanExtra("isOdsa", false);
                    LogUtils.logInfo("NU.EsimAddPlanFragment", "selection : " + selection + " / serviceStatus : " + serviceStatus + " / profileIccid : " + LogUtils.logSafe(profileIccid) + " / profileSmdpAddress : " + LogUtils.logSafe(profileSmdpAddress) + " / profileActivationCode : " + LogUtils.logSafe(profileActivationCode) + " / imei : " + LogUtils.logSafe(imei) + " / isOdsa : " + odsa);
                    // The download decision below runs for every selection except 1002, which
                    // finishes the request and the flow here and leaves the switch.
                    if (selection == 1002) {
                        getOdaServiceManager().getServiceHelper().finishRequest();
                        finishWithResultOrFallback();
                        getOdaManager().setAuthInProgress(false);
                        break;
                    } else if (selection == 1003) {
                        getOdaManager().sendEmptyMessage(9002);
                    } else if (selection == 1001) {
                        Message message = getOdaManager().obtainMessage(9003);
                        Bundle bundle = new Bundle();
                        bundle.putString("iccid", profileIccid);
                        bundle.putString("imei", imei);
                        message.setData(bundle);
                        message.sendToTarget();
                    }
                    if (selection == 1004) {
                        getOdaManager().sendEmptyMessage(9002);
                    }
                    String profileSource = OdaUtils.resolveProfileSource(profileActivationCode, profileSmdpAddress);
                    // Selection 2 or status 9 checks the transfer and then downloads; selections 1
                    // and 1000 download when a source resolves; any other selection finishes.
                    // Example: selection 1003 with status 0 sends 9002 and then finishes.
                    if (selection == 2 || serviceStatus == 9) {
                        getOdaServiceManager().getServiceHelper().checkTransferComplete(ready -> onOdaPlanSelected(profileSource, ready));
                    } else if ((selection != 1 || serviceStatus == 9) && selection != 1000) {
                        getOdaServiceManager().getServiceHelper().finishRequest();
                        finishWithResultOrFallback();
                    } else if (!profileSource.isEmpty()) {
                        onStartEsimDownload(profileSource);
                    } else {
                        getOdaServiceManager().getServiceHelper().finishRequest();
                        finishWithResultOrFallback();
                    }
                } else {
                    // Any result other than OK ends the ODA request and the flow.
                    getOdaServiceManager().getServiceHelper().finishRequest();
                    finishWithResultOrFallback();
                }
                getOdaManager().setAuthInProgress(false);
                break;
            default:
                break;
        }
    }

    public final void finishWithResultOrFallback() {
        // Unpark subscriptions stay on screen in NOT_FOUND; others finish only when the eSIM
        // feature is off, with RESULT_OK in the setup wizard, else through finishAddMobilePlan.
        // With the feature on, nothing happens here.
        if (OdaServiceManager.getInstance().getHandler().getSubscriptionType() == SubscriptionType.UNPARK_SUBSCRIPTION) {
            EsimAddProgressState.NOT_FOUND.saveState();
        } else if (!EsimUtils.isEsimFeatureEnabled()) {
            if (SuwEsimActivationType.isAnyActive()) {
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().finish();
                return;
            }
            finishAddMobilePlan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onPause");
        // Runs after super.onPause, so isResumed is false and updateNavigationBar re-enables the
        // back key while the screen is away.
        updateNavigationBar(EsimAddProgressState.getCurrent());
        if (this.isBleMode) {
            // BLE is stopped when paused and the connection state is remembered so onResume can
            // restart it.
            if (this.bleManager.isConnected()) {
                this.wasBleConnected = true;
                this.bleManager.stop();
            } else {
                this.wasBleConnected = false;
            }
        }
        // As task root the task is left out of recents, except while registering.
        if (getActivity() != null && getActivity().isTaskRoot()) {
            SimUtils.excludeTaskFromRecents(!EsimAddProgressState.REGISTERING.isCurrent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance again as the ODA view, since the handler is shared.
        if (OdaServiceManager.getInstance().getHandler() != null) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "startOdaService, set activity result handler");
            OdaServiceManager.getInstance().getHandler().setOdaView(this);
        }
        if (this.isBleMode && this.wasBleConnected) {
            this.bleManager.start(getContext(), "EsimAddPlanFragment");
        }
        // With a QR-scanner-only request, every resume finishes the flow with success; onCreate
        // opened the scanner for this request.
        if (EsimAddIntentBuilder.ActivationRequest.SUPPORT_QR_SCANNER_ONLY.matches(getIntentExtras())) {
            LogUtils.logInfo("NU.EsimAddPlanFragment", "onResume, support qr scanner only");
            finishAddMobilePlan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isBleMode) {
            this.bleManager.stop();
        }
        // With bootstrap support, any pending bootstrap timeout is cancelled and the progress
        // dialog closed.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap) {
            BootstrapManager.getInstance().cancelTimeout();
            dismissProgress();
        }
        // Releases the shared ODA service manager and resets quick setup state as the fragment
        // goes away.
        getOdaServiceManager().release();
        new QuickSetupHelper().reset();
        LogUtils.logInfo("NU.EsimAddPlanFragment", "onDestroy(), from LUI ? %s", Boolean.valueOf(EsimAddIntentBuilder.StartPoint.LUI.matches(getIntentExtras())));
    }
}
