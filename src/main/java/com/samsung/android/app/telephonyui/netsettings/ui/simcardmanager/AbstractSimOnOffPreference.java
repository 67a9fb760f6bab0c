/*
 * Drives a two-state preference that turns an eSIM profile on or off. Every toggle attempt goes
 * through onPreferenceChange, which always vetoes the immediate change and screens out blocked or
 * PPR1 cases with dialogs. Otherwise it asks for confirmation. On confirm, the new value is
 * written to the settings store, and the checked state changes only from the store's success
 * callback. Between the write and its result, progress is kept in a static flag shared by all
 * instances and guarded by a 30-second timeout. Subclasses react through onProgressShow and
 * onProgressDismiss, and a receiver registered on resume and removed on pause can end progress or
 * close the host activity.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaCommand;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.profile.EsimManager;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.profile.EsimProfile;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.status.EsimBlockStatus;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.callback.PreferenceCallbacks;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.callback.PreferenceListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.callback.PreferenceChangeListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.callback.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.PreferenceUtils;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.SimStateTask;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimDialogs;
import com.samsung.android.app.telephonyui.utils.analytics.MetricsLogger;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.app.telephonyui.utils.timer.TimerScheduler;

import java.util.ArrayList;

/**
 * Abstract preference which can turn a sim profile on/off.
 */

public abstract class AbstractSimOnOffPreference extends TwoStatePreference implements PreferenceCallbacks.ProgressCallbacks,
        PreferenceListener, PreferenceChangeListener, FragmentLifecycleAware {
    private static final String TAG = "NU.AbstractSimOnOffPreference";

    private PreferenceCallbacks callback;

    /**
     * Id of the pending 30-second timeout task; -1 means none is scheduled.
     */
    private int timeoutTaskId = -1;
    /**
     * Static, so the progress state set by one instance is seen by every instance of this class
     * and its subclasses.
     */
    protected static boolean progressShowing;
    private boolean finishPending;
    private View boundView;
    /**
     * Holds the persisted on/off value for this preference's key, and receives the write once the
     * user confirms.
     */
    protected final BelraLiaStore settingsStore;
    private AlertDialog progressDialog;

    public AbstractSimOnOffPreference(Context context) {
        super(context);
        this.settingsStore = BelraLiaManager.getInstance().getStore();

        // Routes every toggle attempt through the private handler below; its false result keeps
        // the widget from flipping on its own.
        setOnPreferenceChangeListener((preference, newValue) -> {
            return onPreferenceChange(preference, newValue);
        });
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        boundView = holder.itemView;
        // Deferred with post, so the checked state is refreshed from the store after the current
        // binding pass has run.
        boundView.post(() -> {
            refreshChecked();
        });
    }

    private void refreshChecked() {
        // A missing key reads as false (off).
        setChecked(settingsStore.getBoolean(getKey(), false));
    }

    /**
     * On a failed write only the progress ends; the checked state stays as it was, since it was
     * never flipped.
     */
    private void onCommandError(BelraLiaCommandException e) {
        Logger.log(TAG, "onError : error = %s, isEnabled = %s", e, settingsStore.getBoolean(getKey(), false));
        dismissProgressDialog();
    }

    private void onSimOnOffComplete(boolean isEnabled) {
        Logger.log(TAG, "onSimOnOffComplete : isEnabled = %s", isEnabled);
        // Within the toggle flow, the checked state changes here and only after the store reports
        // success.
        setChecked(isEnabled);
        dismissProgressDialog();
    }

    @Override
    public boolean isChecked() {
        // The second-switch key maps to profile index 1 and any other key to index 0. When that
        // profile exists, its enabled flag goes straight into mChecked, so the widget shows the
        // live profile state rather than the stored value. With no profile, the previous mChecked
        // stays.
        EsimProfile profileItem = EsimManager.getInstance(getContext())
                .getProfile(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_MASTER_SWITCH.name().equals(getKey()) ? 1 : 0);
        if (profileItem != null) {
            mChecked = profileItem.isEnabled();
        }
        return super.isChecked();
    }

    private boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.log(TAG, "onPreferenceChange, key : %s, newValue : %s", getKey(), newValue);

        // The cast expects a Boolean, as a two-state preference supplies.
        final boolean isEnabled = (boolean) newValue;
        MetricsLogger.insertLog("CONN310", "CONN3100", isEnabled ? 1L : 2L);
        int getEsimCount = EsimManager.getInstance(getContext()).getProfileCount();
        String deactiveSim = "";
        EsimProfile profileItem = EsimManager.getInstance(getContext())
                .getProfile(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_MASTER_SWITCH.name().equals(getKey()) ? 1 : 0);
        if (profileItem == null) {
            Logger.log(TAG, "onPreferenceChange : profileItem is null !!");
            return false;
        }
        // Example: profiles A (type PPR1) and B. Turning B on builds deactiveSim as "A, B", and
        // since A is PPR1 and is not B, this flag is set, so the reset dialog replaces the
        // confirmation.
        boolean ppr1DeactiveFound = false;
        // With more than one profile, every profile's name is joined with ", ", including the one
        // being toggled; otherwise only the target's name is used.
        if (getEsimCount > 1) {
            ArrayList<EsimProfile> EsimProfiles = EsimManager.getInstance(getContext()).getProfiles();

            for (int i = 0; i < EsimProfiles.size(); i++) {
                EsimProfile EsimProfile = EsimProfiles.get(i);

                if (deactiveSim.equals("")) {
                    deactiveSim = EsimProfile.getName();
                } else {
                    deactiveSim += ", " + EsimProfile.getName();
                }

                // Only when turning on does another profile of type PPR1 set the flag.
                if (isEnabled && !profileItem.getId().equals(EsimProfile.getId())) {
                    if (PreferenceUtils.getSimType(EsimProfile.getTypeValue()) == PreferenceUtils.SimType.PPR1) {
                        ppr1DeactiveFound = true;
                    }
                }
            }
        } else {
            deactiveSim = profileItem.getName();
        }

        // A PPR1 target that is currently enabled sets the flag whatever value was requested.
        if (PreferenceUtils.getSimType(profileItem.getTypeValue()) == PreferenceUtils.SimType.PPR1
                && profileItem.isEnabled()) {
            ppr1DeactiveFound = true;
        }

        if (ppr1DeactiveFound) {

            // Two resource strings are joined with a newline, and the checkbox text embeds
            // deactiveSim.
            String disableSubTitle = getContext().getResources().getString(
                    R.string.nu_reset_dialog_message_when_one_item_off_fail);
            disableSubTitle += "\n" + getContext().getResources().getString(
                    R.string.nu_additional_charge_when_adding_mobile_plan);

            String skipSafetyWarningMessage = getContext().getResources().getString(R.string.nu_reset_dialog_checkbox_message, deactiveSim);
            PreferenceUtils.showResetDialog(getContext(), disableSubTitle, skipSafetyWarningMessage);
            return false;
        }

        // Each block check applies only when the target profile is currently off, and each one
        // shows its own UI and vetoes the change.
        if (profileItem.getBlockStatus() == EsimBlockStatus.BLOCK_STATUES.getValue() && !profileItem.isEnabled()) {
            final SimStateTask simstateTask = new SimStateTask(getHostActivity(),
                    2, false);
            simstateTask.execute();
            return false;
        }

        // A single-button alert whose OK only dismisses it.
        if (profileItem.getBlockStatus() == EsimBlockStatus.ONE_NUMBER_BLOCK_STATUS.getValue() && !profileItem.isEnabled()) {
            EsimDialogs.showAlertDialog(getContext(),
                    getContext().getResources().getString(
                            R.string.nu_can_not_enable_mobile_plan),
                    getContext().getResources().getString(
                            R.string.nu_can_not_enable_mobile_plan_message),
                    null, getContext().getResources().getString(R.string.nu_ok_button),
                    false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        }

        if (profileItem.getBlockStatus() == EsimBlockStatus.EE_BLOCK_STATUES.getValue() && !profileItem.isEnabled()) {
            final SimStateTask simstateTask = new SimStateTask(getHostActivity(),
                    3, false);
            simstateTask.execute();
            return false;
        }

        // Shared by both buttons of the confirm dialog. Positive starts progress before the write,
        // then ends it through onSimOnOffResult on success or onCommandError on failure. Negative
        // only cancels, leaving the state unchanged.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Logger.log(TAG, "onPreferenceChange : BUTTON_POSITIVE");
                showProgressDialog();
                settingsStore.setBoolean(getKey(), isEnabled)
                        .onSuccess((BelraLiaCommand.SuccessCallback<Boolean>) result -> onSimOnOffResult(isEnabled, result))
                        .onError((BelraLiaCommand.ErrorCallback) e -> onCommandError(e));
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            }
        };

        String message;
        if (isEnabled) {
            message = getContext().getResources().getString(
                    R.string.nu_profile_on, profileItem.getDisplayName());
        } else {
            message = getContext().getResources().getString(
                    R.string.nu_profile_off, profileItem.getDisplayName());
        }
        EsimDialogs.showConfirmDialog(getContext(), null, message, onClickListener,
                onClickListener, null);
        // False here too: the change is applied later from the dialog callback, not by the
        // preference itself.
        return false;

    }

    private void onSimOnOffResult(boolean isEnabled, Boolean result) {
        // Applies the requested value as the checked state and ends progress.
        onSimOnOffComplete(isEnabled);
    }

    /**
     * Must run before the store write. It sets the shared flag and arms a 30 * 1000 = 30000 ms
     * timeout that ends progress if no result arrives. It then posts onProgressShow to the main
     * looper, so subclasses touch views on the main thread.
     */
    protected final void showProgressDialog() {
        Logger.log(TAG, "showProgressDialog");
        progressShowing = true;

        // to be dismissed if problem occurs
        timeoutTaskId = TimerScheduler.instance.schedule(() -> onProgressTimeout(), 30 * 1000L);
        new Handler(Looper.getMainLooper()).post(AbstractSimOnOffPreference.this::onProgressShow);
    }

    private Object onProgressTimeout() {
        Logger.log(TAG, "time out.. SIMCARD_CHANGE_FINISHED is not comming.");
        dismissProgressDialog();
        return null;
    }

    /**
     * Reached from the error, success, timeout, receiver and destroy paths. Each call cancels the
     * timeout, clears the flag and posts onProgressDismiss, so a subclass can receive more than
     * one dismiss callback.
     */
    protected final void dismissProgressDialog() {
        Logger.log(TAG, "dismissProgressDialog");
        progressShowing = false;

        TimerScheduler.instance.cancel(timeoutTaskId);
        timeoutTaskId = -1;
        if (isProgressDialogShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        new Handler(Looper.getMainLooper()).post(AbstractSimOnOffPreference.this::onProgressDismiss);
    }

    protected final boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onFragmentResume() {
        // Registration on resume and removal on pause must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerDataReceiver();
        Logger.log(TAG, "onFragmentResume, getKey() : %s", getKey());
    }

    @Override
    public void onFragmentPause() {
        unregisterDataReceiver();
        Logger.log(TAG, "onFragmentPause, getKey() : %s", getKey());
    }

    @Override
    public void onFragmentDestroy() {
        Logger.log(TAG, "onFragmentDestroy");
        // Cancels the timeout, then ends progress only if the shared flag is still set.
        TimerScheduler.instance.cancel(timeoutTaskId);
        if (progressShowing) {
            dismissProgressDialog();
        }
    }

    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String requester;
            String requestType;

            Logger.log(TAG, "onReceive : %s", action);
            if (action == null) {
                return;
            }
            switch (action) {
            // A failed default-data-subscription change ends the progress.
            case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL":
                dismissProgressDialog();
                break;
            case "com.samsung.euicc.action.EUICC_PROFILE_UPDATED":
                requester = intent.getStringExtra("requester");
                requestType = intent.getStringExtra("requestType");
                final String pkgName = context.getPackageName();

                // A profile update with any other requester closes the host activity, including
                // one with no requester extra, since null never equals the package name. Updates
                // requested by this app are ignored.
                if (pkgName != null && !pkgName.equals(requester)) {
                    Logger.log(TAG, "ACTION_EUICC_PROFILE_UPDATED: requester = %s, type = %s", requester, requestType);
                    getHostActivity().finish();
                }
                break;
            default:
                break;
            }
        }
    };

    private void registerDataReceiver() {
        IntentFilter queryIntentFilter = new IntentFilter();
        queryIntentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        queryIntentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL");
        queryIntentFilter.addAction("com.samsung.euicc.action.EUICC_PROFILE_UPDATED");
        this.getContext().registerReceiver(dataChangeReceiver, queryIntentFilter);

    }

    private void unregisterDataReceiver() {
        this.getContext().unregisterReceiver(dataChangeReceiver);
    }

    @Override
    public void setFragmentCallback(PreferenceCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult() Request: %s Result: %s", requestCode, resultCode);

        // Only a successful result for request code 0 closes the host, and only if it is not
        // already finishing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                finishPending = false;
                if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                    getHostActivity().finish();
                }
            }
        }
    }

    /**
     * Assumes the context is a ContextWrapper around an AppCompatActivity; any other context fails
     * the cast with ClassCastException.
     */
    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    /**
     * Both hooks run on the main thread from a posted message, after the shared flag has been
     * updated.
     */
    protected abstract void onProgressShow();

    protected abstract void onProgressDismiss();
}
