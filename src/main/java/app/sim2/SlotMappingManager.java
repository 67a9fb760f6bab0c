/*
 * Applies a SIM slot-to-port mapping built from a DeviceInfo and tells a listener when it is done.
 * doRequestSlotMapping builds the mapping, registers a SIM_STATE_CHANGED receiver unless immediate
 * completion was requested, arms a timeout and passes the mapping to ZenroRaWrapper. Completion
 * comes from the first non-sticky broadcast, from the timeout, or at once when completeImmediately
 * is set. An invocation failure ends in failSlotMapping. The listener, timeout handle and flag are
 * fields of the singleton, so one request is tracked at a time.
 */
package app.sim2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.context.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import app.log.LogUtils;
import app.task.BackgroundExecutor;
import app.telephony.NetworkProxy;
import zenrora.ZenroRaWrapper;

public class SlotMappingManager {
    /**
     * When true, no receiver is registered and success is reported right after the mapping call
     * returns.
     */
    public boolean completeImmediately = false;
    public SlotMappingListener listener;
    public int timeoutId = -1;
    public int timeoutMs = 10000;
    /**
     * Slot 0 SIM state before the request; it is only logged, and the receiver does not compare
     * against it.
     */
    public int prevSimState = -1;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SIM_STATE_CHANGED is sticky, so registering delivers the last broadcast at once;
            // skipping that delivery keeps an old state from ending the request.
            if (isInitialStickyBroadcast()) return;

            int curSimState = NetworkProxy.getSimStateForSlot(0);
            LogUtils.logInfo("UT.SlotMappingManager", "onReceive() - ACTION_SIM_STATE_CHANGED : curSimState = %s, SlotMappingState = %s", curSimState, DeviceInfo.getCurrent());

            // Unregisters on the first real broadcast for any slot, so completeSlotMapping runs
            // once from here.
            context.unregisterReceiver(receiver);
            completeSlotMapping();
        }
    };

    public interface SlotMappingListener {
        void onSuccess();

        default void onFailure(String errorMessage) {
            LogUtils.logInfoAlt("UT.SlotMappingManager", "OnCompleteListener onFailure : message = %s", errorMessage);
        }
    }

    public static class SlotMappingHolder {
        public static final SlotMappingManager instance = new SlotMappingManager();
    }

    public static Collection<?> buildSlotMapping(DeviceInfo deviceInfo) {
        try {
            LogUtils.logInfo("UT.SlotMappingManager", "createUiccSlotMapping : state = %s", deviceInfo.getState());
            // Port index choice: while UICC support is anything but UNSUPPORTED, each mapping's
            // port index is used; otherwise its fallback port index is used.
            boolean isSupport = (!UiccSupportState.UNSUPPORTED.isCurrent());
            return ZenroRaWrapper.createUiccSlotMappings(deviceInfo.getFirstMapping().getPhysicalSlotIndex(),
                    isSupport ? deviceInfo.getFirstMapping().getPortIndex() : deviceInfo.getFirstMapping().getFallbackPortIndex(),
                    deviceInfo.getSecondMapping().getPhysicalSlotIndex(),
                    isSupport ? deviceInfo.getSecondMapping().getPortIndex() : deviceInfo.getSecondMapping().getFallbackPortIndex()
            );
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            LogUtils.logInfo("UT.SlotMappingManager", "exception : %s", e.getMessage());
            e.printStackTrace();
        }
        // On any reflection failure the empty list is returned, and doRequestSlotMapping still
        // hands it to setSimSlotMapping.
        return Collections.EMPTY_LIST;
    }

    public static SlotMappingManager getInstance() {
        return SlotMappingHolder.instance;
    }

    public static void notifyFailure(String message, SlotMappingListener listener) {
        listener.onFailure(message);
    }

    private Object onTimeout() {
        LogUtils.logInfo("UT.SlotMappingManager", "time out.. ACTION_SIM_STATE_CHANGED is not coming.");
        // The timeout also ends the request as a success, after unregistering the receiver.
        AppContext.getAppContext().unregisterReceiver(this.receiver);
        completeSlotMapping();
        return null;
    }

    public void requestSlotMapping(DeviceInfo deviceInfo, SlotMappingListener listener) {
        requestSlotMappingWithFlag(deviceInfo, false, listener);
    }

    public void requestSlotMappingWithFlag(DeviceInfo deviceInfo, boolean completeImmediately, SlotMappingListener listener) {
        this.listener = listener;
        this.completeImmediately = completeImmediately;
        doRequestSlotMapping(deviceInfo);
    }

    public final void registerSimStateReceiver() {
        if (this.completeImmediately) return;
        LogUtils.logInfo("UT.SlotMappingManager", "registerReceiver : mPrevSimState = %s", this.prevSimState);

        // Flag 2 is Context.RECEIVER_EXPORTED.
        AppContext.getAppContext().registerReceiver(this.receiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), null, null, 2);
    }

    public final void failSlotMapping(String message) {
        SlotMappingListener pending = this.listener;

        BackgroundExecutor.generalWorker.cancel(this.timeoutId);
        this.timeoutId = -1;
        // The field is cleared before the callback, so a callback that starts a new request keeps
        // its new listener, and the old listener hears one result.
        this.listener = null;

        Optional.ofNullable(pending).ifPresent(l -> notifyFailure(message, l));
    }

    public final void completeSlotMapping() {
        SlotMappingListener pending = this.listener;

        // Cancelling the timeout here stops onTimeout from reporting a second result for the same
        // request.
        BackgroundExecutor.generalWorker.cancel(this.timeoutId);
        this.timeoutId = -1;
        this.listener = null;

        Optional.ofNullable(pending).ifPresent(SlotMappingListener::onSuccess);
    }

    public final void doRequestSlotMapping(DeviceInfo deviceInfo) {
        Collection<?> slotMapping = buildSlotMapping(deviceInfo);

        // Read before the mapping is applied, so the log shows the state from before the change.
        this.prevSimState = NetworkProxy.getSimStateForSlot(0);
        registerSimStateReceiver();
        // The timeout is armed even for immediate completion; in that case completeSlotMapping
        // cancels it right after the mapping call.
        this.timeoutId = BackgroundExecutor.generalWorker.scheduleDelayed(() -> this.onTimeout(), this.timeoutMs);

        LogUtils.logInfo("UT.SlotMappingManager", "requestSlotMapping : SlotMappingState = %s, mPrevSimState = %s", DeviceInfo.getCurrent(), this.prevSimState);

        try {
            ZenroRaWrapper.setSimSlotMapping(slotMapping);

            if (this.completeImmediately) {
                completeSlotMapping();
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            LogUtils.logInfo("UT.SlotMappingManager", "requestSlotMapping, exception : %s", cause);

            // A null cause is passed on as a null message.
            if (cause == null) {
                failSlotMapping(null);
            } else {
                failSlotMapping(cause.getMessage());
            }

            // The receiver is not registered when completeImmediately is set; unregisterReceiver
            // then throws IllegalArgumentException, which is caught here.
            try {
                AppContext.getAppContext().unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException ignored) {
                LogUtils.logError("UT.SlotMappingManager", "unregisterReceiver, illegalArgumentException");
            }

        }
    }
}
