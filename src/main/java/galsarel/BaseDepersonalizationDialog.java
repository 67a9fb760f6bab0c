/*
 * Shows a keyguard-level dialog for unlocking a locked SIM. It tracks the selected slot, that
 * slot's lock state and perso sub-state, and one lock flag per slot. selectSim refreshes the lock
 * state and queries the sub-state through SemTelephoneSDK without blocking. When the reply reports
 * success, it stores a non-empty sub-state, and onSubStateChecked calls the updatePanel hook.
 * tryToDismiss clears the current slot's flag, then either moves to another slot that is still
 * locked or hides the keyboard and dismisses. The status bar is disabled in onStart and restored
 * in onStop, using the manager that onCreate looks up.
 */
package galsarel;

import android.app.Dialog;
import android.app.SemStatusBarManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.app.telephonyui.carrierui.galsarel.IccCardConstants$State;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import accessibility.ImeUtils;

import app.log.LogUtils;

import java.util.function.Consumer;

public abstract class BaseDepersonalizationDialog extends Dialog {
    private static final String TAG = "NU.GalsaRelDepersonalization";

    /**
     * Set in onCreate and used by onStart and onStop without a null check, so the lookup has to
     * succeed before the dialog starts.
     */
    public SemStatusBarManager statusBarManager;
    /**
     * Slot index. setSimLockFlag maps 0 to isSim1Locked and 1 to isSim2Locked, and every telephony
     * query uses this value.
     */
    public int simId = 0;
    public IccCardConstants$State lockState = IccCardConstants$State.NETWORK_SUBSET_LOCKED;
    /**
     * Kept until a successful query or setSimIdAndSubState supplies a replacement.
     */
    public String persoSubState = "PERSOSUBSTATE_UNKNOWN";
    /**
     * These flags decide where tryToDismiss goes next: a slot whose flag is still set gets
     * selected instead of closing the dialog.
     */
    public boolean isSim1Locked;
    public boolean isSim2Locked;

    public BaseDepersonalizationDialog(Context context, int styleId) {
        super(context, styleId);
        // Stops a touch outside the dialog from closing it.
        setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        // getWindow can return null, so the keyguard dialog window type is applied only when a
        // window exists.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
    }

    /**
     * Queries the sub-state for the current simId. The reply goes to onPersoSubStateReceived,
     * which may store the new sub-state and then passes the success flag to action.
     */
    public final void queryIccPersoSubState(final Consumer<Boolean> action) {
        final SemTelephoneSDK semTelephoneSDK = new SemTelephoneSDK(this.getContext());
        LogUtils.logInfo(TAG, ">>getIccPersoSubState mSimId:%s", simId);
        semTelephoneSDK.getIccPersoSubState(simId, (result, s1, error) -> onPersoSubStateReceived(action, result, s1, error));
    }

    /**
     * No-op hook that subclasses override to react to a new retry count.
     */
    public void onRetryCountChanged(int count) {
    }

    /**
     * Redraws only when the sub-state query succeeded, so a failed query leaves the panel
     * unchanged.
     */
    public final void onSubStateChecked(final Boolean updateRequired) {
        if (updateRequired.booleanValue()) {
            this.updatePanel();
        }
    }

    public void dismissForced() {
        LogUtils.logInfo(TAG, "dismissForced");
        final View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            LogUtils.logInfo(TAG, "hide keyboard");
            ImeUtils.hideKeyboard(focusedView, 0);
        }
        this.dismiss();
    }

    /**
     * Acts only when the requested slot is the one shown. For example, while slot 0 is shown,
     * requestDismiss(1) only logs.
     */
    public void requestDismiss(final int simId) {
        LogUtils.logInfo(TAG, "requestDismiss %s %s", new Object[]{this.simId, simId});
        if (this.simId == simId) {
            this.tryToDismiss();
        }
    }

    /**
     * Only slots 0 and 1 are stored, and any other simId only logs. reason appears only in the
     * log.
     */
    public void setSimLockFlag(final int simId, final boolean isVisible, final String reason) {
        LogUtils.logInfo(TAG, "setSimLockFlag %s=%s %s", new Object[]{simId, isVisible, reason});
        if (simId == 0) {
            this.isSim1Locked = isVisible;
        }
        if (simId == 1) {
            this.isSim2Locked = isVisible;
        }
    }

    public final void selectSim(final int simId) {
        // simId is assigned first because both the lock-state lookup and the query read it.
        this.simId = simId;
        lockState = GalsaRelLockUtils.getSimLockState(simId);
        queryIccPersoSubState(this::onSubStateChecked);
    }

    /**
     * Unlike selectSim, this starts no query. A null persoSubState keeps the old value, but an
     * empty string is stored.
     */
    public void setSimIdAndSubState(final int simId, final String persoSubState) {
        this.simId = simId;
        lockState = GalsaRelLockUtils.getSimLockState(simId);
        if (persoSubState != null) {
            this.persoSubState = persoSubState;
        }
    }

    /**
     * Clears the current slot's flag first so it is not picked again, then checks slot 0 before
     * slot 1. For example, on slot 0 with both flags set, isSim1Locked becomes false, isSim2Locked
     * is still true, and selectSim(1) runs.
     */
    public void tryToDismiss() {
        LogUtils.logInfo(TAG, "tryToDismiss", new Object[]{this.isSim1Locked, this.isSim2Locked});
        this.setSimLockFlag(this.simId, false, "tryToDismiss");
        if (this.isSim1Locked) {
            this.selectSim(0);
        } else if (this.isSim2Locked) {
            this.selectSim(1);
        } else {
            this.dismissForced();
        }
    }

    public void updatePanel() {
    }

    private void onPersoSubStateReceived(final Consumer<Boolean> consumer, final boolean result, final String persoSubState, final String error) {
        LogUtils.logInfo(TAG, "<<getIccPersoSubState %s persoSubState:%s", result, persoSubState, error);
        // A failed or empty reply keeps the previous sub-state, but the consumer still receives
        // the result flag.
        if (result && !TextUtils.isEmpty(persoSubState)) {
            this.persoSubState = persoSubState;
        }

        consumer.accept(result);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.logInfo(TAG, "onCreate, simId : %s, mIsSim1Locked : %s, mIsSim2Locked : %s", this.simId, this.isSim1Locked, this.isSim2Locked);
        this.statusBarManager = (SemStatusBarManager) this.getContext().getSystemService("sem_statusbar");
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // With the hard lock screen supported, every key is consumed. Otherwise only KEYCODE_BACK is
        // swallowed.
        if (GalsaRelLockUtils.isHardLockScreenSupported()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag set passed to disable depends on whether the hard lock screen is supported.
        statusBarManager.disable(GalsaRelLockUtils.isHardLockScreenSupported() ? 23134208 : 18874368);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing 0 lifts the restrictions applied in onStart.
        statusBarManager.disable(0);
    }
}
