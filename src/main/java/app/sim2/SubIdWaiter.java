/*
 * Waits until a logical slot has a valid subscription ID and then runs a one-shot
 * OnSuccessListener. waitForValidSubId stores the callback and slot, records the slot's SIM state,
 * and registers subscriptionsListener. Each subscription change rechecks the slot through
 * TelephonyUtils.isSubIdInvalid and calls finish once the check passes. finish clears the callback
 * and removes the listener before running the callback, so the callback can start a new wait.
 */
package app.sim2;

import android.telephony.SubscriptionManager;

import app.context.AppContext;

import app.log.LogUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import java.util.Optional;

public class SubIdWaiter {
    public OnSuccessListener onSuccessCallback;
    public int prevSimState = -1;
    public int slotId;
    public final SubscriptionManager subscriptionManager = AppContext.getContext().getSystemService(SubscriptionManager.class);

    public final SubscriptionManager.OnSubscriptionsChangedListener subscriptionsListener = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public void onSubscriptionsChanged() {
            super.onSubscriptionsChanged();
            // The platform also calls this once right after registration, so a slot that is
            // already valid finishes immediately.
            if (!TelephonyUtils.isSubIdInvalid(getSlotId(SubIdWaiter.this))) {
                finishWaiting(SubIdWaiter.this);
            }
        }
    };

    public static int getSlotId(SubIdWaiter waiter) {
        return waiter.slotId;
    }

    public static void finishWaiting(SubIdWaiter waiter) {
        waiter.finish();
    }

    public static SubIdWaiter getInstance () {
        return InstanceHolder.instance;
    }

    public final void finish() {
        // Because the callback is cleared first, a repeated change notification that arrives
        // before removal finds nothing to run, and the callback runs at most once.
        OnSuccessListener callbackToRun = onSuccessCallback;
        onSuccessCallback = null;
        subscriptionManager.removeOnSubscriptionsChangedListener(subscriptionsListener);
        Optional.ofNullable(callbackToRun).ifPresent(OnSuccessListener::onSuccess);
    }

    public void waitForValidSubId(int logicalSlotId, OnSuccessListener onSuccess) {
        onSuccessCallback = onSuccess;
        slotId = logicalSlotId;
        prevSimState = NetworkProxy.getSimStateForSlot(slotId);
        LogUtils.logInfo(Tag, "setWaitForSubIdValid : logicalSlotId = %s, mPrevSimState = %s", logicalSlotId, prevSimState);
        subscriptionManager.addOnSubscriptionsChangedListener(subscriptionsListener);
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public static class InstanceHolder {
        public static final SubIdWaiter instance = new SubIdWaiter();
    }

    private static final String Tag = "UT.WaitForSubIdValid";
}
