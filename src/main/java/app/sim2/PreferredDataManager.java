/*
 * Makes the subscription in a given logical slot the default for mobile data and reports the
 * outcome through a CompleteListener. setDefaultDataSlot can finish at once. Otherwise it stores
 * the listener in completeListener, registers a receiver for the success and fail broadcasts, and
 * asks TelephonyUtils to refresh the chosen subscription. The receiver then unregisters itself and
 * calls the stored listener. Only one listener is held, so a second request replaces one that is
 * still pending.
 */
package app.sim2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import app.context.AppContext;

import app.log.LogUtils;
import app.telephony.TelephonyUtils;

import java.util.Optional;

public class PreferredDataManager {

    public CompleteListener completeListener;

    public static PreferredDataManager getInstance() {
        return PreferredDataManager.InstanceHolder.instance;
    }

    public void setDefaultDataSlot(int logicalSlotId, CompleteListener listener) {
        int dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        int selectedDataSubId = TelephonyUtils.getSubId(logicalSlotId);

        LogUtils.logInfo(Tag, "SELECT_MOBILE_DATA / setDefaultDataSlot : slotId = %s, dataSubId = %s, selectedDataSubId = %s",
                logicalSlotId, dataSubId, selectedDataSubId);
        // There is nothing to change when TelephonyUtils.isSubIdInvalid reports the slot invalid,
        // or when the slot's subscription is already the data default (for example, both IDs equal
        // 2). Success is still posted to the main looper, so the callback never runs inside this
        // call.
        if (TelephonyUtils.isSubIdInvalid(logicalSlotId) || dataSubId == selectedDataSubId) {
            LogUtils.logInfo(Tag, "setDefaultDataSlot() : skip slotId = %s", logicalSlotId);
            mainHandler.post(() -> notifySuccess(listener));
            return;
        }

        completeListener = listener;
        LogUtils.logInfo(Tag, "setDefaultDataSubId() : selectedDataSubId = %s", selectedDataSubId);
        registerReceiver();
        TelephonyUtils.refreshSubscription(selectedDataSubId);
    }

    public interface CompleteListener {
        void onSuccess();
        void onFailure(String message);
    }

    public static class InstanceHolder {
        public static final PreferredDataManager instance = new PreferredDataManager();
    }

    public static void notifySuccess(CompleteListener listener) {
        Optional.ofNullable(listener).ifPresent(CompleteListener::onSuccess);
    }

    public static void notifyFailure(CompleteListener listener) {
        // unregisterAndFail calls this after filtering out a null listener, and the reported
        // message is the fixed text "GENERIC_FAILURE".
        listener.onFailure("GENERIC_FAILURE");
    }

    public static void handleSuccess(PreferredDataManager parent) { parent.unregisterAndSucceed(); }

    public static void handleFailure(PreferredDataManager parent) { parent.unregisterAndFail(); }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Sticky replays delivered at registration describe an earlier change, so they are
            // ignored. Only a live success or fail action ends the wait.
            if (action == null || isInitialStickyBroadcast()) return;

            LogUtils.logInfo(Tag, "onReceive() / action = %s", action);
            if (action.equals("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS"))
                handleSuccess(PreferredDataManager.this);
            else if (action.equals("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL"))
                handleFailure(PreferredDataManager.this);
        }
    };

    public final void registerReceiver() {
        LogUtils.logInfo(Tag, "registerReceiver()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        intentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL");
        // The receiver is registered for each request and removed by the first success or fail
        // broadcast, so each registration handles one outcome.
        AppContext.getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterAndFail() {
        LogUtils.logError(Tag, "onReceive() - releaseFailureCompleteListener");
        AppContext.getContext().unregisterReceiver(receiver);
        // The field is cleared before the callback runs, so a callback that starts a new request
        // keeps the listener that request just stored.
        CompleteListener callbackToRun = completeListener;
        completeListener = null;
        Optional.ofNullable(callbackToRun).ifPresent(PreferredDataManager::notifyFailure);
    }

    public final void unregisterAndSucceed() {
        LogUtils.logInfo(Tag, "onReceive() - releaseSuccessCompleteListener");
        AppContext.getContext().unregisterReceiver(receiver);
        CompleteListener callbackToRun = completeListener;
        completeListener = null;
        Optional.ofNullable(callbackToRun).ifPresent(CompleteListener::onSuccess);
    }

    /**
     * The handler is static and bound to the main looper, so immediate successes are delivered on
     * the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String Tag = "UT.PreferredDataManager";
}
