/*
 * Removes the selected eSIM profile through a confirmation dialog. The constructor resolves the
 * profile, its logical slot and its subscription from the stored slot position. A click may first
 * launch a lock activity with request code 1012, whose result leads back through onActivityResult.
 * It then shows an optional temporary-switching dialog and the remove dialog, checks the network,
 * and sends the removal request to the LPA service, whose callbacks dismiss the dialog and go
 * back. The removeDialog and temporarySwitchingDialog fields stop duplicate dialogs and block the
 * lock relaunch. messageCount is filled on a background worker and read when the dialog's link and
 * buttons are bound.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LockMobilePlanActivity;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler;
import com.samsung.euicc.lib.message.data.ResetOption;
import com.samsung.euicc.lib.message.data.SlpaError;

import app.callback.ActivityLauncher;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;

import app.oda.event2.OldDeviceTransferredSimManager;

import app.log.LogUtils;

import binding.RemoveDialogBinding;

import app.esim.SimSlotHelper;

import app.util2.PackageUtil;

import app.simcard2.DialogBuilder;

import app.telephony.TelephonyUtils;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.SimSwitchManager;

import app.carrier2.ConnectionFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SlotUtils;
import app.carrier2.SimUtils;

import app.dialogs.EsimUtils;

import app.sim4.SimContactUtils;
import app.sim4.SimMessageUtils;

import app.simcard.StringRes;
import app.simcard.ColorResources;
import app.simcard.ViewIds;

import app.task.BackgroundExecutor;

import app.analytics.SamsungAnalyticsLog;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.belralia.model.ProfileInfo;

import app.esim.action.EsimAction;

public class EsimRemoveMobilePlanPreference extends Preference implements PreferenceChangeController, ActivityLauncher.ActivityResultListener, Refreshable, Finishable {
    private static final String TAG = "NU.EsimRemoveMobilePlanPreference";

    /**
     * The shown remove dialog; showRemoveDialog does nothing while this is non-null, and
     * dismissRemoveDialog resets it only when the dialog was showing.
     */
    public AlertDialog removeDialog;
    /**
     * Reset to null by the dismiss listener, so the switching dialog can be shown again after it
     * closes.
     */
    public AlertDialog temporarySwitchingDialog;
    public final BelraLiaDataStore preferences;
    public final Context context;
    public final ProfileInfo profileItem;
    public int logicalSlotId;
    public final int slotIndex;
    public int subId;
    public final String iccid;
    public boolean profileEnabled;
    /**
     * Starts at 0 and is never changed by the shown code.
     */
    public int pendingState = 0;
    /**
     * Stays 0 until loadMessageCount or refreshMessageCountOnChange runs on the background worker,
     * so message buttons stay hidden until then.
     */
    public int messageCount;
    public PreferenceChangeListener listener;
    public ActivityLauncher activityLauncher;
    public final EsimAddViewModel viewModel;

    public EsimRemoveMobilePlanPreference(Context context) {
        super(context);
        this.context = context;
        // Read later for the preferred mobile data slot in isSelectedEsimPreferredForData.
        this.preferences = BelraLiaApi.getInstance().getDataStore();
        this.setOnPreferenceClickListener(this::onPreferenceClick);
        this.slotIndex = SimSlotHelper.getStoredSlot();
        // When no profile exists at the stored position, iccid is empty and profileEnabled is
        // false, and a click then finishes the host activity instead of showing any dialog.
        ProfileInfo item = ProfileDbManager.getInstance().getProfileByPosition(slotIndex);
        this.profileItem = item;
        this.iccid = item != null ? item.getIccid() : "";
        this.profileEnabled = item != null && item.isEnabled();

        // Scoped to the host activity, so this needs getContext() to wrap an AppCompatActivity
        // already at construction time.
        viewModel = new ViewModelProvider(getHostActivity()).get(EsimAddViewModel.class);

        // Both ids are computed once here, and the contact and message move actions reuse them,
        // while isSelectedEsimPreferredForData looks the slot up again.
        this.logicalSlotId = SlotUtils.getLogicalSlotByIccId(context, iccid);
        this.subId = TelephonyUtils.getSubId(logicalSlotId);
        LogUtils.logInfo(TAG, "selected position : %s, logicalSlotId = %s, subId = %s, profileItem : %s", slotIndex, logicalSlotId, subId, profileItem);
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Run by the link span when the profile is disabled; setChangeListener must have been called
     * first, because listener is not null-checked.
     */
    public final void dismissAndNotifyListener() {
        dismissRemoveDialog();

        listener.onChanged(this, true);
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        // Matches any sibling whose key contains MASTER_SWITCH, and the new value must be a
        // Boolean for the cast.
        if (preference.getKey().contains("MASTER_SWITCH")) {
            setEnabled((boolean) newValue);
            // profileEnabled is re-read from the same ProfileInfo object captured in the
            // constructor.
            profileEnabled = (profileItem != null) && profileItem.isEnabled();
            LogUtils.logInfo(TAG, "onSiblingChanged : mIsProfileEnabled = %s", profileEnabled);

            if (profileEnabled) {
                // Only the count is refreshed here; the open dialog's views are not rebound,
                // unlike the path through finish.
                BackgroundExecutor.generalWorker.execute(this::refreshMessageCountOnChange);
            }
        }
    }

    private Object refreshMessageCountOnChange() {
        LogUtils.logInfo(TAG, "onSiblingChanged : getMessageCountInEsim");
        messageCount = SimMessageUtils.getSimMessageCount(subId);
        return null;
    }

    /**
     * A position equal to the profile count still passes: with 2 profiles, position 2 is valid and
     * position 3 is invalid. Position -1, a key that is not a general eSIM setting, or no profiles
     * at all also count as invalid.
     */
    public final boolean isInvalidSimSelected(int selectedPreferenceIndex) {
        int searchEnabled = ProfileDbManager.getInstance().getProfileCount();
        LogUtils.logInfo(TAG, "isInvalidSimSelected, esimCount : %s, selectedPosition : %s", searchEnabled, selectedPreferenceIndex);


        return (selectedPreferenceIndex == -1)
                || !SimSlotHelper.isEsimGeneralSetting(getKey())
                || (searchEnabled <= 0)
                || (selectedPreferenceIndex > searchEnabled);
    }

    public final boolean onPreferenceClick(Preference preference) {
        SamsungAnalyticsLog.logEvent("812", "1041");
        LogUtils.logInfo(TAG, "onPreferenceClick, removed profileItem : %s", profileItem);
        // The lock step applies only when the stored flag is on and the screen is locked;
        // otherwise the dialog flow starts at once.
        if (!isInvalidSimSelected(slotIndex) && profileItem != null) {
            if (isLockRemoveProfileEnabled()) {
                launchLockActivity();
                // Returns false while the lock activity is pending. The dialog is shown later from
                // onActivityResult.
                return false;
            }

            showRemoveOrTemporarySwitchingDialog();
            return true;
        } else {
            LogUtils.logError(TAG, "onPreferenceClick, the selected item is wrong : %s", slotIndex);
            // A wrong selection closes the whole host activity instead of showing an error.
            getHostActivity().finish();
            return false;
        }
    }

    public final boolean isLockRemoveProfileEnabled() {
        // An unset lock_remove_profile preference counts as enabled, so the screen-lock state
        // alone then decides.
        return SimPreferenceUtils.getBooleanPreference(context, "lock_remove_profile", true)
                && BelraLiaUiUtils.isScreenLocked(context);
    }

    @Override
    public void setLauncher(ActivityLauncher activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    /**
     * Only lockout and cancel qualify; any other failure code neither relaunches the lock nor
     * shows the dialog.
     */
    public final boolean isLockActivityResultOk(int requestCode, int resultCode) {
        // 1012 is the request code that launchLockActivity uses. A biometric lockout or cancel, which
        // LockMobilePlanActivity passes on as its result code, relaunches the
        // lock while the lock still applies.
        return (requestCode == 1012)
                && ((resultCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) || (resultCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED))
                && isLockRemoveProfileEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult, requestCode : %s, resultCode : %s", requestCode, resultCode);

        if (isLockActivityResultOk(requestCode, resultCode)) {
            launchLockActivity();
        } else if ((requestCode == 1012) && (resultCode == Activity.RESULT_OK) && (profileItem != null)) {
            showRemoveOrTemporarySwitchingDialog();
        }
    }

    public final void showRemoveOrTemporarySwitchingDialog() {
        LogUtils.logInfo(TAG, "showRemoveOrTemporarySwitchingDialog");
        // The switching dialog comes first only when slot 2 has a physical SIM that is supported
        // and on, and airplane mode is off; its OK button then opens the remove dialog.
        if (SimUtils.isSlot2PsimSupportedAndOn(context) && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            showTemporarySwitchingDialog();
        } else {
            showRemoveDialog();
        }
        LogUtils.logInfo(TAG, "<--showRemoveOrTemporarySwitchingDialog");
    }

    public final void showTemporarySwitchingDialog() {
        if (temporarySwitchingDialog != null) {
            return;
        }

        LogUtils.logInfo(TAG, "showTemporarySwitchingDialog");
        SamsungAnalyticsLog.logViewFlow("1007");
        // Not cancelable, so only the two buttons close it, and both end in the dismiss listener
        // that clears the field.
        temporarySwitchingDialog = new AlertDialog.Builder(context)
                .setMessage(getTemporarySwitchMessage())
                .setPositiveButton(StringRes.ok, this::onTemporarySwitchConfirm)
                .setNegativeButton(StringRes.cancel, EsimRemoveMobilePlanPreference::onTemporarySwitchCancel)
                .setOnDismissListener(this::onTemporarySwitchDismiss)
                .setCancelable(false)
                .show();
    }

    public final String getTemporarySwitchMessage() {
        // Takes the SIM name for index 1 and picks the tablet or phone string to hold it.
        String simName = BelraLiaUiUtils.getSimName(context, 1);
        return PackageUtil.isTablet(context) ? context.getString(StringRes.temporary_switching_message_tablet, simName) : context.getString(StringRes.temporary_switching_message, simName);
    }

    private void onTemporarySwitchConfirm(DialogInterface dialog, int id) {
        SamsungAnalyticsLog.logEvent("1007", "8206");
        showRemoveDialog();
    }

    public static void onTemporarySwitchCancel(DialogInterface dialog, int id) {
        SamsungAnalyticsLog.logEvent("1007", "8205");
    }

    private void onTemporarySwitchDismiss(DialogInterface dialog) {
        temporarySwitchingDialog = null;
    }

    public final boolean isMessageAppMoveAvailable() {
        // Message moving needs the message picker and a non-zero messageCount, which is still 0 if
        // the background load has not finished.
        if (PackageUtil.canUseSamsungMessagePicker(context)) {
            return hasMessageCount();
        } else {
            return false;
        }
    }

    public final boolean hasMessageCount() {
        return messageCount > 0;
    }

    public final boolean hasEsimMessages() {
        // Counts SIM contacts on subId; any count above zero returns true.
        return SimContactUtils.getSimContactCount(subId) > 0;
    }

    public final void bindActionButtons(RemoveDialogBinding dialogBinding) {
        // For a disabled profile neither button is bound, so both keep whatever visibility the
        // layout gives them.
        if (!profileEnabled) {
            return;
        }

        if (isContactAppMoveAvailable()) {
            bindContactAppButton(dialogBinding);
        }

        if (isMessageAppMoveAvailable()) {
            bindMessageAppButton(dialogBinding);
        }
    }

    public final void updateViews(RemoveDialogBinding dialogBinding) {
        // getDialogBinding returns null when no remove dialog is showing, so a late background
        // callback does nothing then.
        if (dialogBinding == null) {
            return;
        }

        bindLinkView(dialogBinding.linkText);
        bindActionButtons(dialogBinding);
    }

    public final boolean canShowPpr() {
        // PPR text needs at least two profiles in the database and the PPR2 flag in this profile's
        // PPR ids; profileItem is read without a null check.
        return (ProfileDbManager.getInstance().getProfileCount() >= 2)
                && EsimUtils.isPpr2Set(profileItem.getPprids());
    }

    public final boolean isDeviceSupported() {
        return ConnectionFeature.isOnlyEsimNetworkConnected(context);
    }

    public final boolean isSelectedEsimPreferredForData() {
        // Wi-Fi connected or an iccid with no logical slot (-1) makes this false, so the network
        // dialog is not forced in those cases.
        boolean isOnlyWifiConnected = TuiUtilFeature.INSTANCE.isWifiNetworkConnected();
        int logicalSlot = SlotUtils.getLogicalSlotByIccId(context, iccid);
        if (!isOnlyWifiConnected && logicalSlot != -1) {
            // The stored data slot defaults to -1, which never equals a resolved logical slot; for
            // example, logical slot 0 with stored slot 0 and an enabled profile returns true.
            int preferredDataSlot = preferences.getInt(BelraLiaKey.SELECT_MOBILE_DATA.name(), -1);
            LogUtils.logInfo(TAG, "isSelectedEsimPreferredSimForMobileData preferredDataSlot = %s, logicalSlot : %s, mIsProfileEnabled = %s", preferredDataSlot, logicalSlot, profileEnabled);
            return profileEnabled && (logicalSlot == preferredDataSlot);
        } else {
            return false;
        }
    }

    public final boolean isBlockedByPolicy() {
        return !TuiUtilFeature.isNetworkConnected(context);
    }

    public final void setLinkText(TextView txtView, String message, ClickableSpan span) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        // Markers are removed and the span set on the gap: "Tap %1$shere%2$s now" gives start 4
        // and end 12 - 4 = 8, so "here" in "Tap here now" is bold and clickable.
        if (message.contains("%1$s") && message.contains("%2$s")) {
            // The span covers the text between the two markers once both are removed.
            int startOffset = message.indexOf("%1$s");
            int endOffset = message.indexOf("%2$s") - 4;
            String rawStr = message.replace("%1$s", "").replace("%2$s", "");
            strBuilder.append(rawStr);
            strBuilder.setSpan(new StyleSpan(Typeface.BOLD), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            strBuilder.setSpan(span, startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            strBuilder.append(message);
        }

        txtView.setText(strBuilder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void underlineText(TextView textView) {
        // OR-ing the flag keeps the existing paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public final void bindLinkView(TextView linkTextView) {
        // The link shows when there are SIM contacts or a non-zero message count; otherwise it is
        // hidden and its text is left unset.
        if (hasEsimMessages() || hasMessageCount()) {
            linkTextView.setVisibility(View.VISIBLE);
            bindLinkText(linkTextView);
        } else {
            linkTextView.setVisibility(View.GONE);
        }
    }

    public final void bindLinkText(TextView txtView) {
        // The PPR link wins over the enabled and disabled cases; for an enabled profile the text
        // is plain, and it stays unchanged if there is no data to move.
        if (canShowPpr()) {
            setLinkText(txtView, context.getString(StringRes.ppr_move_data_link), new CallbackSpan(this::exitWithViewModelFlag));
        } else if (profileEnabled) {
            if (isContactAppMoveAvailable() || isMessageAppMoveAvailable()) {
                txtView.setText(context.getString(StringRes.move_data_description));
            } else if (hasEsimMessages() || hasMessageCount()) {
                txtView.setText(context.getString(StringRes.move_data_notice));
            }
        } else {
            // For a disabled profile the link closes the dialog and reports a change to the
            // listener.
            setLinkText(txtView, context.getString(PackageUtil.isTablet(context) ? StringRes.disabled_profile_link_tablet : StringRes.disabled_profile_link), new CallbackSpan(this::dismissAndNotifyListener));
        }
    }

    public final void bindContactAppButton(RemoveDialogBinding dialogBinding) {
        underlineText(dialogBinding.moveContacts);
        dialogBinding.moveContacts.setOnClickListener(this::onMoveContactsClick);
        // Visibility is re-evaluated here although bindActionButtons only calls this when the
        // check already passed.
        dialogBinding.moveContacts.setVisibility(isContactAppMoveAvailable() ? View.VISIBLE : View.GONE);
    }

    public final boolean isContactAppMoveAvailable() {
        // The contacts package must be enabled and the subscription must hold SIM contacts.
        if (PackageUtil.isPackageEnabled2("com.samsung.android.app.contacts")) {
            return hasEsimMessages();
        } else {
            return false;
        }
    }

    private void onMoveContactsClick(View v) {
        startContactAppToMove();
    }

    public final void startContactAppToMove() {
        LogUtils.logInfo(TAG, "startContactAppToMove logicalSlotId= %s", logicalSlotId);
        // The dialog closes before the contacts app opens for the logical slot computed in the
        // constructor.
        dismissRemoveDialog();
        SimContactUtils.startContactAppToMove(context, logicalSlotId);
    }

    public final void exitWithViewModelFlag() {
        dismissRemoveDialog();
        // Goes back first and then clears the view model result.
        getHostActivity().onBackPressed();
        viewModel.clearResult();
    }

    public final void bindMessageAppButton(RemoveDialogBinding dialogBinding) {
        underlineText(dialogBinding.moveMessages);
        dialogBinding.moveMessages.setOnClickListener(this::onMoveMessagesClick);
        dialogBinding.moveMessages.setVisibility(isMessageAppMoveAvailable() ? View.VISIBLE : View.GONE);
    }

    private void onMoveMessagesClick(View v) {
        startMessageAppToMove();
    }

    public final void startMessageAppToMove() {
        LogUtils.logInfo(TAG, "startMessageAppToMove logicalSlotId = %s", logicalSlotId);
        dismissRemoveDialog();
        SimMessageUtils.startMessageAppToMove(context, logicalSlotId);
    }

    public final RemoveDialogBinding getDialogBinding() {
        // Binds to the live dialog's content view each time; null when the dialog is missing,
        // hidden or has no content view.
        if ((removeDialog == null) || !removeDialog.isShowing()) {
            return null;
        }

        View dialogView = removeDialog.findViewById(ViewIds.remove_dialog_content);
        if (dialogView == null) {
            return null;
        }

        return RemoveDialogBinding.bind(dialogView);
    }

    public final void disableButtons(RemoveDialogBinding dialogBinding) {
        if (dialogBinding == null) {
            return;
        }

        // Turned off once removal starts, so no move action or link can run while the request is
        // pending.
        dialogBinding.moveContacts.setEnabled(false);
        dialogBinding.moveMessages.setEnabled(false);
        dialogBinding.linkText.setEnabled(false);
    }

    /**
     * True means removal must not go ahead: no network at all, or for PPR only an eSIM network
     * connected, or otherwise this eSIM being the connected data SIM.
     */
    public final boolean shouldSkipNetworkCheck(boolean isPpr) {
        if (isBlockedByPolicy()) {
            return true;
        } else {
            return isPpr ? isDeviceSupported() : isSelectedEsimPreferredForData();
        }
    }

    public final void showConnectAnotherNetworkDialog(boolean isPpr) {
        LogUtils.logInfo(TAG, "showConnectAnotherNetworkDialog");
        // getRemoveTitleRes supplies the message text, and the only button just dismisses this
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(StringRes.connect_another_network_title)
                .setMessage(getRemoveTitleRes(isPpr))
                .setNeutralButton(StringRes.ok, EsimRemoveMobilePlanPreference::dismissDialog)
                .setCancelable(false)
                .show();
    }

    public final void requestRemoveProfileIfNetworkConnected(boolean isPpr) {
        LogUtils.logInfo(TAG, "requestRemoveProfileIfNetworkConnected, isPpr : %s", isPpr);
        if (shouldSkipNetworkCheck(isPpr)) {
            // The remove dialog closes before the network dialog appears, so the user must start
            // over from a click.
            dismissRemoveDialog();
            showConnectAnotherNetworkDialog(isPpr);
        } else {
            // Clearing the key listener stops Back from closing the dialog while the request runs;
            // it stays up until a callback dismisses it.
            removeDialog.setOnKeyListener(null);
            disableButtons(getDialogBinding());
            requestRemoveProfile(isPpr);
        }
    }

    public final void requestRemoveProfile(boolean isPpr) {
        LogUtils.logInfo(TAG, "requestRemoveProfile, isPpr : %s", isPpr);

        if (isPpr) {
            removeAllProfiles();
        } else {
            removeProfileAndDisableSim();
        }
    }

    public final void removeAllProfiles() {
        LogUtils.logInfo(TAG, "removeAllProfilesOnEuicc");
        // Resets eUICC memory, deleting operational profiles; both callbacks go back, and a
        // failure also flags the profile database for an update.
        LpaServiceConnectionManager.getInstance(context).switchToEsimWithCallback(EsimAction.ESIM_STATE_RESET_EUICC_MEMORY, ResetOption.DELETE_OPERATIONAL_PROFILES, new ResponseHandler.ResponseCallback2() {
            @Override
            public void onFailure(SlpaError error) {
                SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
                goBackFor(EsimRemoveMobilePlanPreference.this);
            }

            @Override
            public void onSuccess() {
                goBackFor(EsimRemoveMobilePlanPreference.this);
            }
        });
    }

    public final void removeProfileAndDisableSim() {
        LogUtils.logInfo(TAG, "removeProfileOnEuiccAndDisableSim2");
        // The local database marks the profile disabled before the request, and this is not undone
        // on failure; the flag set in onFailure asks for the database to be updated.
        ProfileDbManager.getInstance().updateEsimEnabled(slotIndex, false);

        LpaServiceConnectionManager.getInstance(context).switchToEsimWithCallback(
                profileEnabled ? EsimAction.ESIM_STATE_LOCAL_DISABLE_DELETE : EsimAction.ESIM_STATE_LOCAL_DELETE,
                iccid, new ResponseHandler.ResponseCallback2() {
                    @Override
                    public void onFailure(SlpaError error) {
                        LogUtils.logInfo(TAG, "onFailure, remove failure");
                        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
                        goBackFor(EsimRemoveMobilePlanPreference.this);
                    }

                    @Override
                    public void onSuccess() {
                        // On success the page may first switch to the physical SIM before going
                        // back.
                        finishOrOpenCurrentFor(EsimRemoveMobilePlanPreference.this);
                    }
                });
    }

    @Override
    public void refresh() {
        LogUtils.logInfo(TAG, "onFragmentDestroy");
        // Resets the preferred slot type to 0.
        SimUtils.setPreferredSlotType(0);
    }

    public final void updateSummary() {
        boolean isTransferCompleted = false;
        // An empty iccid skips the transfer check, so the summary becomes an empty string.
        if (!TextUtils.isEmpty(iccid)) {
            if (OldDeviceTransferredSimManager.isTransferredByD2d(iccid)) {
                isTransferCompleted = true;
            }
        }

        LogUtils.logInfo(TAG, "setSummary, isTransferCompleted : %s", isTransferCompleted);
        this.setSummary(isTransferCompleted ? context.getString(StringRes.transfer_completed_summary) : "");
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume");
        updateSummary();
        if (profileEnabled) {
            // Loads the message count after a 500 ms delay and then rebinds the open dialog, if
            // any, with the new count.
            BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(this::loadMessageCount, this::applyLoadedMessageCount, 500L);
        }
    }

    private Object loadMessageCount() {
        LogUtils.logInfo(TAG, "onFragmentResume : getMessageCountInEsim");
        messageCount = SimMessageUtils.getSimMessageCount(subId);
        return null;
    }

    private void applyLoadedMessageCount(Object result) {
        updateViews(getDialogBinding());
    }

    public final void finishOrOpenCurrent() {
        // When a switch to the physical SIM is needed, going back waits for the switch manager's
        // callback.
        if (EsimUtilFeature.shouldSwitchToPsim(context)) {
            postGoBack();
        } else {
            dismissAndGoBack();
        }
    }

    private void onRemoveConfirmClick(boolean isPpr, DialogInterface dialog, int which) {
        // isPpr comes from showRemoveDialog, so the logged event and the removal path match the
        // dialog that was shown.
        SamsungAnalyticsLog.logEvent(isPpr ? "189" : "890", isPpr ? "1114" : "1116");
        requestRemoveProfileIfNetworkConnected(isPpr);
    }

    private void onRemoveCancelClick(boolean isPpr, DialogInterface dialog, int which) {
        LogUtils.logInfo(TAG, "press cancel button, dismissRemoveDialog");
        SamsungAnalyticsLog.logEvent(isPpr ? "189" : "890", isPpr ? "1113" : "1115");
        dismissRemoveDialog();
    }

    private boolean onRemoveDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The dialog is not cancelable, so this listener is what lets Back close it; the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.logInfo(TAG, "press back key button, dismissRemoveDialog");
            dismissRemoveDialog();
            return true;
        } else {
            return false;
        }
    }

    public final void postGoBack() {
        SimSwitchManager.getInstance().toPsim(this::goBackAfterDismiss);
    }

    private void goBackAfterDismiss() {
        dismissAndGoBack();
    }

    public final void dismissAndGoBack() {
        dismissRemoveDialog();
        // Guards against a missing or finishing host activity, because LPA callbacks may arrive
        // late.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            getHostActivity().onBackPressed();
        }
    }

    public final void dismissRemoveDialog() {
        if ((removeDialog != null) && removeDialog.isShowing()) {
            removeDialog.dismiss();
            removeDialog = null;
        }
    }

    public final AppCompatActivity getHostActivity() {
        // Assumes the preference context is a ContextWrapper whose base context is an
        // AppCompatActivity; any other context fails the cast.
        return (AppCompatActivity) ((ContextWrapper) this.getContext()).getBaseContext();
    }

    public final void launchLockActivity() {
        // Skipped while either dialog is tracked, so a lock relaunch cannot stack over an open
        // dialog. setLauncher must have been called, because activityLauncher is not null-checked.
        if ((temporarySwitchingDialog == null) && (removeDialog == null)) {
            Intent lockIntent = new Intent(context, LockMobilePlanActivity.class);
            lockIntent.putExtra("request", 1012);
            lockIntent.putExtra("ICCID", iccid);
            // The preference key is passed so the launcher can route the result back to this
            // preference.
            activityLauncher.startActivityForResult(lockIntent, 1012, null, getKey());
        }
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final String buildDialogMessage(Context context, ProfileInfo info, boolean isPpr) {
        if (isPpr) {
            // PPR message: three paragraphs joined by blank lines, with the profile's raw SIM
            // name.
            return context.getString(StringRes.remove_all_profiles_message, info.getSimName()) + "\n\n" + context.getString(StringRes.remove_all_profiles_warning) + "\n\n" + context.getString(StringRes.remove_profile_notice);
        }
        String displayName = getProfileDisplayName(context, info);
        // Korea adds two notices after the main message; other regions fill the single message
        // with the display name twice.
        return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()
                ? context.getString(PackageUtil.isTablet(this.context) ? StringRes.remove_profile_message_korea_tablet : StringRes.remove_profile_message_korea, displayName) + "\n\n" + context.getString(StringRes.remove_profile_notice) + "\n\n" + context.getString(StringRes.remove_profile_korea_notice) + ' ' + context.getString(StringRes.remove_profile_korea_notice_detail)
                : context.getString(PackageUtil.isTablet(this.context) ? StringRes.remove_profile_message_tablet : StringRes.remove_profile_message, displayName, displayName);
    }

    public final String getDialogTitle(Context context, boolean isPpr) {
        return isPpr ? context.getString(StringRes.remove_all_profiles_title) : context.getString(StringRes.remove_profile_title);
    }

    public final String getProfileDisplayName(Context context, ProfileInfo profileInfo) {
        String simName = profileInfo.getSimName();
        String defaultSimName = context.getString(StringRes.default_sim_name);
        // A SIM name equal to the default name is replaced by the service provider name; any other
        // name, empty included, is used as it is.
        return !TextUtils.isEmpty(simName) && simName.equals(defaultSimName) ? profileInfo.getServiceProviderName() : simName;
    }

    public final int getRemoveTitleRes(boolean isPpr) {
        // Chooses between three messages: for PPR, an eSIM-device or a general wording, and a
        // single message otherwise.
        return isPpr ? (EsimUtilFeature.isEsimSupportedDevice() ? StringRes.connect_another_network_ppr_message_esim : StringRes.connect_another_network_ppr_message) : StringRes.connect_another_network_message;
    }

    public final View createDialogView(boolean isPpr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RemoveDialogBinding dialogBinding = RemoveDialogBinding.inflate(inflater);
        dialogBinding.title.setText(getDialogTitle(context, isPpr));
        dialogBinding.message.setText(buildDialogMessage(context, profileItem, isPpr));
        // The link and buttons are bound here from whatever messageCount holds now; finish later
        // rebinds them through getDialogBinding.
        updateViews(dialogBinding);
        return dialogBinding.getRoot();
    }

    public final void showRemoveDialog() {
        if (removeDialog != null) {
            return;
        }

        LogUtils.logInfo(TAG, "showRemoveDialog");
        // PPR is decided once per dialog and captured by both button handlers.
        boolean isPpr = ProfileDbManager.getInstance().hasPprApplied();
        SamsungAnalyticsLog.logViewFlow(isPpr ? "189" : "890");
        // A second call while removeDialog is set returns early, so only one remove dialog exists
        // at a time.
        removeDialog = new DialogBuilder(context)
                .addPositiveButtonRes(StringRes.remove, (dialog, which) -> onRemoveConfirmClick(isPpr, dialog, which))
                .addNegativeButtonDefault((dialog, which) -> onRemoveCancelClick(isPpr, dialog, which))
                .setOnKeyListener((dialog, keyCode, event) -> onRemoveDialogKey(dialog, keyCode, event))
                .setView(createDialogView(isPpr))
                .setCancelable(false)
                .show();

        // The button can be null, so it is checked before
        // recoloring.
        TextView positiveButton = removeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(context.getColor(ColorResources.remove_button_text));
        }
    }

    public static Context contextOf(EsimRemoveMobilePlanPreference preference) {
        return preference.context;
    }

    /**
     * Used by the LPA callbacks, which run in anonymous classes.
     */
    public static void goBackFor(EsimRemoveMobilePlanPreference preference) {
        preference.dismissAndGoBack();
    }

    public static void finishOrOpenCurrentFor(EsimRemoveMobilePlanPreference preference) {
        preference.finishOrOpenCurrent();
    }

    /**
     * Forwards a span tap to a no-argument action; setLinkText attaches it over the text between
     * the markers.
     */
    public static class CallbackSpan extends ClickableSpan {
        public final ClickAction callback;

        public CallbackSpan(ClickAction callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            callback.onClick();
        }

        @FunctionalInterface
        public interface ClickAction {
            void onClick();
        }
    }
}
