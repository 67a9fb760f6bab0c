/*
 * Provides a preference that removes all eSIM profiles. A click either launches the lock activity
 * first, when a lock reset is required and the screen is locked, or goes to handlePreferenceClick,
 * which may show a temporary-switching dialog before the remove-all dialog. Confirming the
 * remove-all dialog checks the network and, if it is usable, asks the LPA service connection
 * manager to remove all profiles. On success, settings close either directly or after a switch to
 * pSIM; on failure they close directly. finish() enables the preference only when profiles exist,
 * the forced-eSIM setting is off and the operational embedded subscriptions are not all
 * opportunistic.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import app.awaiter.NavigationKeys;
import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LockMobilePlanActivity;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler;
import com.samsung.euicc.lib.message.data.SlpaError;

import app.callback.ActivityLauncher;
import app.callback.Finishable;
import app.callback.Refreshable;

import app.simcard.ColorResources;
import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

import app.analytics.SamsungAnalyticsLog;

import app.util2.PackageUtil;

import app.telephony.TelephonyUtils;

import app.sim2.SimSwitchManager;

import app.sim.transfer2.ProfileDbManager;

import app.sim.SimPreferenceUtils;

import databinding.RemoveAllBinding;
import sem.SemSystem;

import app.carrier2.ConnectionFeature;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.esim.action.EsimAction;

import java.util.Collection;

public class EsimRemoveAllMobilePlanPreference extends Preference implements
        Finishable, ActivityLauncher.ActivityResultListener, Refreshable {
    private static final String TAG = "NU.EsimRemoveAllMobilePlanPreference";
    /**
     * The remove-all dialog currently shown; dismissRemoveAllDialog resets it to null only when it
     * was showing.
     */
    public AlertDialog removeAllDialog;
    /**
     * Set through setLauncher; it must be set before openLockMobilePlanActivity runs.
     */
    public ActivityLauncher launcher;
    public final Context context;
    /**
     * Data store from the API singleton; isRemoveAllEnabled reads the forced-eSIM setting from it.
     */
    public final BelraLiaDataStore preferences;

    public EsimRemoveAllMobilePlanPreference(Context context) {
        super(context);
        this.context = context;
        preferences = BelraLiaApi.getInstance().getDataStore();
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void setLauncher(ActivityLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Non-cancelable. OK leads on to the remove-all dialog, while Cancel only closes this dialog.
     */
    public final void showTemporarySwitchingDialog() {
        LogUtils.logInfo(TAG, "showTemporarySwitchingDialog");

        new AlertDialog.Builder(context)
                .setMessage(buildTemporarySwitchingMessage())
                .setPositiveButton(StringRes.ok, this::onTemporarySwitchConfirmed)
                .setNegativeButton(StringRes.cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    private void onTemporarySwitchConfirmed(DialogInterface dialog, int which) {
        showRemoveAllDialog();
    }

    /**
     * An extra sentence is appended on eSIM-supported devices. The only button is a neutral OK,
     * which logs an event and closes the remove-all dialog behind this one.
     */
    public final void showNetworkDisconnectedDialog() {
        String message = context.getString(StringRes.networkDisconnectedMessage);
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            message += " " + context.getString(StringRes.networkDisconnectedExtraMessage);
        }

        String title = context.getString(StringRes.networkDisconnectedTitle);

        LogUtils.logInfo(TAG, "showNetworkDisconnectedDialog");

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(StringRes.ok, this::onNeutralClick)
                .setCancelable(false)
                .create()
                .show();
    }

    private void onNeutralClick(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("182", "1093");
        dismissRemoveAllDialog();
    }

    public final void dismissRemoveAllDialog() {
        LogUtils.logInfo(TAG, "dismissRemoveAllDialog");

        if (removeAllDialog != null && removeAllDialog.isShowing()) {
            removeAllDialog.dismiss();
            removeAllDialog = null;
        }
    }

    /**
     * Built non-cancelable with a custom view, so the Back key reaches onBackKeyPressed. The
     * positive button is recolored after the dialog is shown; the null check covers the case where
     * no positive button is returned.
     */
    public final void showRemoveAllDialog() {
        LogUtils.logInfo(TAG, "showRemoveAllDialog");

        removeAllDialog = new DialogBuilder(context)
                .addPositiveButtonRes(StringRes.removeAll, this::onRemoveConfirmed)
                .addNegativeButtonDefault(this::onCancelClicked)
                .setOnKeyListener(this::onBackKeyPressed)
                .setView(createRemoveAllView())
                .setCancelable(false)
                .show();

        final TextView positiveButton = removeAllDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (positiveButton != null) {
            positiveButton.setTextColor(context.getColor(ColorResources.removeButtonText));
        }
    }

    private void onRemoveConfirmed(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("200", "1131");
        requestRemoveAll();
    }

    /**
     * Closes the remove-all dialog, then triggers a back press on the host activity if it exists
     * and is not already finishing.
     */
    public final void closeSettings() {
        dismissRemoveAllDialog();

        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            getBaseActivity().onBackPressed();
        }
    }

    private void finishFromCallback() {
        closeSettings();
    }

    /**
     * When a switch to pSIM is needed, settings close only after that switch reports back;
     * otherwise they close at once.
     */
    public final void onRemoveAllSucceeded() {
        if (EsimUtilFeature.shouldSwitchToPsim(context)) {
            postFinish();
        } else {
            closeSettings();
        }
    }

    public final void postFinish() {
        SimSwitchManager.getInstance().toPsim(this::finishFromCallback);
    }

    /**
     * Inflates the remove-all layout, fills the title and the composed message, and wires the SIM
     * manager link.
     */
    public final View createRemoveAllView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RemoveAllBinding binding = RemoveAllBinding.inflate(inflater);

        binding.titleView.setText(StringRes.removeAllTitle);
        binding.messageView.setText(buildRemoveAllMessage());

        updateLinkVisibility(binding);
        return binding.getRoot();
    }

    public final void updateLinkVisibility(@Nullable RemoveAllBinding binding) {
        if (binding == null) {
            LogUtils.logInfo(TAG, "updateLinkVisibility null");
            return;
        }

        showSimManagerLink(binding);
    }

    public final void showSimManagerLink(@NonNull RemoveAllBinding binding) {
        LogUtils.logInfo(TAG, "showSimManagerLink");
        // The link is underlined by adding the underline paint flag, and a click on it starts the
        // SIM manager.
        underlineText(binding.simManagerLink);
        binding.simManagerLink.setOnClickListener(this::onSimManagerLinkClick);
    }

    private void onSimManagerLinkClick(View view) {
        startSimManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult, requestCode : %s, resultCode : %s, size : %s",
                requestCode, resultCode, ProfileDbManager.getInstance().getProfileCount());
        // Continues the click flow only for request code 1013 with RESULT_OK and at least one
        // profile still stored; any other result does nothing.
        if (requestCode == 1013
                && resultCode == Activity.RESULT_OK
                && ProfileDbManager.getInstance().getProfileCount() > 0) {
            handlePreferenceClick();
        }
    }

    @Override
    public void refresh() {
        LogUtils.logInfo(TAG, "onFragmentDestroy");

        SimUtils.setPreferredSlotType(0);
    }

    public final boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo(TAG, "onPreferenceClick, size of esim : %s",
                ProfileDbManager.getInstance().getProfileCount());
        // The click event is logged before the lock check, so it is recorded on both paths.
        SamsungAnalyticsLog.logEvent("114", "1033");

        // When a lock reset is required, the lock activity is launched and the click returns
        // false. The flow resumes in onActivityResult.
        if (isLockResetRequired()) {
            openLockMobilePlanActivity();
            return false;
        }
        handlePreferenceClick();
        return true;
    }

    /**
     * If slot 2 has a pSIM that is supported and on, the preferred slot type becomes 1. For
     * example, with that pSIM on and airplane mode off, the switching dialog appears first; with
     * airplane mode on, the remove-all dialog opens directly.
     */
    public final void handlePreferenceClick() {
        if (SimUtils.isSlot2PsimSupportedAndOn(getContext())) {
            SimUtils.setPreferredSlotType(1);
        }

        if (SimUtils.isSlot2PsimSupportedAndOn(context)
                && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            showTemporarySwitchingDialog();
        } else {
            showRemoveAllDialog();
        }
    }

    public final void openLockMobilePlanActivity() {
        Intent intent = new Intent(context, LockMobilePlanActivity.class);
        // The same 1013 goes in the extra and the request code, and onActivityResult checks for
        // it.
        intent.putExtra("request", 1013);
        // Passes this preference's key along with the request; no options bundle is given.
        launcher.startActivityForResult(
                intent,
                1013,
                null,
                getKey()
        );
    }

    /**
     * The remove-all dialog is dismissed first. If the fragment back stack has entries, one is
     * popped; otherwise settings close and opening the SIM card activity is posted to the main
     * looper, so it runs only after closeSettings has returned.
     */
    public final void startSimManager() {
        dismissRemoveAllDialog();

        int aCount = getBaseActivity().getSupportFragmentManager().getBackStackEntryCount();
        LogUtils.logInfo(TAG, "startSimManager count= %s", aCount);

        if (aCount > 0) {
            getBaseActivity().getSupportFragmentManager().popBackStack();
        } else {
            closeSettings();
            new Handler(Looper.getMainLooper()).post(this::openSimCardActivity);
        }
    }

    private void openSimCardActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
            intent.putExtra("launched_by_auto_start",
                    BelraLiaUiUtils.isLaunchedByAutoStart(context));
            intent.putExtra(NavigationKeys.CLEAR_BACK_STACK_TO_SIM_MANAGER, true);
            // NEW_TASK and CLEAR_TOP are combined; if no activity handles the action, the error is
            // logged and not rethrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * With no network, or only an eSIM network connected, the disconnected dialog is shown
     * instead. Otherwise the open dialog is made non-cancelable before removal starts.
     */
    public final void requestRemoveAll() {
        if (shouldShowNetworkDialog()) {
            showNetworkDisconnectedDialog();
        } else {
            if (removeAllDialog != null) {
                removeAllDialog.setCancelable(false);
            }
            removeAllProfilesOnEuicc();
        }
    }

    public final void removeAllProfilesOnEuicc() {
        LogUtils.logInfo(TAG, "removeAllProfilesOnEuicc");

        // Both outcomes go through the static helpers, which forward to this instance; the error
        // detail passed to onFailure is not used.
        LpaServiceConnectionManager.getInstance(context)
                .switchToEsimWithCallback(
                        EsimAction.ESIM_STATE_REMOVE_ALL,
                        null,
                        new ResponseHandler.ResponseCallback2() {
                            @Override
                            public void onSuccess() {
                                onResetProfilesSucceeded(EsimRemoveAllMobilePlanPreference.this);
                            }

                            @Override
                            public void onFailure(SlpaError error) {
                                LogUtils.logInfo(TAG, "resetProfiles onFailure");
                                onResetProfilesFailed(EsimRemoveAllMobilePlanPreference.this);
                            }
                        }
                );
    }

    public final void underlineText(@NonNull TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Example: a phone that is not in Korea and is not on the special operator gets
     * "message\ndetail\nnote\nphone line". That operator gets a single string instead of the first
     * three lines. The tablet or phone line always comes last.
     */
    public final String buildRemoveAllMessage() {
        StringBuilder sb = new StringBuilder();

        String line1;

        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            line1 = context.getString(StringRes.removeAllMessageDcm);
        } else {
            String line2 = context.getString(StringRes.removeAllMessageDetail);
            String line3 = context.getString(StringRes.removeAllMessageNote);

            String line4 = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ?
                    "\n" + context.getString(StringRes.removeAllMessageKorea) : "";

            line1 = context.getString(StringRes.removeAllMessage) + "\n"
                    + line2 + "\n"
                    + line3 + line4;
        }

        String line5 = PackageUtil.isTablet(context)
                ? context.getString(StringRes.removeAllMessageTablet)
                : context.getString(StringRes.removeAllMessagePhone);

        sb.append(line1).append("\n")
                .append(line5);

        return sb.toString();
    }

    public final String buildTemporarySwitchingMessage() {
        // The SIM name for index 1 is inserted into the tablet or phone variant of the message.
        String line1 = BelraLiaUiUtils.getSimName(context, 1);
        String line2 = PackageUtil.isTablet(context)
                ? context.getString(StringRes.temporarySwitchingMessageTablet, line1)
                : context.getString(StringRes.temporarySwitchingMessagePhone, line1);

        return line2;
    }

    public final boolean shouldShowNetworkDialog() {
        return !TuiUtilFeature.isNetworkConnected(context)
                || ConnectionFeature.isOnlyEsimNetworkConnected(context);
    }

    private void onCancelClicked(DialogInterface dialog, int whichButton) {
        LogUtils.logInfo(TAG, "press cancel button, dismissRemoveAllDialog");
        SamsungAnalyticsLog.logEvent("200", "1130");
        dismissRemoveAllDialog();
    }

    /**
     * Back is consumed by closing the remove-all dialog; every other key returns false, so default
     * handling still applies.
     */
    private boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.logInfo(TAG, "press back key button, dismissRemoveAllDialog");
            dismissRemoveAllDialog();
            return true;
        }
        return false;
    }

    public static boolean isProfileClassOperational(@NonNull SubscriptionInfo subscriptionInfo) {
        return SemSystem.semGetProfileClass(subscriptionInfo)
                == SubscriptionManager.PROFILE_CLASS_OPERATIONAL;
    }

    public final boolean isAllEsimOpportunistic() {
        // A null list gives false. After filtering to embedded, operational profiles, allMatch is
        // true on an empty stream, so a device with no such profile counts as all opportunistic
        // and the menu is disabled.
        Collection<SubscriptionInfo> infos = TelephonyUtils.getAvailableSubscriptionList();
        if (infos == null) {
            return false;
        }
        boolean isAllEsimOpportunistic = infos.stream()
                .filter(SubscriptionInfo::isEmbedded)
                .filter(EsimRemoveAllMobilePlanPreference::isProfileClassOperational)
                .allMatch(SubscriptionInfo::isOpportunistic);

        LogUtils.logInfo(TAG, "isAllEsimOpportunistic : %s", isAllEsimOpportunistic);

        return isAllEsimOpportunistic;
    }

    /**
     * Checks run in order: the forced-eSIM setting equal to 1 disables the menu, then
     * all-opportunistic profiles disable it, and otherwise it is enabled only when at least one
     * profile is stored.
     */
    public final boolean isRemoveAllEnabled() {
        if (1 == preferences.getInt(BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM_FORCED_FOR_KNOX.name(), 0)) {
            LogUtils.logInfo(TAG, "Because of Knox Restriction Request, this menu should be dim.");
            return false;
        }

        if (isAllEsimOpportunistic()) {
            return false;
        }

        return ProfileDbManager.getInstance().getProfileCount() > 0;
    }

    @Override
    public void finish() {
        setEnabled(isRemoveAllEnabled());
    }

    public final boolean isLockResetRequired() {
        // The stored flag defaults to true, so when no value is saved, a locked screen alone
        // requires the lock reset.
        return SimPreferenceUtils.getBooleanPreference(context, "lock_reset_profile", true)
                && BelraLiaUiUtils.isScreenLocked(context);
    }

    public static void onResetProfilesSucceeded(
            @NonNull EsimRemoveAllMobilePlanPreference preference) {
        preference.onRemoveAllSucceeded();
    }

    public static void onResetProfilesFailed(
            @NonNull EsimRemoveAllMobilePlanPreference preference) {
        preference.closeSettings();
    }

    public final AppCompatActivity getBaseActivity() {
        // Assumes the preference context is a ContextWrapper whose base context is the
        // AppCompatActivity; closeSettings and startSimManager rely on this cast.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }
}
