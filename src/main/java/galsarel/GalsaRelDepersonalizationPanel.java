/*
 * Implements the unlock panel: it collects an unlock code for the selected SIM, sends it through
 * SemTelephoneSDK, and shows progress and the outcome. onCreate binds the views, fills the title
 * and builds the bottom navigation. submitCode maps lockState to a lock type, sends the request
 * and switches to busy mode. onDepersonalizationResult records the outcome, shows a status message
 * and re-queries the sub-state. The OK item then calls onDepersoSuccess or onDepersoFailure.
 * setPanelMode controls which layout and which menu items are visible. When isLockSalesCode is
 * set, retry counts come through onRetryCountChanged, and a 30-second timer can hold entry.
 */
package galsarel;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.carrierui.galsarel.IccCardConstants$State;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.blocknumber.BlockNumberViewModel;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiGuiFeature;
import app.dialogres.ColorResIds;
import app.dialogres.DialogIds;
import app.dialogres.LayoutResIds;
import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;
import app.log.LogUtils;
import app.netdialog.DialogHelper;
import app.util2.BuildInfo;
import zenrora.ZenroRaWrapper;
import sem.SemView;

public class GalsaRelDepersonalizationPanel extends BaseDepersonalizationDialog {
    private static final String TAG = "CU.GalsaRelDepersonalizationPanel";

    /**
     * Attached to the code field as a span in onCreate. It clears the whole field whenever
     * BlockNumberViewModel.shouldClearInput accepts the current text.
     */
    public final TextWatcher pinWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (BlockNumberViewModel.shouldClearInput(getContext(), editable.toString())) {
                getPinEditText(GalsaRelDepersonalizationPanel.this).getText().clear();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    };
    /**
     * Local attempt counter: reset to 3 on success and decremented on each failure. For example,
     * three failures take it from 3 to 0, which meets the mRetryCount < 1 check in
     * onDepersoFailure.
     */
    public int mRetryCount = 3;
    public EditText pinEditText;
    public TextView messageView;
    public LinearLayout entryLayout;
    public LinearLayout alertLayout;
    public BottomNavigationView bottomNav;
    public TextView retryView;

    /**
     * Count reported through onRetryCountChanged. It is separate from mRetryCount and drives the
     * retry text and the reboot timer.
     */
    public int remainingRetries = 3;
    /**
     * Outcome of the latest request; the OK item uses it to choose between the success and failure
     * paths.
     */
    public boolean lastSuccess = false;
    /**
     * Runs 30 seconds with a tick each second. Each tick disables Unlock and shows whole seconds
     * left, so 29500 ms shows as 29. onFinish clears and refocuses the field, re-enables Unlock
     * and asks for fresh lock info. onDepersoFailure starts it and dismiss cancels it.
     */
    public final CountDownTimer rebootTimer = new CountDownTimer(30000L, 1000L) {
        @Override
        public void onFinish() {
            pinEditText.getText().clear();
            pinEditText.requestFocus();
            setMenuItemEnabledFrom(GalsaRelDepersonalizationPanel.this, DialogIds.unlockMenuItem, true);
            requestPersoStatusFrom(GalsaRelDepersonalizationPanel.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setMenuItemEnabledFrom(GalsaRelDepersonalizationPanel.this, DialogIds.unlockMenuItem, false);
            getRetryView(GalsaRelDepersonalizationPanel.this).setText(getContext().getString(StringResIds.retryCountdown,  millisUntilFinished / 1000));
        }
    };

    public GalsaRelDepersonalizationPanel(Context context) {
        super(context, StyleResIds.depersonalizationPanelTheme);
        LogUtils.logInfo("CU.GalsaRelDepersonalizationPanel", "create GalsaRelDepersonalizationPanel");
    }

    /**
     * persoSubState still holds the value read before this attempt.
     */
    private void onDepersonalizationResult(boolean success, String err) {
        LogUtils.logInfo("CU.GalsaRelDepersonalizationPanel", "<<setGalsaRelDepersonalization success:%s, err : %s, mPersoSubState : %s", success, err, persoSubState);
        lastSuccess = success;

        // A success while in a PUK sub-state skips the status screen and the re-query:
        // onDepersoSuccess runs on the main looper after 1500 ms.
        if (success && ("PERSOSUBSTATE_SIM_NETWORK_PUK".equals(persoSubState) || "PERSOSUBSTATE_SIM_REGIONAL_PUK".equals(persoSubState))) {
            mRetryCount = 3;
            new Handler(Looper.getMainLooper()).postDelayed(this::onDepersoSuccess, 1500);
            return;
        }

        if (lastSuccess) {
            mRetryCount = 3;
            showSuccessState();
        } else {
            --mRetryCount;
            showErrorState();
        }

        // Refreshes the stored sub-state so later panel text reflects the result. This variant
        // does not redraw the panel.
        queryPersoSubState();
    }

    /**
     * Returns true for every item, so the navigation view accepts the selection even when the id
     * matches none of the three branches.
     */
    private boolean onBottomItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        LogUtils.logVerbose(TAG, "bottomButton is clicked : %s, %s", item.getTitle(), lastSuccess);

        if (itemId == DialogIds.unlockMenuItem) {
            submitCode();
        } else if (itemId == DialogIds.dismissMenuItem) {
            dismissForced();
        } else if (itemId == DialogIds.okMenuItem) {
            if (lastSuccess) {
                onDepersoSuccess();
            } else {
                onDepersoFailure();
            }
        }
        return true;
    }

    public static void dismissDialog(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }

    /**
     * The clicked view is ignored; any click opens the help dialog.
     */
    private void onRetryLinkClick(View view) {
        showHelpDialog();
    }

    /**
     * Only stores a non-empty successful sub-state. Unlike the base callback, it notifies no
     * consumer, so updatePanel is not triggered.
     */
    private void onPersoSubStateResult(boolean success, String newSubState, String error) {
        LogUtils.logInfo(TAG, "<<getIccPersoSubState %s persoSubState:%s", success, newSubState, error);
        if (success && !TextUtils.isEmpty(newSubState)) {
            persoSubState = newSubState;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate GalsaRelDepersonalizationPanel");
        setContentView(LayoutResIds.depersonalizationPanel);
        ViewGroup viewGroup = findViewById(DialogIds.panelContainer);
        SemView.semSetRoundedCorners(viewGroup, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(viewGroup, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorResIds.panelCornerColor));

        TextView panelTitle = findViewById(DialogIds.panelMessage);

        // Uses the carrier network message only when both sales-code flags are set; otherwise it
        // shows the network sub-state text.
        if (GalsaRelLockUtils.isSubsetLockSalesCode && GalsaRelLockUtils.isLockSalesCode) {
            panelTitle.setText(StringResIds.carrierNetworkLockedMessage);
        } else {
            LogUtils.logInfo(TAG, "Setting default");
            panelTitle.setText(getPersoSubStateMessage("PERSOSUBSTATE_SIM_NETWORK"));
        }

        pinEditText = findViewById(DialogIds.pinEntry);
        pinEditText.setKeyListener(DialerKeyListener.getInstance());
        Editable pinEditableText = pinEditText.getText();
        // An Editable notifies TextWatcher spans attached to it. INCLUSIVE_INCLUSIVE keeps the
        // span covering text typed at either end.
        pinEditableText.setSpan(pinWatcher, 0, pinEditableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        entryLayout = findViewById(DialogIds.entryLayout);
        alertLayout = findViewById(DialogIds.alertLayout);
        messageView = findViewById(DialogIds.alertMessage);
        retryView = findViewById(DialogIds.retryCountText);

        // In this mode the retry count is fetched right away and its text view is made visible.
        if (GalsaRelLockUtils.isLockSalesCode) {
            requestPersoStatus();
            retryView.setVisibility(View.VISIBLE);
        }

        setupBottomNav();

        // Re-reads the lock state here because simId may have been set before the views existed.
        // The title and panel text below depend on it.
        lockState = GalsaRelLockUtils.getSimLockState(simId);

        updateToolbarTitle(lockState);
        updatePanel();
    }

    /**
     * Re-reads the lock state after unlocking. If the slot is still in one of the four lock
     * states, the panel stays open with an empty field for another code; any other state dismisses
     * it.
     */
    public final void onDepersoSuccess() {
        lockState = GalsaRelLockUtils.getSimLockState(simId);
        LogUtils.logInfo(TAG, "network depersonalization success, simID : %s, state : %s, persoState : %s", simId, lockState, persoSubState);

        switch (lockState) {
            case NETWORK_SUBSET_LOCKED:
            case SIM_SERVICE_PROVIDER_LOCKED:
            case REGIONAL_LOCKED:
            case NETWORK_LOCKED:
                resetInput();
                break;
            default:
                dismissForced();
        }
    }

    /**
     * Must run before any menu helper because they all read bottomNav. setPanelMode(ENTRY) adds
     * Dismiss only when manual quit is allowed, and the removal below also covers the disabled
     * case.
     */
    public final void setupBottomNav() {
        bottomNav = findViewById(DialogIds.bottomNavigation);
        setPanelMode(PanelMode.ENTRY);

        if (TuiGuiFeature.disableQuitNetworkLockByManual) {
            LogUtils.logVerbose(TAG, "Removing 'Dismiss' button...");
            removeMenuItem(DialogIds.dismissMenuItem);
        }

        bottomNav.setOnNavigationItemSelectedListener(item -> onBottomItemSelected(item));
    }

    /**
     * Silently ignores an item that is not in the menu, such as Unlock while status mode is shown.
     */
    public final void setMenuItemEnabled(int menuItem, boolean enable) {
        Menu menu = bottomNav.getMenu();
        if (menu.findItem(menuItem) != null) {
            menu.findItem(menuItem).setEnabled(enable);
        }
    }

    public final void updateToolbarTitle(IccCardConstants$State state) {
        Toolbar toolbar = findViewById(DialogIds.toolbar);
        if (toolbar != null) {
            // Only REGIONAL_LOCKED gets the regional title. Every other state, including null,
            // gets the network title.
            toolbar.setTitle(IccCardConstants$State.REGIONAL_LOCKED.equals(state) ? StringResIds.regionalLockTitle : StringResIds.networkLockTitle);
        }
    }

    /**
     * Skips existing ids so that repeated switches to ENTRY do not duplicate items.
     */
    public final void addMenuItem(int groupId, int itemId, int titleId) {
        Menu menu = bottomNav.getMenu();
        if (menu.findItem(itemId) == null) {
            menu.add(groupId, itemId, 0, titleId).setShowAsActionFlags(2);
        }
    }

    /**
     * Removing an id that is absent does nothing, so callers need not track the current menu
     * contents.
     */
    public final void removeMenuItem(int itemId) {
        Menu menu = bottomNav.getMenu();
        if (menu.findItem(itemId) != null) {
            menu.removeItem(itemId);
        }
    }

    /**
     * Runs the same query as the base class, but the reply goes to onPersoSubStateResult, which
     * only stores the sub-state.
     */
    public final void queryPersoSubState() {
        final SemTelephoneSDK semTelephoneSDK = new SemTelephoneSDK(getContext());
        LogUtils.logInfo("CU.GalsaRelDepersonalizationPanel", ">>getIccPersoSubState persoSubState:%s", simId);
        semTelephoneSDK.getIccPersoSubState(simId, (result, s1, error) -> onPersoSubStateResult(result, s1, error));
    }

    /**
     * An empty field sends nothing. lockReason starts at 3 and stays there for NETWORK_LOCKED and
     * any state not listed. For example, SIM_SERVICE_PROVIDER_LOCKED sends 6.
     */
    public final void submitCode() {
        String code = pinEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (BuildInfo.isEngBuild) {
            LogUtils.logVerbose(TAG, "requesting network depersonalization");
        }

        LogUtils.logVerbose(TAG, "lockState %s", lockState);
        int lockReason = 3;

        switch (lockState) {
            // A slot that is not locked needs no code, so the panel moves to another locked slot
            // or closes.
            case READY:
            case NOT_READY:
                LogUtils.logInfo(TAG, "dismiss");
                tryToDismiss();
                return;
            case NETWORK_SUBSET_LOCKED:
                lockReason = 4;
                break;
            case SIM_SERVICE_PROVIDER_LOCKED:
                lockReason = 6;
                break;
            case REGIONAL_LOCKED:
                lockReason = 26;
                break;
        }

        final SemTelephoneSDK semTelephoneSDK = new SemTelephoneSDK(getContext());
        LogUtils.logInfo(TAG, ">>setGalsaRelDepersonalization simid : %s, LockType : %s", simId, lockReason);
        semTelephoneSDK.setGalsaRelDepersonalization(simId, code, lockReason, (result, error) -> onDepersonalizationResult(result, error));
        // Shown after the request is sent. Busy mode disables OK until onDepersonalizationResult
        // switches to status mode.
        showBusyState();
    }

    /**
     * Picks the progress text from lockState. NETWORK_LOCKED's text also depends on both
     * sales-code flags, and REGIONAL_LOCKED falls to the generic text.
     */
    public final void showBusyState() {
        if (lockState == IccCardConstants$State.NETWORK_SUBSET_LOCKED) {
            messageView.setText(StringResIds.unlockingNetworkSubset);
        } else if (lockState == IccCardConstants$State.SIM_SERVICE_PROVIDER_LOCKED) {
            messageView.setText(StringResIds.unlockingServiceProvider);
        } else if (lockState == IccCardConstants$State.NETWORK_LOCKED) {
            if (GalsaRelLockUtils.isSubsetLockSalesCode && GalsaRelLockUtils.isLockSalesCode) {
                messageView.setText(StringResIds.unlockingCarrierNetwork);
            } else {
                messageView.setText(StringResIds.unlockingNetwork);
            }
        } else {
            messageView.setText(StringResIds.unlockingSim);
        }

        setPanelMode(PanelMode.BUSY);
    }

    /**
     * Returns to entry mode with an empty, focused field. It then applies, in order, the
     * reboot-dialog block, the PUK dismissal for the DCM operator, and the retry handling for lock
     * sales codes.
     */
    public final void onDepersoFailure() {
        LogUtils.logInfo(TAG, "network depersonalization request failure, simID : %s, state : %s, persoState : %s", simId, lockState, persoSubState);
        updatePanel();
        hideAlert();

        // Read again on every failure, not cached.
        boolean rebootDialog = SemCscFeature.getInstance().getBoolean("CscFeature_RIL_NetworkLockRebootDialog");

        pinEditText.getText().clear();
        pinEditText.requestFocus();

        // With the feature on and no local attempts left, it broadcasts the blocked event, closes
        // and skips all later steps.
        if (rebootDialog && mRetryCount < 1) {
            sendBlockedBroadcast();
            dismissForced();
            return;
        }

        LogUtils.logError(TAG, "networkLockRebootDialog : %s, mRetryCount : %s", rebootDialog, mRetryCount);
        // This dismissal does not return, so the lock-sales-code handling below still runs.
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() && "PERSOSUBSTATE_SIM_NETWORK_PUK".equals(persoSubState)) {
            LogUtils.logInfo(TAG, "NCK BLOCKED, dismiss only");
            dismissForced();
        } else {
            LogUtils.logError(TAG, "NCK Not Blocked. PersoSubState : %s", persoSubState);
        }

        if (GalsaRelLockUtils.isLockSalesCode) {
            if (!GalsaRelLockUtils.isSubsetLockSalesCode) {
                // In the PUK sub-state no more codes are accepted: the field and Unlock are
                // disabled and the text shows 0 retries.
                if ("PERSOSUBSTATE_SIM_NETWORK_PUK".equals(persoSubState)) {
                    pinEditText.setEnabled(false);
                    setMenuItemEnabled(DialogIds.unlockMenuItem, false);
                    retryView.setText(getContext().getString(StringResIds.retriesLeftMany, 0));
                } else {
                    requestPersoStatus();
                }
            } else {
                LogUtils.logInfo(TAG, "retryCountTLP = " + remainingRetries);
                // With exactly one retry reported, entry is held by the 30-second timer, which
                // refreshes lock info when it ends. Any other count refreshes immediately.
                if (remainingRetries == 1) {
                    rebootTimer.start();
                } else {
                    requestPersoStatus();
                }
            }
        }
    }

    /**
     * The intent carries an explicit component, so only that receiver gets it.
     */
    public final void sendBlockedBroadcast() {
        LogUtils.logVerbose(TAG, "BLOCKED, sending broadcast mLockState :%s", lockState);
        Intent intent = new Intent("com.samsung.intent.action.RIL_PERSO_BLOCKED");
        intent.setComponent(new ComponentName("com.sec.app.RilErrorNotifier", "com.sec.app.RilErrorNotifier.PhoneErrorReceiver"));
        getContext().sendBroadcast(intent);
    }

    public final void hideAlert() {
        LogUtils.logInfo(TAG, "hideAlert");
        setPanelMode(PanelMode.ENTRY);
    }

    public final void resetInput() {
        updatePanel();
        hideAlert();
        pinEditText.getText().clear();
        pinEditText.requestFocus();
    }

    /**
     * ENTRY shows the entry layout with Dismiss and Unlock. BUSY and STATUS show the alert layout
     * with OK, which is enabled only in STATUS. alertLayout is null-checked but entryLayout is
     * not, so onCreate must bind entryLayout first.
     */
    public final void setPanelMode(PanelMode panelMode) {
        entryLayout.setVisibility(PanelMode.ENTRY.equals(panelMode) ? View.VISIBLE : View.GONE);

        if (alertLayout != null) {
            alertLayout.setVisibility(PanelMode.ENTRY.equals(panelMode) ? View.GONE : View.VISIBLE);
        }

        if (PanelMode.ENTRY.equals(panelMode)) {
            if (!TuiGuiFeature.disableQuitNetworkLockByManual) {
                addMenuItem(DialogIds.entryMenuGroup, DialogIds.dismissMenuItem, StringResIds.dismissButton);
            }
            addMenuItem(DialogIds.entryMenuGroup, DialogIds.unlockMenuItem, StringResIds.unlockButton);
            // Drops OK along with any other item in the status group.
            bottomNav.getMenu().removeGroup(DialogIds.statusMenuGroup);
        } else {
            addMenuItem(DialogIds.statusMenuGroup, DialogIds.okMenuItem, StringResIds.okButton);
            setMenuItemEnabled(DialogIds.okMenuItem, !PanelMode.BUSY.equals(panelMode));

            removeMenuItem(DialogIds.dismissMenuItem);
            removeMenuItem(DialogIds.unlockMenuItem);
        }
    }

    /**
     * The failure text follows lockState; states not listed get the generic failure text.
     */
    public final void showErrorState() {
        LogUtils.logInfo(TAG, "indicateError : LockState %s", lockState);
        if (lockState == IccCardConstants$State.NETWORK_SUBSET_LOCKED) {
            messageView.setText(StringResIds.unlockFailedNetworkSubset);
        } else if (lockState == IccCardConstants$State.SIM_SERVICE_PROVIDER_LOCKED) {
            messageView.setText(StringResIds.unlockFailedServiceProvider);
        } else if (lockState == IccCardConstants$State.REGIONAL_LOCKED) {
            messageView.setText(StringResIds.unlockFailedRegional);
        } else {
            messageView.setText(StringResIds.unlockFailed);
        }

        setPanelMode(PanelMode.STATUS);
    }

    /**
     * The success text follows lockState in the same way as showErrorState.
     */
    public final void showSuccessState() {
        if (lockState == IccCardConstants$State.NETWORK_SUBSET_LOCKED) {
            messageView.setText(StringResIds.unlockSucceededNetworkSubset);
        } else if (lockState == IccCardConstants$State.SIM_SERVICE_PROVIDER_LOCKED) {
            messageView.setText(StringResIds.unlockSucceededServiceProvider);
        } else if (lockState == IccCardConstants$State.REGIONAL_LOCKED) {
            messageView.setText(StringResIds.unlockSucceededRegional);
        } else {
            messageView.setText(StringResIds.unlockSucceeded);
        }

        setPanelMode(PanelMode.STATUS);
    }

    /**
     * Builds a regional-lock help dialog whose button handler only closes that help dialog. No
     * second handler is passed.
     */
    public final void showHelpDialog() {
        int title = StringResIds.regionalLockTitle;
        int message = StringResIds.regionalLockHelp;
        DialogHelper.createMessageDialogFromIds(getContext(), title, message, (dialogInterface, i) -> dismissDialog(dialogInterface, i), null);
    }

    /**
     * Cancelling the timer stops a pending onFinish from touching a panel that has already closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        rebootTimer.cancel();
    }

    public final void requestPersoStatus() {
        ZenroRaWrapper.requestSimLockInfo(getContext(), simId);
    }

    /**
     * Uses the singular text only for exactly 1. At 0 or below, entry is blocked only when
     * isLockSalesCode is set and isSubsetLockSalesCode is not.
     */
    @Override
    public void onRetryCountChanged(int count) {
        remainingRetries = count;
        retryView.setText(getContext().getString(remainingRetries == 1 ? StringResIds.retriesLeftOne : StringResIds.retriesLeftMany, remainingRetries));
        if (remainingRetries <= 0 && GalsaRelLockUtils.isLockSalesCode && !GalsaRelLockUtils.isSubsetLockSalesCode) {
            pinEditText.setEnabled(false);
            setMenuItemEnabled(DialogIds.unlockMenuItem, false);
        }
    }

    /**
     * In lock-sales-code mode this returns at once, so the title set in onCreate stays.
     */
    @Override
    public void updatePanel() {
        if (GalsaRelLockUtils.isLockSalesCode) {
            return;
        }

        LogUtils.logInfo(TAG, "updatePanel for %s", simId);
        TextView titleView = findViewById(DialogIds.panelMessage);
        String simLockLabel = SemCscFeature.getInstance().getString("CscFeature_Phone_AddLabelForSimLock");
        LogUtils.logInfo(TAG, "mPersoSubState : %s, ADD_LABEL_FOR_SIMLOCK feature : %s, CscFeature_Phone_AddLabelForSimLock, %s", persoSubState, TuiGuiFeature.hasSimLockLabel, simLockLabel);

        switch (persoSubState) {
            case "PERSOSUBSTATE_SIM_NETWORK":
                // Prefixes the invalid-SIM label only when the feature is on and the label equals
                // InvalidSIM, ignoring case.
                if (TuiGuiFeature.hasSimLockLabel && "InvalidSIM".equalsIgnoreCase(simLockLabel)) {
                    titleView.setText(String.format("%s%n%s", getContext().getString(StringResIds.invalidSimLabel), getPersoSubStateMessage("PERSOSUBSTATE_SIM_NETWORK")));
                } else {
                    titleView.setText(getPersoSubStateMessage("PERSOSUBSTATE_SIM_NETWORK"));
                }
                break;
            case "PERSOSUBSTATE_SIM_NETWORK_SUBSET":
                // A subset sub-state on a NETWORK_LOCKED slot shows the plain network text when
                // subset sales codes are active.
                if (GalsaRelLockUtils.isSubsetLockSalesCode && lockState == IccCardConstants$State.NETWORK_LOCKED) {
                    LogUtils.logInfo(TAG, "updatePanel, display PERSOSUBSTATE_SIM_NETWORK string");
                    titleView.setText(getPersoSubStateMessage("PERSOSUBSTATE_SIM_NETWORK"));
                } else {
                    titleView.setText(getPersoSubStateMessage("PERSOSUBSTATE_SIM_NETWORK_SUBSET"));
                }
                break;
            case "PERSOSUBSTATE_SIM_SERVICE_PROVIDER":
                titleView.setText(getPersoSubStateMessage("PERSOSUBSTATE_SIM_SERVICE_PROVIDER"));
                break;
            // Reveals the note, underlines its whole text and makes it open the help dialog.
            case "PERSOSUBSTATE_SIM_REGIONAL":
                TextView regionalNoteView = findViewById(DialogIds.regionalNote);
                regionalNoteView.setVisibility(View.VISIBLE);
                SpannableString spannableStrNote = new SpannableString(regionalNoteView.getText().toString());
                spannableStrNote.setSpan(new UnderlineSpan(), 0, spannableStrNote.length(), 0);
                regionalNoteView.setText(spannableStrNote);
                regionalNoteView.setOnClickListener(this::onRetryLinkClick);
                titleView.setText(getPersoSubStateMessage("PERSOSUBSTATE_SIM_REGIONAL"));
                break;
            default:
                // Unknown and PUK sub-states reach getPersoSubStateMessage's generic SIM-locked
                // text.
                titleView.setText(getPersoSubStateMessage(persoSubState));
                break;
        }
    }

    /**
     * Each of the four known sub-states returns its lock message and the enter-code line,
     * separated by the platform line separator. Any other value, including PUK states and null,
     * returns the generic locked message and hint.
     */
    public final String getPersoSubStateMessage(String subState) {
        if ("PERSOSUBSTATE_SIM_NETWORK".equals(subState)) {
            return String.format("%s%n%s", getContext().getString(StringResIds.networkLockedMessage), getContext().getString(StringResIds.enterUnlockCodeMessage));
        }

        if ("PERSOSUBSTATE_SIM_NETWORK_SUBSET".equals(subState)) {
            return String.format("%s%n%s", getContext().getString(StringResIds.networkSubsetLockedMessage), getContext().getString(StringResIds.enterUnlockCodeMessage));
        }

        if ("PERSOSUBSTATE_SIM_SERVICE_PROVIDER".equals(subState)) {
            return String.format("%s%n%s", getContext().getString(StringResIds.serviceProviderLockedMessage), getContext().getString(StringResIds.enterUnlockCodeMessage));
        }

        if ("PERSOSUBSTATE_SIM_REGIONAL".equals(subState)) {
            return String.format("%s%n%s", getContext().getString(StringResIds.regionalLockedMessage), getContext().getString(StringResIds.enterUnlockCodeMessage));
        }

        return String.format("%s%n%s", getContext().getString(StringResIds.simLockedMessage), getContext().getString(StringResIds.simLockedHint));
    }

    /**
     * These static helpers are what the anonymous watcher and timer use to reach the panel's
     * fields and methods.
     */
    public static EditText getPinEditText(GalsaRelDepersonalizationPanel dialog) {
        return dialog.pinEditText;
    }

    public static TextView getRetryView(GalsaRelDepersonalizationPanel dialog) {
        return dialog.retryView;
    }

    public static void requestPersoStatusFrom(GalsaRelDepersonalizationPanel dialog) {
        dialog.requestPersoStatus();
    }

    public static void setMenuItemEnabledFrom(GalsaRelDepersonalizationPanel dialog, int itemId, boolean enable) {
        dialog.setMenuItemEnabled(itemId, enable);
    }

    /**
     * ENTRY takes code input, BUSY waits for a result, and STATUS shows the outcome with OK
     * enabled.
     */
    public enum PanelMode {
        BUSY,
        STATUS,
        ENTRY;

        PanelMode() {
        }
    }
}
