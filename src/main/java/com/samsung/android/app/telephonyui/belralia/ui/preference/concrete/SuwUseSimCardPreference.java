/*
 * Shows a setup row only while the TMO activation type is current, SIM bootstrap is unsupported
 * and no network is connected. That visibility is checked again in finish() and whenever the
 * EsimAddViewModel eSIM state emits, once attachNotifier has subscribed. A click logs an analytics
 * event. It then either shows one of two informational dialogs and hides the bound StatusView, or
 * sets RESULT_OK on the hosting activity and finishes it. The click listener is only installed in
 * finish(), so the row does nothing on click until then.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.StatusView;

import app.simcard.StringRes;

import app.util2.PackageUtil;

import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkLock;
import app.sim2.SuwEsimActivationType;

import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.sim4.SimCardManagerUtils2;

import app.analytics.SamsungAnalyticsLog;

import app.log.LogUtils;

import app.context.AppContext;

public class SuwUseSimCardPreference extends Preference implements Finishable, StatusView.ViewBinder, LifecycleNotifier {

    private static final String TAG = "NU.SuwUseSimCardPreference";

    /**
     * Analytics ids; each *_SHOW value is the screen id for its dialog's view-flow log and is
     * passed again with the matching agree event.
     */
    private static final String EVENT_TRANS = "8219";
    private static final String EVENT_FIRST_CONFIRM_SHOW = "830";
    private static final String EVENT_FIRST_CONFIRM_AGREE = "8120";
    private static final String EVENT_SECOND_CONFIRM_SHOW = "831";
    private static final String EVENT_SECOND_CONFIRM_AGREE = "8121";

    /**
     * Set through bind(); it stays null until then, which notifyCallback checks.
     */
    public StatusView callback;

    public SuwUseSimCardPreference(Context context) {
        super(context);
    }

    private void onEsimStateChanged(EsimAddProgressState state) {
        updatePreference();
    }

    @Override
    public void bind(StatusView callback) {
        this.callback = callback;
    }

    /**
     * Unwraps one level of ContextWrapper to reach the hosting activity; both casts require the
     * preference's context to be a wrapper around an AppCompatActivity.
     */
    public final AppCompatActivity getActivity() {
        return (AppCompatActivity) (((ContextWrapper) getContext()).getBaseContext());
    }

    /**
     * All three conditions must hold: with TMO current and no bootstrap support, a connected
     * network still returns false and hides the row.
     */
    public final boolean isSuwUseSimCardSupported() {
        return SuwEsimActivationType.TMO.isCurrent()
                && !TuiFunctionFeature.INSTANCE.supportSimBootstrap
                && !TuiUtilFeature.isNetworkConnected(AppContext.getContext());
    }

    /**
     * True when the operator is XAU or the eSIM network lock is LOCKED, unless isTmbGroupIdSim(0)
     * is true, which clears the block in either case.
     */
    public final boolean isSimCardSwitchBlocked() {
        return (SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator() || EsimNetworkLock.LOCKED.isCurrent())
                && !TuiUtilFeature.isTmbGroupIdSim(0);
    }

    /**
     * Positive-button handler; it only dismisses and records the agree event, so the click flow
     * goes no further.
     */
    public static void onFirstDialogConfirm(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        SamsungAnalyticsLog.logEvent(EVENT_FIRST_CONFIRM_SHOW, EVENT_FIRST_CONFIRM_AGREE);
    }

    public final void showFirstConfirmDialog() {
        SamsungAnalyticsLog.logViewFlow(EVENT_FIRST_CONFIRM_SHOW);
        // Built on getContext(), so the dialog belongs to the same activity that getActivity()
        // finishes on the other path.
        new AlertDialog.Builder(getContext())
                .setTitle(StringRes.suw_first_confirm_title)
                .setMessage(StringRes.suw_first_confirm_message)
                .setPositiveButton(StringRes.ok, SuwUseSimCardPreference::onFirstDialogConfirm)
                .show();
    }

    public static void onSecondDialogConfirm(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        SamsungAnalyticsLog.logEvent(EVENT_SECOND_CONFIRM_SHOW, EVENT_SECOND_CONFIRM_AGREE);
    }

    public final void showSecondConfirmDialog() {
        SamsungAnalyticsLog.logViewFlow(EVENT_SECOND_CONFIRM_SHOW);
        // The message variant is chosen by PackageUtil.isTablet; title and button are the same on
        // both.
        new AlertDialog.Builder(getContext())
                .setTitle(StringRes.suw_second_confirm_title)
                .setMessage(PackageUtil.isTablet(getContext()) ? StringRes.suw_second_confirm_message_tablet : StringRes.suw_second_confirm_message)
                .setPositiveButton(StringRes.ok, SuwUseSimCardPreference::onSecondDialogConfirm)
                .show();
    }

    /**
     * Called right after a dialog is shown; without a prior bind() it does nothing.
     */
    public final void notifyCallback() {
        if (callback != null) {
            callback.hide();
        }
    }

    /**
     * Can also hide the row again, e.g. once a network connection appears while the screen is
     * open.
     */
    public final void updatePreference() {
        boolean suwUseSimCardSupported = isSuwUseSimCardSupported();
        LogUtils.debug(TAG, "updatePreference, isSuwUseSimCardSupported : %s", suwUseSimCardSupported);
        setVisible(suwUseSimCardSupported);
    }

    @Override
    public void finish() {
        LogUtils.debug(TAG, "onFragmentResume");
        setOnPreferenceClickListener(this::onPreferenceClick);
        updatePreference();
    }

    @Override
    public void attachNotifier(NotifierOwnerProvider provider) {
        // The view model is scoped to the activity, so its state is shared with other users of
        // that activity, while the observation follows the provider's lifecycle owner.
        new ViewModelProvider(getActivity())
                .get(EsimAddViewModel.class)
                .getEsimState()
                .observe(provider.getLifecycleOwner(), this::onEsimStateChanged);
    }

    public final boolean onPreferenceClick(Preference preference) {
        // The current eSIM status code is logged as the first argument on every click, before any
        // branch is taken.
        SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCode(), EVENT_TRANS);
        // Without a SIM or with a locked TMO device a dialog is shown; otherwise setup continues with RESULT_OK
        if (!SimUtils.isSimCardInserted(0)) {
            showSecondConfirmDialog();
            notifyCallback();
        } else if (SuwEsimActivationType.TMO.isCurrent() && isSimCardSwitchBlocked()) {
            showFirstConfirmDialog();
            notifyCallback();
        } else if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        }
        // True tells the preference framework the click was consumed.
        return true;
    }
}
