/*
 * Shows one ODA eSIM-add menu entry and uses its preference key to decide which entry it is, when
 * it is visible and what a click does. Visibility is set by updatePreference. It branches first on
 * whether a setup-wizard activation type is active, then on the key, and it reruns from saveState,
 * onUpdate and the observers attachNotifier registers on the shared EsimAddViewModel and the
 * current network lock. Enabled state comes from isPreferenceEnabled, which needs a network (or a
 * bootstrap network) and no delayed profile download. A click can open a dual-SIM dialog, bind the
 * ODA service and hand it the binder, show a Wi-Fi-required dialog, ask for confirmation, or fall
 * through to the default preference click.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import app.analytics.SamsungAnalyticsLog;
import app.awaiter.NavigationKeys;
import app.awaiter.BelraLiaUiUtils;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.OnUpdateListener;
import app.callback.StateSaver;
import app.callback.StatusView;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.esim.gmstransfer.GmsNumberTransfer;
import app.log.LogUtils;
import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaProviderHelper;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;
import app.sim.dialog.DialogBuilderFactory;
import app.sim.dialog.PromptDialog;
import app.sim.dialog.QuickSetupHelper;
import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkLock;
import app.sim2.SuwEsimActivationType;
import app.sim4.SimCardManagerUtils2;
import app.simcard.ColorResources;
import app.simcard.StringRes;
import app.util2.PackageUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.oda.lib.message.data.SubscriptionType;

public class OdaMenuPreference extends Preference implements StatusView.ViewBinder, Finishable,
        OnUpdateListener, LifecycleNotifier, StateSaver {
    private static final String TAG = "NU.OdaMenuPreference";

    /**
     * Held for string, color and dialog lookups; every key check in this class goes through
     * getKey(), not this context.
     */
    public final Context context;
    /**
     * Obtained with the base activity as owner, so every preference on the same activity gets the
     * same view model instance; getBaseActivity must succeed during construction.
     */
    public final EsimAddViewModel viewModel;

    /**
     * Null until the first onBindViewHolder; performClick passes it to the dual-SIM dialog
     * builder.
     */
    public View view;
    /**
     * May stay null if bind is never called, which is why performClick checks it before hiding.
     */
    public StatusView listener;

    /**
     * Set only on the dual-SIM path, through setAlertDialog before the dialog is shown, so
     * onDialogClicked finds it already assigned.
     */
    public AlertDialog dialog;

    public OdaMenuPreference(Context context) {
        super(context);
        this.context = context;
        this.viewModel = new ViewModelProvider(getBaseActivity()).get(EsimAddViewModel.class);
    }

    @Override
    public void bind(StatusView listener) {
        this.listener = listener;
    }

    @Override
    public void finish() {
        // Re-reads connectivity and the delayed-download flag so the enabled state matches the
        // current conditions when finish runs.
        setEnabled(isPreferenceEnabled());
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider ownerProvider) {
        LifecycleOwner lifecycleOwner = ownerProvider.getLifecycleOwner();

        // Any network state emission only recomputes enabled state; the emitted value itself is
        // ignored.
        viewModel.getNetworkStateLiveData().observe(lifecycleOwner, this::refreshEnabledOnState);

        // The ODA-complete observer is registered only in the setup wizard with ODA supported, so
        // elsewhere ODA completion does not trigger a visibility refresh.
        if (SuwEsimActivationType.isAnyActive() && OdaUtils.isOdaSupported()) {
            viewModel.getOdaCompleteLiveData().observe(lifecycleOwner, this::onPreferenceUpdateRequested);
        }

        viewModel.getEsimState().observe(lifecycleOwner, this::onRegistrationStateChanged);
        // The emitted integer is ignored; any change recomputes enabled state.
        viewModel.getSim2State().observe(lifecycleOwner, this::onEnabledValueChanged);

        // The unpark keys depend on EsimNetworkLock.LOCKED, so a lock change must rerun
        // visibility.
        EsimNetworkLock.observeCurrent().observe(lifecycleOwner, this::onNetworkLockChanged);
    }

    @Override
    public void saveState(Bundle outState) {
        LogUtils.logInfo(TAG, "onAttachedToParent()");
        // For the setup old-plan keys, peer and transfer info is refreshed first.
        // updatePreference, which runs next, reads QuickSetupHelper pairing state for these keys.
        if (OdaUtils.isOdaSupported() && (BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey()) ||
            BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(getKey()))) {
            new QuickSetupHelper().updateOneUiVersion(this);
            new QuickSetupHelper().fetchPeerWifiDirectMacAddress(this);
            GmsNumberTransfer.updateEsimTransferAvailable(getContext());
        }
        updatePreference();
        // Runs after updatePreference; the unpark title is formatted with the carrier name string,
        // and other keys keep their existing title.
        if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(getKey()) ||
                BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(getKey())) {
            setTitle(context.getString(StringRes.unpark_plan_title,
                    context.getString(StringRes.unpark_carrier_name)));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        // The title color is reapplied on every bind, and alpha 0.4 dims the title whenever
        // isPreferenceEnabled is false at bind time.
        titleView.setTextColor(context.getColor(ColorResources.preference_title_text));
        holder.itemView.findViewById(android.R.id.title).setAlpha(isPreferenceEnabled() ? 1.0f : 0.4f);
        super.onBindViewHolder(holder);
        // Kept so performClick can pass the current row view to the dual-SIM dialog.
        view = holder.itemView;
    }

    @Override
    public void performClick(View view) {
        LogUtils.logInfo(TAG, "performClick, key : %s", getKey());
        // Logged before any branch, so every click is counted even when a dialog later stops it.
        reportClickCode(getKey());
        // While an EID read or an add is in progress, the status view is hidden before the click
        // is handled.
        if (EsimAddProgressState.isEidOrInProgress() && listener != null) {
            listener.hide();
        }
        // A dual-SIM check wins over every key branch; the returned optional dialog is stored in
        // the dialog field and then shown, and nothing happens if it is empty.
        if (SimUtils.isDualSimActive()) {
            DialogBuilderFactory.createEsimAdd(getKey())
                .show(getContext(), this.view, this::onDialogButtonClicked)
                .map(this::setAlertDialog)
                .ifPresent(Dialog::show);
        } else if (BelraLiaUiUtils.isLocked() && (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey()) ||
            BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey()))) {
            LogUtils.logInfo(TAG, "performClick, current is EsimNetworkLock.LOCKED. so direct go to homepage ");
            // init must come before bindService. When the binder arrives, it is handed to the ODA
            // handler as message 6072.
            getEsimManagerController().init(getBaseActivity());
            getEsimManagerController().bindService(this::sendBinderMessage);
        } else if ((BelraLiaKey.SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(getKey())) ||
                (BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(getKey()))) {
            LogUtils.logInfo(TAG, "performClick, current is UnPark menu of AT&T");
            getEsimManagerController().init(getBaseActivity());
            // Set before bindService so the subscription type is already in place when the binder
            // message reaches the handler.
            getEsimManager().setSubscriptionType(SubscriptionType.UNPARK_SUBSCRIPTION);
            getEsimManagerController().bindService(this::sendBinderMessageUnpark);
        } else if (BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(getKey()) && !TuiUtilFeature.INSTANCE.isWifiNetworkConnected()) {
            QuickSetupHelper h = new QuickSetupHelper();
            // Paired with a source that is not the manufacturer vendor means a Wi-Fi dialog; any
            // other pairing state takes the normal click without Wi-Fi.
            if (h.isQuickSetupPaired() && !h.isSourceManufacturerVendor()) {
                getEsimManagerController().getServiceHelper().showGmsNumberTransferWifiDialog(
                        context.getResources().getString(StringRes.wifi_required_title),
                        context.getResources().getString(StringRes.wifi_required_message),
                        OdaMenuPreference::showSuwGmsWifiDialogCanceled);
            } else {
                super.performClick(view);
            }
        } else if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey()) ||
            BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey())) {
            // For old-plan keys, the default click and its analytics event run only after OK in
            // the confirmation dialog; Cancel goes to onCancelDialogClicked.
            showConfirmDialog((dialog, which) -> {
                super.performClick(view);
                SamsungAnalyticsLog.logEvent("1012", "8206");
            });
        } else {
            super.performClick(view);
        }
    }

    /**
     * Log-only callback for the Wi-Fi dialog; the boolean argument is not read.
     */
    public static void showSuwGmsWifiDialogCanceled(boolean e) {
        LogUtils.logInfo(TAG, "showSuwGmsNumberTransferWifiRequireDialog canceled");
    }

    @Override
    public void onUpdate() {
        updatePreference();
    }

    /**
     * Only visibility changes here, and keys that match no branch keep their current visibility.
     * Example: a SUW old-plan key, paired under OneUI 5.0 with a manufacturer-vendor source, is
     * visible only if legacy transfer is supported; with any other source it is hidden.
     */
    public final void updatePreference() {
        LogUtils.logInfo(TAG, "updatePreference() key = %s", getKey());
        OdaPrefUtil odaPrefUtil = OdaPrefUtil.getInstance(getContext());

        if (SuwEsimActivationType.isAnyActive()) {
            // Once "not now" was chosen for Wi-Fi, every key in the setup wizard is hidden, ahead
            // of all per-key rules.
            if (viewModel.isNotNowClickedForWifi()) {
                setVisible(false);
            } else if (BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name().equals(getKey())) {
                // The numeric argument selects which ODA menu support flag OdaPrefUtil reports.
                setVisible(odaPrefUtil.isOdaMenuSupported(1));
            } else if ((BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey()))) {
                QuickSetupHelper quickSetupHelper = new QuickSetupHelper();
                if (quickSetupHelper.getPairedState() == QuickSetupHelper.PairedState.PAIRED_UNDER_ONEUI5_0) {
                    if (quickSetupHelper.isSourceManufacturerVendor()) {
                        setVisible(OdaUtils.isLegacyTransferSupported());
                    } else {
                        setVisible(false);
                    }
                } else {
                    // With any paired state other than PAIRED_UNDER_ONEUI5_0, the generic old-plan
                    // rule from isOldPlanVisible applies.
                    setVisible(isOldPlanVisible());
                }
            } else if ((BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(getKey()))) {
                QuickSetupHelper quickSetupHelper = new QuickSetupHelper();
                // The paired state is read from a separate helper instance; the vendor check below
                // uses quickSetupHelper.
                QuickSetupHelper.PairedState pairedState = new QuickSetupHelper().getPairedState();
                LogUtils.logInfo(TAG, "QuickSetupHelper deviceInfo %s", pairedState);
                // Under the VZW activation type, pairing is ignored and only D2D receive support
                // matters.
                if (SuwEsimActivationType.VZW.isCurrent()) {
                    setVisible(OdaUtils.isD2dRecvSupported());
                } else if (pairedState == QuickSetupHelper.PairedState.PAIRED_UNDER_ONEUI5_0) {
                    if (quickSetupHelper.isSourceManufacturerVendor()) {
                        setVisible(false);
                    } else {
                        setVisible(true);
                    }
                } else {
                    setVisible(OdaUtils.isD2dRecvSupported());
                }
            } else if ((BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN.name().equals(getKey()))) {
                // The recover entry needs both menu flag 8 and the TMO operator.
                setVisible(odaPrefUtil.isOdaMenuSupported(8) && SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator());
            } else if ((BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(getKey()))) {
                // In the setup wizard the unpark entry also needs the unpark policy; outside it
                // (below), being locked alone is enough.
                setVisible(EsimNetworkLock.LOCKED.isCurrent() && OdaUtils.isOdaUnParkPolicy());
            }
        } else {
            if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(getKey())) {
                setVisible(isOldPlanVisible());
            } else if ((BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(getKey()))) {
                setVisible(OdaUtils.isD2dRecvSupported());
            } else if ((BelraLiaKey.SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(getKey()))) {
                setVisible(EsimNetworkLock.LOCKED.isCurrent());
            }
        }
    }

    private void sendBinderMessageUnpark(IBinder iBinder) {
        // Both binder senders post the same message code with the binder as the object; the unpark
        // path differs only by the subscription type set before binding.
        getEsimManager().obtainMessage(6072, iBinder).sendToTarget();
    }

    private void sendBinderMessage(IBinder iBinder) {
        getEsimManager().obtainMessage(6072, iBinder).sendToTarget();
    }

    private void refreshEnabledOnState(EsimAddViewModel.NetworkState s) {
        setEnabled(isPreferenceEnabled());
    }

    private void onPreferenceUpdateRequested(Boolean complete) {
        updatePreference();
    }

    private void onRegistrationStateChanged(EsimAddProgressState esimAddProgressState) {
        // REGISTERING emissions are skipped, so visibility is not recomputed during registration;
        // every other state reruns it.
        if(esimAddProgressState != EsimAddProgressState.REGISTERING) {
            updatePreference();
        }
    }

    private void onEnabledValueChanged(Integer integer) {
        setEnabled(isPreferenceEnabled());
    }

    private void onNetworkLockChanged(EsimNetworkLock networkLock) {
        updatePreference();
    }

    /**
     * The normal and SUW variants of each key share one code, and both D2D keys share the old-plan
     * code. A key matching none of them logs an empty code. The first argument is the current eSIM
     * status code.
     */
    public final void reportClickCode(String key) {
        String code;
        if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name().equals(key) ||
                BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name().equals(key)) {
            code = "1036";
        } else if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(key) ||
                BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name().equals(key) ||
                BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(key) ||
                BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name().equals(key)) {
            code = "1044";
        } else if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN.name().equals(key) ||
                BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN.name().equals(key)) {
            code = "1048";
        } else if (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(key) ||
                BelraLiaKey.SUW_SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name().equals(key)) {
            code = "8213";
        } else {
            code = "";
        }
        SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCode(), code);
    }

    public final AppCompatActivity getBaseActivity() {
        // Requires the preference context to be a ContextWrapper whose base context is an
        // AppCompatActivity; anything else throws ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public final OdaEventHandler getEsimManager() {
        // The handler and the controller both come from the same OdaServiceManager singleton.
        return OdaServiceManager.getInstance().getHandler();
    }

    public final OdaServiceManager getEsimManagerController() {
        return OdaServiceManager.getInstance();
    }

    public final boolean isPreferenceEnabled() {
        // A missing flag defaults to false, so the flag only disables the entry when the provider
        // reports it as true.
        boolean isDelayedDownloadProfileState = (boolean) OdaProviderHelper.getInstance(getContext()).getProviderBooleanMap()
                .getOrDefault("IS_DELAYED_DOWNLOAD_PROFILE_STATE", false);
        LogUtils.logInfo(TAG, "isEnablePreference : isDelayedDownloadProfileState : %s", isDelayedDownloadProfileState);
        // On a bootstrap network, connectivity is not checked. Example: bootstrap supported,
        // bootstrap network, no connection, flag false gives enabled; the same without bootstrap
        // gives disabled.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo(TAG, "isEnablePreference : enabled because of enabled bootstrap");
            return !isDelayedDownloadProfileState;
        }

        return TuiUtilFeature.isNetworkConnected(context) && !isDelayedDownloadProfileState;
    }

    public final boolean isOldPlanVisible() {
        // Legacy transfer support is required. Example: D2D receive supported and send-only not
        // supported gives hidden; D2D receive unsupported with legacy transfer gives visible.
        return (!OdaUtils.isD2dRecvSupported() || OdaUtils.isD2dSendOnlySupported()) && OdaUtils.isLegacyTransferSupported();
    }

    /**
     * Logs the cancel event and dismisses; the button index is not read.
     */
    public static void onCancelDialogClicked(DialogInterface dialog, int whichButton) {
        SamsungAnalyticsLog.logEvent("1012", "8205");
        dialog.dismiss();
    }

    private void onDialogButtonClicked(PromptDialog.Action whichButton) {
        onDialogClicked(whichButton);
    }

    private AlertDialog setAlertDialog(AlertDialog alertDialog) {
        this.dialog = alertDialog;
        return dialog;
    }

    public final void onDialogClicked(PromptDialog.Action whichButton) {
        LogUtils.logInfo(TAG,"onDialogClicked: whichButton = %s", whichButton);
        // GO_TO_SIM_LIST also reopens the SIM card activity on the eSIM list; every other action
        // only dismisses.
        switch(whichButton) {
            case GO_TO_SIM_LIST:
                dialog.dismiss();
                finishAndRestartActivity();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    public final void finishAndRestartActivity() {
        LogUtils.logInfo(TAG,"finishAndRestartActivity() restart activity");
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
        intent.putExtra(NavigationKeys.NEED_ROLLBACK, false);
        intent.putExtra(NavigationKeys.OPEN_FRAG_ESIMLIST_FROM_INITIAL, true);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity forward and
        // clears activities above it, instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    public final void showConfirmDialog(DialogInterface.OnClickListener onClickListener) {
        SamsungAnalyticsLog.logViewFlow("1012");
        // The message depends on whether the app context is a tablet; the dialog can be dismissed
        // without either button, in which case neither listener runs.
        int dialogText = PackageUtil.isTablet(AppContext.get()) ?
                StringRes.old_plan_confirm_message_tablet : StringRes.old_plan_confirm_message_phone;
        new AlertDialog.Builder(context)
                .setMessage(dialogText)
                .setCancelable(true)
                .setPositiveButton(context.getText(StringRes.ok), onClickListener)
                .setNegativeButton(context.getText(StringRes.cancel), (dialog, which) -> {
                    OdaMenuPreference.onCancelDialogClicked(dialog, which);
                })
                .create().show();
    }
}
