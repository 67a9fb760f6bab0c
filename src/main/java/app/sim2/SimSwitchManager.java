/*
 * Switches the device between eSIM and physical SIM slot layouts and reports completion through an
 * OnCompleteListener. toEsim and toPsim check SimSwitchState, store the listener and target slot,
 * mark the switch as running, and call requestSimSwitchForMep. That method saves the new
 * DeviceInfo layout, records the target slot's SIM state, sets the preferred-slot type to 1,
 * registers simStateReceiver, schedules a timeout, and asks ZenroRaWrapper to apply the mapping
 * built by SlotMappingManager. A qualifying SIM_STATE_CHANGED broadcast or the timeout leads to
 * cleanupAfterSimState and a success callback. An exception from the mapping call leads to
 * finishWithFailure. The fields hold per-switch state on the single instance and are reset by the
 * finish methods.
 */
package app.sim2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.log.LogUtils;
import app.task.BackgroundExecutor;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.util2.PackageUtil;

import zenrora.ZenroRaWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Optional;

public class SimSwitchManager {
    public OnCompleteListener completeListener;
    public int targetSlot;
    /**
     * Holds the target slot's SIM state, recorded just before the mapping request. The receiver
     * keeps waiting while the slot still reports this value.
     */
    public int previousSimState = -1;
    /**
     * Set by toPsimWithFlag and cleared when a switch finishes. While it is true, an UNKNOWN
     * broadcast is not treated as progress.
     */
    public boolean psimEnabled = false;
    /**
     * Handle of the scheduled timeout, or -1 when none is pending. Both finish methods cancel it
     * and reset it to -1.
     */
    public int timeoutTaskId = -1;
    /**
     * Delay in milliseconds before onSimStateTimeout fires; 10000 ms is 10 seconds.
     */
    public int timeoutMs = 10000;

    public static SimSwitchManager getInstance() {
        return SimSwitchManager.InstanceHolder.instance;
    }

    public interface OnCompleteListener {
        void onSuccess();
        default void onFailure(String message) {
            LogUtils.logInfo(Tag, "OnCompleteListener onFailure : message = %s", message);
            // The default moves the stored state out of switching, so a failed switch does not
            // block later requests. It picks ESIM_SWITCHED or PSIM_SWITCHED from the slot
            // configuration and writes nothing when switching is unsupported.
            if (SimSwitchState.UNSUPPORTED.isCurrent()) return;
            if (isEsimSlotConfigured())
                SimSwitchState.ESIM_SWITCHED.save();
            else SimSwitchState.PSIM_SWITCHED.save();
        };
    }

    public static boolean readEsimSlotConfig() {
        // ril.simslottype1 counts only when the device also declares the
        // "android.hardware.telephony.euicc.mep" feature; otherwise ril.simslottype2 decides. An
        // unset property reads as "" and so gives false.
        if (PackageUtil.hasSystemFeature("android.hardware.telephony.euicc.mep") &&
                "1".equals(SemSystemProperties.get("ril.simslottype1", ""))) {
            return true;
        }

        return "1".equals(SemSystemProperties.get("ril.simslottype2", ""));
    }

    public static boolean isEsimSlotConfigured() { return readEsimSlotConfig(); }

    public static void writeSlotType(int newEsimType) {
        LogUtils.logInfo(Tag, "setTypeToSetPreferredSlot type : %s", newEsimType);
        // Written as 1 when a mapping request starts, and as 0 when the target slot reaches READY
        // or LOCKED or when the switch fails.
        Settings.Global.putInt(AppContext.getContext().getContentResolver(), "type_to_set_preferred_slot", newEsimType);
    }

    public static void setSlotType(int state) {
        writeSlotType(state);
    }

    public static void notifyFailure(String message, OnCompleteListener listener) {
        listener.onFailure(message);
    }

    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) return;
            int simSlotId = intent.getIntExtra("phone", -1);
            String simStateString = intent.getStringExtra("ss");
            int curSimState = NetworkProxy.getSimStateForSlot(targetSlot);

            // This check runs before the early returns below, so the slot type is reset as soon as
            // the target slot reports READY or LOCKED, even when the switch is not yet judged
            // complete.
            if ("READY".equals(simStateString) || "LOCKED".equals(simStateString)) {
                if (simSlotId == targetSlot)
                    setSlotType(0);
            }

            if (psimEnabled && "UNKNOWN".equals(simStateString)) {
                LogUtils.logInfo(Tag, "onReceive() - ACTION_SIM_STATE_CHANGED : wait READY state because pSim was already enabled." +
                        "state = %s, curSimState = %s", simStateString, curSimState);
                return;
            }

            // This success path does not depend on which slot sent the broadcast. It needs the
            // pending switch to match the current slot configuration and slot index 1 to be READY
            // already.
            if (isSwitchPendingFor(SimSwitchManager.this)
                    && NetworkProxy.getSimStateForSlot(1) == TelephonyManager.SIM_STATE_READY) {
                LogUtils.logInfo(Tag, "onReceive() - ACTION_SIM_STATE_CHANGED : it was switched by property. curSimState = %s, NetworkProxy.getSimState(LOGICAL_SLOT_2)",
                        curSimState, NetworkProxy.getSimStateForSlot(1));
                cleanupAfterSimState(context);
                return;
            }

            // Broadcasts for other slots are skipped only after the slot-type reset and the
            // pending-switch check above have had their chance.
            if (simSlotId != targetSlot) {
                LogUtils.logInfo(Tag, "onReceive() - ACTION_SIM_STATE_CHANGED : wait next process because other slot's simState is changed" +
                        " slotId = %s, mLogicalSlot = %s, state = %s, curSimState = %s", simSlotId, targetSlot, simStateString, curSimState);
                return;
            }

            // A state equal to the recorded one means this slot has not changed yet. For example,
            // a previous 5 (SIM_STATE_READY) and a current 5 keep the receiver waiting.
            if (getPreviousSimState(SimSwitchManager.this) == curSimState) {
                LogUtils.logInfo(Tag, "onReceive() - ACTION_SIM_STATE_CHANGED : wait next process because simState is same with previous state");
                return;
            }

            int subId = TelephonyUtils.getSubId(simSlotId);
            LogUtils.logInfo(Tag, "onReceive() - ACTION_SIM_STATE_CHANGED : slotId = %s, subId = %s, state = %s, curSimState = %s, SimSwitchState = %s",
                    simSlotId, subId, simStateString, curSimState, SimSwitchState.getState());
            // CARD_IO_ERROR and CARD_RESTRICTED leave the receiver registered; if no later
            // broadcast qualifies, the timeout finishes the switch.
            if (!"CARD_IO_ERROR".equals(simStateString) && !"CARD_RESTRICTED".equals(simStateString))
                cleanupAfterSimState(context);
        }
    };

    public final void requestSlotMapping(DeviceInfo currentState) {
        Collection targetSlotInfo = SlotMappingManager.buildSlotMapping(currentState);
        try {
            LogUtils.logInfo(Tag, "requestSlotMapping : state = %s", DeviceInfo.getCurrent());
            ZenroRaWrapper.setSimSlotMapping(targetSlotInfo);
        } catch (InvocationTargetException e) {
            Throwable thr = e.getTargetException();
            LogUtils.logError(Tag, "requestSlotMapping, exception : %s", thr);
            // Only a failure reported through InvocationTargetException is caught here. The
            // listener gets the underlying exception's message, or null when there is none.
            if (thr == null) finishWithFailure(null);
            else finishWithFailure(thr.getMessage());
            try {
                // IllegalArgumentException, which unregisterReceiver throws for a receiver that is
                // not registered, is logged and ignored.
                AppContext.getContext().unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException ignored) { LogUtils.logError(Tag, "unregisterReceiver, illegalArgumentException"); }
        }
    }

    public void toEsim(OnCompleteListener listener) {
        LogUtils.logError(Tag, "toEsim, curState : %s", SimSwitchState.getState());
        if (SimSwitchState.UNSUPPORTED.isCurrent()) {
            Optional.ofNullable(listener).ifPresent(SimSwitchManager::failNotSupportedToEsim);
        } else if (SimSwitchState.isSwitching()) {
            Optional.ofNullable(listener).ifPresent(SimSwitchManager::failAlreadyToEsim);
        } else if (SimSwitchState.ESIM_SWITCHED.isCurrent()) {
            Optional.ofNullable(listener).ifPresent(OnCompleteListener::onSuccess);
        } else {
            completeListener = listener;
            // Computed from the layout in effect before requestSimSwitchForMep saves the new one:
            // 0 for EP1_PS1 or EP2_PS1, otherwise 1.
            targetSlot = getTargetSlotType();
            SimSwitchState.ESIM_SWITCHING.save();
            requestSimSwitchForMep(false);
        }
    }

    public static void failNotSupportedToEsim(OnCompleteListener listener) {
        listener.onFailure("sim switch is not supported");
    }

    public static void failAlreadyToEsim(OnCompleteListener listener) {
        listener.onFailure("Dut is already during switching to esim");
    }

    public void toPsim(OnCompleteListener listener) {
        LogUtils.logError(Tag, "toPsim, curState : %s", SimSwitchState.getState());
        if (SimSwitchState.UNSUPPORTED.isCurrent()) {
            Optional.ofNullable(listener).ifPresent(SimSwitchManager::failNotSupportedToPsim);
        } else if (SimSwitchState.isSwitching()) {
            Optional.ofNullable(listener).ifPresent(SimSwitchManager::failAlreadyToPsim);
        } else if (SimSwitchState.PSIM_SWITCHED.isCurrent()) {
            Optional.ofNullable(listener).ifPresent(OnCompleteListener::onSuccess);
        } else {
            completeListener = listener;
            targetSlot = getTargetSlotType();
            SimSwitchState.PSIM_SWITCHING.save();
            requestSimSwitchForMep(true);
        }
    }

    public static void failNotSupportedToPsim(OnCompleteListener listener) {
        listener.onFailure("sim switch is not supported");
    }

    public static void failAlreadyToPsim(OnCompleteListener listener) {
        listener.onFailure("Dut is already during switching to psim");
    }

    public void toPsimWithFlag(boolean isPsimEnabled, OnCompleteListener listener) {
        psimEnabled = isPsimEnabled;
        LogUtils.logError(Tag, "toPsim, mIsPsimEnabled : %s", psimEnabled);
        toPsim(listener);
    }

    /**
     * Both the receiver and the timeout use this. Unregistering first stops further broadcasts
     * from reaching the completion path again.
     */
    public void cleanupAfterSimState(Context context) {
        context.unregisterReceiver(simStateReceiver);
        SimSwitchState.completeSwitching();
        finishWithSuccess();
    }

    public final int getTargetSlotType() {
        return (DeviceInfo.EP1_PS1.isCurrent() || DeviceInfo.EP2_PS1.isCurrent()) ? 0 : 1;
    }

    public static boolean isSwitchPendingFor(SimSwitchManager parent) { return parent.isSwitchPending(); }

    public final boolean isSwitchPending() {
        // Because && binds tighter than ||, pending means ESIM_SWITCHING with an eSIM slot
        // configured, or PSIM_SWITCHING without one.
        return SimSwitchState.ESIM_SWITCHING.isCurrent() && readEsimSlotConfig()
                || SimSwitchState.PSIM_SWITCHING.isCurrent() && !readEsimSlotConfig();
    }

    public static int getTargetSlot(SimSwitchManager parent) { return parent.targetSlot; }

    public static int getPreviousSimState(SimSwitchManager parent) { return parent.previousSimState; }

    public static boolean isPsimEnabled(SimSwitchManager parent) { return parent.psimEnabled; }

    /**
     * A missing broadcast is treated as completion. After timeoutMs, the same cleanup as a
     * qualifying broadcast runs and the listener receives onSuccess.
     */
    private Object onSimStateTimeout() {
        LogUtils.logInfo(Tag, "time out.. ACTION_SIM_STATE_CHANGED is not coming.");
        cleanupAfterSimState(AppContext.getContext());
        return null;
    }

    public final void finishWithFailure(String message) {
        writeSlotType(0);
        if (!SimSwitchState.UNSUPPORTED.isCurrent()) {
            if (isEsimSlotConfigured()) SimSwitchState.ESIM_SWITCHED.save();
            else SimSwitchState.PSIM_SWITCHED.save();
        }
        // The listener is taken and every per-switch field is reset before the listener is called,
        // so the callback may start another switch without its new state being wiped.
        OnCompleteListener callbackToRun = completeListener;
        BackgroundExecutor.generalWorker.cancel(timeoutTaskId);
        timeoutTaskId = -1;
        completeListener = null;
        psimEnabled = false;
        Optional.ofNullable(callbackToRun).ifPresent(l -> notifyFailure(message, l));
    }

    public final void finishWithSuccess() {
        OnCompleteListener callbackToRun = completeListener;
        BackgroundExecutor.generalWorker.cancel(timeoutTaskId);
        timeoutTaskId = -1;
        completeListener = null;
        psimEnabled = false;
        Optional.ofNullable(callbackToRun).ifPresent(OnCompleteListener::onSuccess);
    }

    public final void requestSimSwitchForMep(boolean isPsim) {
        LogUtils.logInfo(Tag, "requestSimSwitchingForMep : " + (isPsim ? "Esim -> Psim" : "Psim -> Esim"));

        if (isPsim) {
            // PS1_PS2 is saved for a switch to physical SIM and PS1_EP1 for a switch to eSIM.
            // requestSlotMapping then builds its mapping from the saved layout.
            DeviceInfo.PS1_PS2.save();
        } else {
            DeviceInfo.PS1_EP1.save();
        }

        // Recorded before the mapping request, so the receiver can tell a real change from the
        // slot's earlier state.
        previousSimState = NetworkProxy.getSimStateForSlot(targetSlot);
        writeSlotType(1);

        // The receiver and the timeout are set up before the mapping call, so an immediate
        // broadcast is not missed and a failing call finds both in place to tear down.
        AppContext.getContext().registerReceiver(
                simStateReceiver,
                new IntentFilter("android.intent.action.SIM_STATE_CHANGED"),
                null, null,
                Context.RECEIVER_EXPORTED
        );

        timeoutTaskId = BackgroundExecutor.generalWorker.scheduleDelayed(this::onSimStateTimeout, timeoutMs);

        requestSlotMapping(DeviceInfo.getCurrent());
    }

    public static class InstanceHolder {
        public static final SimSwitchManager instance = new SimSwitchManager();
    }

    private static final String Tag = "UT.SimSwitchManager";
}
