/*
 * Turns a physical SIM's subscription on or off and reports when the slot's SIM state settles.
 * setSimOnOff records the request in shared fields, marks the slot's on/off state as in progress,
 * registers a SIM_STATE_CHANGED receiver, arms a timeout and then issues the enable request.
 * finishSimOnOff, reached from the receiver or the timeout, resolves the progress state, tears
 * down the receiver and timeout, and notifies the listener. One request is tracked at a time,
 * since every field belongs to the singleton.
 */
package app.sim2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import java.util.Optional;

import app.log.LogUtils;
import app.task.BackgroundExecutor;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

public class PsimOnOffManager {
    public int slotId;
    public boolean enabled;
    public PsimOnOffListener listener;
    /**
     * Handle of the scheduled timeout task, or -1 when none is pending.
     */
    public int timeoutId = -1;
    /**
     * 10 seconds before onTimeout ends the request.
     */
    public int timeoutMs = 10000;
    /**
     * SIM state of the slot captured just before the request, used by the receiver as its
     * baseline.
     */
    public int prevSimState = -1;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "phone" extra identifies the slot; a missing extra reads as -1.
            int onReceiveSlotId = intent.getIntExtra("phone", -1);

            if (onReceiveSlotId != slotId) {
                LogUtils.logInfo("UT.PsimOnOffManager", "onReceive() - ACTION_SIM_STATE_CHANGED : wait next process because other slot's simState is changed");
                return;
            }

            int curSimState = NetworkProxy.getSimStateForSlot(onReceiveSlotId);
            LogUtils.logInfo("UT.PsimOnOffManager", "onReceive() - ACTION_SIM_STATE_CHANGED : slotId = %s, ICC_STATE = %s, curSimState = %s", onReceiveSlotId, intent.getStringExtra("ss"), curSimState);

            // Finishes when enabling and the slot reports SIM_STATE_READY, even on the sticky broadcast.
            // Otherwise it finishes on any non-sticky broadcast whose state differs from the one
            // captured before the request.
            if ((enabled && (curSimState == TelephonyManager.SIM_STATE_READY)) || (!isInitialStickyBroadcast() && (prevSimState != curSimState))) {
                finishSimOnOff();
            } else {
                LogUtils.logInfo("UT.PsimOnOffManager", "onReceive() - ACTION_SIM_STATE_CHANGED : wait next process because simState is same with previous state");
            }
        }
    };

    public static class PsimOnOffHolder {
        public static final PsimOnOffManager instance = new PsimOnOffManager();
    }

    public static PsimOnOffManager getInstance() {
        return PsimOnOffHolder.instance;
    }

    private Object onTimeout() {
        LogUtils.logInfo("UT.PsimOnOffManager", "time out.. ACTION_SIM_STATE_CHANGED is not coming.");
        finishSimOnOff();
        return null;
    }

    public final void finishSimOnOff() {
        // Slot 1 maps to the SIM 2 states, and every other slot id is treated as SIM 1.
        if (slotId == 1) {
            Sim2OnOffState.resolveProgressStates();
        } else {
            Sim1OnOffState.resolveProgressStates();
        }

        BackgroundExecutor.generalWorker.cancel(this.timeoutId);
        this.timeoutId = -1;
        // After unregistering, no further broadcasts reach this request.
        AppContext.getAppContext().unregisterReceiver(this.receiver);

        Optional.ofNullable(this.listener).ifPresent(PsimOnOffListener::onSuccess);
        this.listener = null;
    }

    public void setSimOnOff(int slotId, int subId, boolean enabled, PsimOnOffListener listener) {
        this.listener = listener;
        this.slotId = slotId;
        this.enabled = enabled;
        updateProgressState(slotId, enabled);

        // Captured before the request is issued, so the receiver can tell a real change from the
        // state that was already there.
        this.prevSimState = NetworkProxy.getSimStateForSlot(this.slotId);
        LogUtils.logInfo("UT.PsimOnOffManager", "setSimOnOff : logicalSlotId = %s, subId = %s, enabled = %s, mPrevSimState = %s", slotId, subId, enabled, this.prevSimState);
        // Flag 2 is Context.RECEIVER_EXPORTED. SIM_STATE_CHANGED is sticky, so the last broadcast
        // is delivered right away, which is why the receiver checks isInitialStickyBroadcast.
        AppContext.getAppContext().registerReceiver(this.receiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), null, null, 2);

        // The receiver and timeout are set up before setSubscriptionEnabled, so a quick state
        // change is not missed and a change that never comes still ends after timeoutMs.
        this.timeoutId = BackgroundExecutor.generalWorker.scheduleDelayed(() -> this.onTimeout(), this.timeoutMs);

        TelephonyUtils.setSubscriptionEnabled(subId, enabled);
    }

    public final void updateProgressState(int logicalSlotId, boolean enable) {
        if (logicalSlotId == 1) {
            (enable ? Sim2OnOffState.TO_ON_PROGRESS : Sim2OnOffState.TO_OFF_PROGRESS).save();
        } else {
            (enable ? Sim1OnOffState.TO_ON_PROGRESS : Sim1OnOffState.TO_OFF_PROGRESS).save();
        }
    }

    public interface PsimOnOffListener {
        void onSuccess();
    }
}
