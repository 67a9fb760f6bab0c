/*
 * Shows the "add eSIM plan" settings row and runs the add flow when it is tapped. A click resets a
 * finished progress state and then passes three gates in order: progress already shown, profile
 * store full (opens the max dialog), or screen lock (opens the lock activity through the
 * launcher). Once past the gates, it sets the shared progress flag and runs the executor; its
 * SHOW/DISMISS actions swap the icon for a spinner, and on completion it opens the add-plan
 * screen. A successful lock result replays the click. Observers attached in attachNotifier
 * recompute the enabled state, and setLauncher must run before any click reaches the lock path.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.awaiter.BelraLiaUiUtils;

import app.analytics.SamsungAnalyticsLog;

import app.callback.ActivityLauncher;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;
import app.callback.Resettable;

import app.carrier2.EsimUtilFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.dialogs.EsimUtils;

import app.esim.option.EsimAddIntentBuilder;

import app.esim3.EsimAddEnterSequenceExecutor;

import app.log.LogUtils;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.oda.event2.OdaPrefUtil;

import app.simcard.DrawableRes;
import app.simcard.StringRes;

import app.sim.SimPreferenceUtils;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.sim.transfer2.ProfileDbManager;

import app.util2.BuildInfo;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LockMobilePlanActivity;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.LeftProgressPreference;

import esim.dialog.EsimDialogManager;

public class EsimAddMobilePlanPreference extends LeftProgressPreference implements Finishable, Resettable, Refreshable, PreferenceChangeController, ActivityLauncher.ActivityResultListener, LifecycleNotifier {
    private static final String TAG = "NU.EsimAddMobilePlanPreference";

    /**
     * Read only by isEnablePreference, for the two forced-restriction flags; a missing value
     * defaults to 0, which counts as not forced.
     */
    public final BelraLiaDataStore settingsDb = BelraLiaApi.getInstance().getDataStore();
    public final EsimDialogManager eidManager;
    public final EsimAddEnterSequenceExecutor esimAddController;
    public ActivityLauncher callback;
    /**
     * Set in finish() to whether the screen was locked at that moment, and cleared only after a
     * RESULT_OK from the lock activity; isEsimAddLockEnabled requires it to be true.
     */
    public boolean esimLockPending;

    public EsimAddMobilePlanPreference(Context context) {
        super(context);
        // Starts the shared progress flag as false; onPreferenceClick sets it to true only after
        // every gate passes.
        SimPreferenceUtils.putBooleanPreference(getContext(), "simple_progress_for_add_esim", false);
        setOnPreferenceClickListener((Preference preference) -> onPreferenceClick(preference));
        eidManager = new EsimDialogManager(context);
        esimAddController = new EsimAddEnterSequenceExecutor(context, eidManager);
    }

    /**
     * Only the two progress actions change the row; any other action is logged and ignored.
     */
    private void handleExecutorState(EsimAddEnterSequenceExecutor.ProgressAction action) {
        LogUtils.logInfo(TAG, "executor, state : %s", action);
        switch (action) {
            case SHOW_PROGRESS:
                setProgressShown(true);
                break;
            case DISMISS_PROGRESS:
                setProgressShown(false);
                break;
            default:
                break;
        }
    }

    private void onEsimStateChanged(EsimAddProgressState state) {
        setEnabled(isEnablePreference());
    }

    private void onSwitchingStateChanged(SimSwitchState state) {
        setEnabled(isEnablePreference());
    }

    private boolean onItemLongClick(View view) {
        return onLongClickSkipEid();
    }

    private void onMaxDialogPositive() {
        LogUtils.logInfo(TAG, "showEsimMaxDialog, onPositivePressed");
        // The full-store dialog ends with the spinner hidden and the enabled state recomputed.
        setProgressShown(false);
    }

    @Override
    public void reset() {
        // Only logs; this row keeps no state that needs clearing here.
        LogUtils.logInfo(TAG, "onFragmentPause");
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener changeListener) {
    }

    @Override
    public void setLauncher(ActivityLauncher activityCallback) {
        this.callback = activityCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult, requestCode : %s, resultCode : %s", requestCode, resultCode);
        // 1011 is the request code used by
        // startLockMobilePlanActivity. The pending flag is cleared first so that the replayed
        // click gets past isEsimAddLockEnabled instead of opening the lock screen again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            this.esimLockPending = false;
            performClick();
        }
    }

    @Override
    public void refresh() {
        LogUtils.logInfo(TAG, "onFragmentDestroy");
        // Dismisses every dialog owned by eidManager, and cancels the executor only while the
        // progress flag reports the flow as running.
        this.eidManager.dismissAll();
        if (EsimUtils.isProgressForAddEsimMenuShown(getContext())) {
            esimAddController.cancel();
        }
    }

    public final void startAddEsimFlow() {
        // The executor drives the spinner through observe; onComplete opens the plan screen, and
        // that step also hides the spinner.
        esimAddController.execute()
                .observe((EsimAddEnterSequenceExecutor.ProgressAction action) -> handleExecutorState(action))
                .onComplete(() -> openEsimAddPlan());
    }

    public final void resetEsimState() {
        // A FINISH or FINISH_AFTER_ENABLED state left by an earlier attempt is reset to UNKNOWN,
        // so each new click starts from a neutral state.
        if (EsimAddProgressState.FINISH.isCurrent() || EsimAddProgressState.FINISH_AFTER_ENABLED.isCurrent()) {
            EsimAddProgressState.UNKNOWN.saveState();
        }
    }

    /**
     * The first gate that fails handles its own case and returns false. For example, if progress
     * is shown and the store is also full, only the progress check fires and no dialog appears.
     */
    public final boolean isAbleToAcceptClick() {
        if (EsimUtils.isProgressForAddEsimMenuShown(getContext())) {
            LogUtils.logInfo(TAG, "isAbleToAcceptClick, isProgressForAddEsimMenuShown");
            return false;
        } else if (ProfileDbManager.getInstance().getProfileCount() >= EsimUtilFeature.nvmLimit) {
            LogUtils.logInfo(TAG, "isAbleToAcceptClick, esim full");
            showEsimFullDialog();
            return false;
        } else if (isEsimAddLockEnabled()) {
            LogUtils.logInfo(TAG, "isAbleToAcceptClick, isEsimAddLockEnabled");
            startLockMobilePlanActivity();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume");
        this.esimLockPending = BelraLiaUiUtils.isScreenLocked(getContext());
        if (shouldShowSummary()) {
            setSummary(StringRes.ESIM_ADD_TMO_SUMMARY);
        }
        if (!EsimUtils.isProgressForAddEsimMenuShown(getContext())) {
            setProgressShown(false);
        }
    }

    public final boolean isEnablePreference() {
        boolean enabled;
        // A value of 1 in either forced setting dims the row, whatever the switching or download
        // state is.
        if (settingsDb.getInt(BelraLiaDataKey.DB_SIMCARD_MANAGER_ADD_ESIM_PREFERENCE_FORCED_FOR_KNOX.name(), 0) == 1 || settingsDb.getInt(BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM_FORCED_FOR_KNOX.name(), 0) == 1) {
            LogUtils.logInfo(TAG, "Because of Knox Restriction Request, this menu should be dim.");
            return false;
        }
        boolean isSwitchingState = SimSwitchState.isSwitching();
        boolean isInDownloadPhase = EsimAddProgressState.isInDownloadPhase();
        // The row is enabled only when no SIM switch and no download is under way.
        if (!isSwitchingState && !isInDownloadPhase) {
            enabled = true;
        } else {
            enabled = false;
        }
        if (!enabled) {
            LogUtils.logInfo(TAG, "isEnablePreference() false : isSwitchingState : %s, isBootstrap : %s", isSwitchingState, TuiUtilFeature.isBootstrapNetwork());
        }
        return enabled;
    }

    public final boolean isEsimAddLockEnabled() {
        // All three must hold. After the lock activity returns RESULT_OK the pending flag is
        // false, so the replayed click passes this gate.
        return this.esimLockPending && SimPreferenceUtils.getFlag(getContext(), "lock_add_profile") && BelraLiaUiUtils.isScreenLocked(getContext());
    }

    public final boolean shouldShowSummary() {
        // The special summary appears only for the TMO operator, and only when ODA menus 1, 3 and
        // 8 are all supported.
        return SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() && OdaPrefUtil.getInstance(getContext()).isOdaMenuSupported(1) && OdaPrefUtil.getInstance(getContext()).isOdaMenuSupported(3) && OdaPrefUtil.getInstance(getContext()).isOdaMenuSupported(8);
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        LifecycleOwner owner = provider.getLifecycleOwner();
        // Both observers recompute the enabled state, and they stop with the owner's lifecycle.
        EsimAddProgressState.observeState().observe(owner, state -> onEsimStateChanged(state));
        SimSwitchState.observeState().observe(owner, state -> onSwitchingStateChanged(state));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        setTitleResId(StringRes.ESIM_ADD_TITLE);
        setSummaryResId(StringRes.ESIM_ADD_SUMMARY);
        setIconDrawable(AppContext.get().getDrawable(DrawableRes.ESIM_ADD_ICON));
        // The long-click shortcut that skips the EID search is wired up only on eng builds.
        if (BuildInfo.isEngBuild) {
            holder.itemView.setOnLongClickListener((View v) -> onItemLongClick(v));
        }
    }

    public final boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo(TAG, "onPreferenceClick");
        SamsungAnalyticsLog.logEvent("108", "8031");
        resetEsimState();
        if (!isAbleToAcceptClick()) {
            LogUtils.logInfo(TAG, "onPreferenceClick, !isAbleToAcceptClick");
            return true;
        }
        // The flag is set only once every gate has passed, so a blocked click leaves the progress
        // state untouched.
        SimPreferenceUtils.putBooleanPreference(getContext(), "simple_progress_for_add_esim", true);
        startAddEsimFlow();
        return true;
    }

    public final boolean onLongClickSkipEid() {
        LogUtils.logInfo(TAG, "onLongClickToSkipEidSearch : Skip Eid searching");
        // Cancels any running search first, so its completion cannot open the plan screen a second
        // time.
        esimAddController.cancel();
        openEsimAddPlan();
        // Returning true consumes the long click.
        return true;
    }

    public final void showEsimFullDialog() {
        eidManager.showEsimMaxDialog().setPositiveAction(() -> onMaxDialogPositive());
    }

    public final void setProgressShown(boolean shown) {
        // The spinner replaces the icon. While it is shown the row is disabled; otherwise the
        // enabled state follows isEnablePreference.
        setIconVisible(shown ^ true);
        setProgressVisible(shown);
        setEnabled(!shown && isEnablePreference());
    }

    public final void startEsimAddPlanActivity(Context context) {
        LogUtils.logInfo(TAG, "startEsimAddPlanActivity()");
        new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY, EsimAddIntentBuilder.StartPoint.SIM_MANAGER).putRootKey(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN).start(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (getIcon() != null) {
            // 102 out of 255 is about 40% opacity for a disabled icon; the null check covers rows
            // with no icon set yet.
            getIcon().setAlpha(enabled ? 255 : 102);
        }
    }

    public final void startLockMobilePlanActivity() {
        LogUtils.logInfo(TAG, "startLockMobilePlanActivity");
        Intent intent = new Intent(getContext(), LockMobilePlanActivity.class);
        intent.putExtra("request", 1011);
        // Passes request code 1011 and this row's key; onActivityResult matches the same code to
        // replay the click.
        this.callback.startActivityForResult(intent, 1011, null, getKey());
    }

    public final void openEsimAddPlan() {
        SimUtils.setPreferredSlotType(0);
        startEsimAddPlanActivity(getContext());
        // Every path that opens the plan screen, whether executor completion or long click, ends
        // with the spinner hidden.
        setProgressShown(false);
    }

    @Override
    public void notifyChange(Preference siblingPreference, Object newValue) {
        LogUtils.logInfo(TAG, "onSiblingChanged : getKey = %s", siblingPreference.getKey());
        // A change in any sibling other than the eSIM category cancels a flow that is running.
        if (EsimUtils.isProgressForAddEsimMenuShown(getContext()) && !BelraLiaKey.SIMCARD_ESIM_CATEGORY.name().equals(siblingPreference.getKey())) {
            esimAddController.cancel();
        }
    }
}
