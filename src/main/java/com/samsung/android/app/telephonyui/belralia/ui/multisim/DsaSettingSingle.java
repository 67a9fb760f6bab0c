/*
 * Turns call forwarding on a source SIM and call waiting on a destination SIM on or off as one
 * sequence, then reports both outcomes to registered listeners. setDualSimAlwaysOn stores the
 * request and, when isDsaNeeded holds, polls checkDataState until data settles or retries run out;
 * startSetDsa then builds an ordered list of step codes. The inner handler walks that list with
 * nextAction. Each step is built by ActionFactory and either executed, with its result arriving in
 * simActionListener, or replaced by dialling a code and advancing when that call ends.
 * mActionList, mActionIndex and both result codes are shared by both classes, and each new request
 * resets them.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.carrier2.ImsFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.telephony.NetworkProxy;

import zenrora.ZenroRaWrapper;

import telephony.supplementary.ActionCallback;
import telephony.supplementary.ActionFactory;
import telephony.supplementary.ActionParams;
import telephony.supplementary.SupplementaryAction;
import sem.SemTelephonyManager;

public class DsaSettingSingle {
    /**
     * Position in mActionList of the next step to start; nextAction increments it before the step
     * runs, so during a step it is one past that step.
     */
    public int mActionIndex = 0;
    /**
     * Outcome codes as written by this class: 0 failure, 1 enabled, 2 disabled, 3 dialled by code
     * with no reported result.
     */
    public int mCallForwardingResult;
    public int mCallWaitingResult;
    /**
     * Number of delayed rechecks made by checkDataState; it caps the wait for data to settle.
     */
    public int mCheckDataStateCnt = 0;
    public Context mContext;
    public ActionParams mDsaSettingSingleData;
    public int[] mActionList = null;
    public DsaSettingSingleHandler mDsaSettingSingleHandler = new DsaSettingSingleHandler();

    public interface ResultListener {
        void onResult(int cfResult, int cwResult);
    }

    public final List<ResultListener> mDsaSettingSingleListeners = new ArrayList<>();

    /**
     * Registration is guarded by the same lock as noticeResult and clearListeners. A null or
     * already-registered listener is logged and ignored, so each listener is told at most once per
     * notice.
     */
    public void addListener(ResultListener listener) {
        synchronized (this) {
            if (listener == null || mDsaSettingSingleListeners.contains(listener)) {
                LogUtils.logInfo("DsaSettingSingle", "listener is null or existed!");
                return;
            }
            mDsaSettingSingleListeners.add(listener);
        }
    }

    /**
     * Rechecks every 2000 ms while data is crossed or unavailable. After 10 rechecks, counted 0 to
     * 9, the next check starts the sequence anyway, so the wait is bounded at about 20 seconds.
     */
    public final void checkDataState() {
        LogUtils.logInfo("DsaSettingSingle", "checkDataState() / mCheckDataStateCnt = %s", mCheckDataStateCnt);
        if (isDataCross() || !isDataServiceStateAvailable()) {
            int i = mCheckDataStateCnt;
            if (i < 10) {
                mCheckDataStateCnt = i + 1;
                // Posting to the handler rather than looping keeps the wait off the calling stack
                // and runs the recheck on the handler's thread.
                mDsaSettingSingleHandler.postDelayed(() -> retryCheckDataState(), 2000);
                return;
            }
            startSetDsa();
            return;
        }
        startSetDsa();
    }

    private void retryCheckDataState() {
        checkDataState();
    }

    /**
     * Data counts as crossed when either system property differs from the default -1. For example,
     * simid -1 with slotid 0 gives true.
     */
    public final boolean isDataCross() {
        int dataCrossSim = SemSystemProperties.getInt("ril.datacross.simid", -1);
        int dataCrossSlot = SemSystemProperties.getInt("ril.datacross.slotid", -1);
        LogUtils.logInfo("DsaSettingSingle", "isDataCross() / dataCrossSim = %s, dataCrossSlot = %s", Integer.valueOf(dataCrossSim), Integer.valueOf(dataCrossSlot));
        boolean isDataCross = (dataCrossSim == -1 && dataCrossSlot == -1) ? false : true;
        LogUtils.logInfo("DsaSettingSingle", "isDataCross = %s", Boolean.valueOf(isDataCross));
        return isDataCross;
    }

    /**
     * Available only when a TelephonyManager exists and semGetDataServiceState reports 0; a
     * missing manager counts as unavailable.
     */
    public final boolean isDataServiceStateAvailable() {
        TelephonyManager tm = (TelephonyManager) this.mContext.getSystemService(TelephonyManager.class);
        boolean available = tm != null && SemTelephonyManager.semGetDataServiceState(tm) == 0;
        LogUtils.logInfo("DsaSettingSingle", "isDataServiceStateAvailable = %s", Boolean.valueOf(available));
        return available;
    }

    /**
     * True in three cases. In the first two, the default data slot is the source SIM, that slot
     * passes isCtcRilSimOperator, and either IMS is enabled or the CTC carrier style is. In the
     * third, the default data slot is the destination SIM and supports VoLTE.
     */
    public final boolean isDsaNeeded() {
        int ddsSlotId = MultiSimUtils.getDefaultDataSlotId();
        return (ImsFeature.INSTANCE.imsEnabled && ddsSlotId == this.mDsaSettingSingleData.getSrcSim() && TuiUtilFeature.INSTANCE.isCtcRilSimOperator(ddsSlotId)) || (VolteFeature.VolteCarrierStyle.CTC.isEnabled() && ddsSlotId == this.mDsaSettingSingleData.getSrcSim() && TuiUtilFeature.INSTANCE.isCtcRilSimOperator(ddsSlotId)) || (ddsSlotId == this.mDsaSettingSingleData.getDstSim() && ImsFeature.INSTANCE.isVoLteSupported(ddsSlotId));
    }

    /**
     * Every registered listener gets the same pair of result codes, and then the list is emptied.
     * Listeners therefore fire once per sequence and must register again for the next one. They
     * are called while this object's lock is held.
     */
    public final void noticeResult() {
        synchronized (this) {
            for (ResultListener listener : this.mDsaSettingSingleListeners) {
                LogUtils.logInfo("DsaSettingSingle", "noticeResult() / CallForwardingResult = %s, mCallWaitingResult = %s", Integer.valueOf(this.mCallForwardingResult), Integer.valueOf(this.mCallWaitingResult));
                listener.onResult(this.mCallForwardingResult, this.mCallWaitingResult);
            }
            clearListeners();
        }
    }

    public final void clearListeners() {
        synchronized (this) {
            this.mDsaSettingSingleListeners.clear();
        }
    }

    /**
     * Both results are preset to the requested state (1 for active, 2 for inactive). A step that
     * never overwrites a result leaves the requested state as what is reported.
     */
    public void setDualSimAlwaysOn(String srcNumber, String dstNumber, int srcSlotId, int dstSlotId, boolean active) {
        this.mDsaSettingSingleData = new ActionParams(srcSlotId, dstSlotId, dstNumber, active);
        this.mContext = AppContext.get();
        int initialResult = active ? 1 : 2;
        this.mCallForwardingResult = initialResult;
        this.mCallWaitingResult = initialResult;
        LogUtils.logInfo("DsaSettingSingle", "setDualSimAlwayOn() / srcSim = %s, dstSim = %s, active = %s", Integer.valueOf(srcSlotId), Integer.valueOf(dstSlotId), Boolean.valueOf(active));
        // Only sequences whose configuration matches isDsaNeeded wait for the data state; all
        // others start at once.
        if (isDsaNeeded()) {
            checkDataState();
        } else {
            startSetDsa();
        }
    }

    public final void startSetDsa() {
        LogUtils.logInfo("DsaSettingSingle", "startSetDSA()");
        int ddsSlotId = MultiSimUtils.getDefaultDataSlotId();
        int[] actions;
        boolean isDstDds = false;
        // isDstDds decides only the order of steps: when the destination is the default data slot,
        // the call waiting steps run before the forwarding steps.
        if (ddsSlotId == this.mDsaSettingSingleData.getDstSim()) {
            isDstDds = true;
        }
        if (isDstDds) {
            LogUtils.logInfo("DsaSettingSingle", "Dst sim is DDS, set CW first");
        }
        // 10: set CF init on src, 20: set CF on src, 40: set CW on dst, 50: get CW on dst, 60: notify result
        if (this.mDsaSettingSingleData.isEnabled()) {
            // Enabling with the destination as default data slot gives 40, 50, 10, 20, 60.
            // Disabling drops step 10 and keeps the same ordering rule.
            if (isDstDds) {
                actions = new int[]{40, 50, 10, 20, 60};
            } else {
                actions = new int[]{10, 20, 40, 50, 60};
            }
        } else if (isDstDds) {
            actions = new int[]{40, 50, 20, 60};
        } else {
            actions = new int[]{20, 40, 50, 60};
        }
        // Replacing the list and zeroing the index restarts the walk from its first step.
        this.mActionList = actions;
        this.mActionIndex = 0;
        this.mDsaSettingSingleHandler.nextAction();
    }

    /**
     * Runs the steps on its own thread, receives their results, and for dial-based steps listens
     * for the end of the call to advance.
     */
    public class DsaSettingSingleHandler extends Handler {
        public CallStateCallback mCallStateCallback = new CallStateCallback();
        /**
         * Last call state seen by CallStateCallback, reset to 0 before each dialled code.
         */
        public int mPreCallState = 0;
        /**
         * Manager of the slot last dialled on; it is kept so the callback can be unregistered from
         * it.
         */
        public TelephonyManager mTelephonyManager = null;
        /**
         * Result codes: 1 set forwarding, 2 get forwarding, 3 set waiting, 4 get waiting. Every
         * branch advances except a set-forwarding failure that returns false; there, a dialled
         * call or a delayed post advances instead. Any other code does not advance.
         */
        public ActionCallback simActionListener = new ActionCallback() {
            @Override
            public void onResult(int action, boolean success, boolean enabled) {
                if (action == 1) {
                    if (DsaSettingSingleHandler.this.handleSetCfResponse(success, enabled)) {
                        DsaSettingSingleHandler.this.nextAction();
                    }
                } else if (action == 2) {
                    DsaSettingSingleHandler.this.handleGetCfResponse(success, enabled);
                    DsaSettingSingleHandler.this.nextAction();
                } else if (action == 3) {
                    DsaSettingSingleHandler.this.handleSetCwResponse(success);
                    DsaSettingSingleHandler.this.nextAction();
                } else if (action == 4) {
                    DsaSettingSingleHandler.this.handleGetCwResponse(success, enabled);
                    DsaSettingSingleHandler.this.nextAction();
                }
            }
        };

        @Override
        public void handleMessage(Message msg) {
        }

        /**
         * A failed query records 0; otherwise the reported state maps to 1 for enabled or 2 for
         * disabled.
         */
        public final void handleGetCfResponse(boolean success, boolean enableUT) {
            LogUtils.logInfo("DsaSettingSingle", "responseGetCf(GetCallForwarding), success = %s", Boolean.valueOf(success));
            if (!success) {
                DsaSettingSingle.this.mCallForwardingResult = 0;
            } else {
                DsaSettingSingle.this.mCallForwardingResult = enableUT ? 1 : 2;
            }
            LogUtils.logInfo("DsaSettingSingle", "mCallForwardingResult = %s", Integer.valueOf(DsaSettingSingle.this.mCallForwardingResult));
        }

        public final void handleGetCwResponse(boolean success, boolean enableUT) {
            LogUtils.logInfo("DsaSettingSingle", "responseGetCw(GetCallWaiting), success = %s", Boolean.valueOf(success));
            if (!success) {
                DsaSettingSingle.this.mCallWaitingResult = 0;
            } else {
                DsaSettingSingle.this.mCallWaitingResult = enableUT ? 1 : 2;
            }
            LogUtils.logInfo("DsaSettingSingle", "mCallWaitingResult = %s", Integer.valueOf(DsaSettingSingle.this.mCallWaitingResult));
        }

        /**
         * Returns whether the caller should advance at once. A success always returns true. A
         * failure is passed to handleSetCfFailure with true as its starting result.
         */
        public final boolean handleSetCfResponse(boolean success, boolean enableUT) {
            TelephonyManager telephonyManager = (TelephonyManager) DsaSettingSingle.this.mContext.getSystemService(TelephonyManager.class);
            LogUtils.logInfo("DsaSettingSingle", "responseSetCf(SetCallForwarding), success = %s", Boolean.valueOf(success));
            boolean result = true;
            if (success) {
                DsaSettingSingle.this.mCallForwardingResult = enableUT ? 1 : 2;
            } else {
                result = handleSetCfFailure(telephonyManager, true);
            }
            LogUtils.logInfo("DsaSettingSingle", "mCallForwardingResult = %s", Integer.valueOf(DsaSettingSingle.this.mCallForwardingResult));
            return result;
        }

        public final void handleSetCwResponse(boolean success) {
            LogUtils.logInfo("DsaSettingSingle", "responseSetCw(SetCallWaiting), success = %s", Boolean.valueOf(success));
            if (success) {
                // Slot 0 stores under the first key and any other destination slot under the
                // slot-2 key; the value is 1 when enabling, 0 when disabling.
                String key = DsaSettingSingle.this.mDsaSettingSingleData.getDstSim() == 0 ? "volte_call_waiting" : "volte_call_waiting_slot2";
                int enable = DsaSettingSingle.this.mDsaSettingSingleData.isEnabled() ? 1 : 0;
                Settings.System.putInt(DsaSettingSingle.this.mContext.getContentResolver(), key, enable);
                return;
            }
            // A successful set leaves mCallWaitingResult alone; the later get-waiting step
            // overwrites it with the queried state.
            DsaSettingSingle.this.mCallWaitingResult = 0;
        }

        public final boolean handleSetCfFailure(TelephonyManager tm, boolean success) {
            // Because nextAction already incremented the index, index minus one is the step that
            // just failed. With list 10, 20, 40, 50, 60 and the first step failing, the index is
            // 1, so prevIndex is 0 and iPrevAction is 10.
            int prevIndex = DsaSettingSingle.this.mActionIndex - 1;
            int iPrevAction = (prevIndex >= 0 && prevIndex < DsaSettingSingle.this.mActionList.length) ? DsaSettingSingle.this.mActionList[prevIndex] : 0;
            boolean utEnabled = ZenroRaWrapper.isUtEnabled(AppContext.get(), DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
            LogUtils.logInfo("DsaSettingSingle", "responseSetCf() / MSG_RESPONSE_SET_CF mDsaSettingSingleData.getSrcSim() = %s, utEnabled = %s", Integer.valueOf(DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim()), Boolean.valueOf(utEnabled));
            // The CDMA retry applies when the CTC carrier style is on, the source slot passes
            // isCtcRilSimOperator and the phone type is 2 (CDMA), or when the source slot passes
            // isCtcRilSimOperator and UT is off.
            if ((VolteFeature.VolteCarrierStyle.CTC.isEnabled() && TuiUtilFeature.INSTANCE.isCtcRilSimOperator(DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim()) && tm != null && tm.getPhoneType() == 2) || (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim()) && !utEnabled)) {
                success = retryCdmaSetCf(success, iPrevAction);
            } else if (iPrevAction != 10) {
                // Outside the retry case, a failure of any step but 10 marks forwarding as failed
                // and returns the incoming true, so the sequence continues.
                DsaSettingSingle.this.mCallForwardingResult = 0;
            } else {
                LogUtils.logInfo("DsaSettingSingle", "ignore ACTION_SET_CF_SRC_INIT fail result and delay to do next action");
                // A failed step 10 is not recorded. The next step runs after 1500 ms, and
                // returning false stops the response handler from also advancing.
                DsaSettingSingle.this.mDsaSettingSingleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DsaSettingSingleHandler.this.nextAction();
                    }
                }, 1500L);
                success = false;
            }
            return success;
        }

        /**
         * Step 10 dials *720 and step 20 dials *92 plus the target number, or *920 when disabling;
         * both return false so advancing waits for the call to end. Step 20 also records 3. Any
         * other step records 0 and returns the incoming flag.
         */
        public final boolean retryCdmaSetCf(boolean success, int iPrevAction) {
            LogUtils.logInfo("DsaSettingSingle", "mSrcPhone is CDMA type, need to retry set CF by CS, preAction:%s", Integer.valueOf(iPrevAction));
            if (iPrevAction == 10) {
                placeCallAndListen("*720", DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                return false;
            } else if (iPrevAction != 20) {
                DsaSettingSingle.this.mCallForwardingResult = 0;
                return success;
            } else {
                String number = DsaSettingSingle.this.mDsaSettingSingleData.isEnabled() ? "*92" + stripCountryCode(DsaSettingSingle.this.mDsaSettingSingleData.getName()) : "*920";
                placeCallAndListen(number, DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                DsaSettingSingle.this.mCallForwardingResult = 3;
                return false;
            }
        }

        /**
         * Only a "+86" prefix on a name longer than three characters is removed, so "+86123"
         * becomes "123" while "+86" alone stays. Like startsWith, the length check expects a
         * non-null name.
         */
        public final String stripCountryCode(String name) {
            if (name.length() <= 3 || !name.startsWith("+86")) {
                return name;
            }
            LogUtils.logInfo("DsaSettingSingle", "CDMA CF number starts With +86 will set fail, remove +86");
            return name.substring(3);
        }

        public void nextAction() {
            // Once the index passes the end of the list, further calls only log, so extra
            // callbacks after step 60 do nothing.
            if (DsaSettingSingle.this.mActionIndex < DsaSettingSingle.this.mActionList.length) {
                int nextAction = DsaSettingSingle.this.mActionList[DsaSettingSingle.this.mActionIndex];
                DsaSettingSingle.this.mActionIndex++;
                LogUtils.logInfo("DsaSettingSingle", "handleNextAction() / nextAction = %s", Integer.valueOf(nextAction));
                // Step 60 runs no action; it delivers the results and ends the sequence.
                if (nextAction == 60) {
                    DsaSettingSingle.this.noticeResult();
                } else {
                    startAction(nextAction);
                }
            } else {
                LogUtils.logInfo("DsaSettingSingle", "mActionIndex overflow!!! return");
            }
        }

        public final void startAction(int action) {
            // Only an action the factory actually returns is scheduled.
            new ActionFactory().create(DsaSettingSingle.this.mContext, action, DsaSettingSingle.this.mDsaSettingSingleData, this.simActionListener).ifPresent(dsa -> scheduleAction(action, dsa));
        }

        private void scheduleAction(int action, SupplementaryAction dsa) {
            // A step that reports it should be skipped is handled by dialling or by advancing at
            // once instead of being executed.
            if (dsa.shouldSkip()) {
                processCtcOperator(action);
                return;
            }
            // Step 30 starts after 1000 ms and every other step at once; both run through the
            // handler's queue.
            int delay = action == 30 ? 1000 : 0;
            DsaSettingSingle.this.mDsaSettingSingleHandler.postDelayed(() -> runAction(dsa), (long) delay);
        }

        public static void runAction(SupplementaryAction dsa) {
            dsa.execute();
        }

        /**
         * Dial-based replacements for skipped steps. Steps 10, 20 and 40 place a call and advance
         * when it ends. Steps 30 and 50 have no dial equivalent and advance at once. 20 and 40
         * record result 3 because dialling reports nothing.
         */
        public final void processCtcOperator(int action) {
            switch (action) {
                default:
                    return;
                case 10:
                    boolean utEnabled = ZenroRaWrapper.isUtEnabled(AppContext.get(), DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                    LogUtils.logInfo("DsaSettingSingle", "processCtcOperator() / ACTION_SET_CF_SRC_INIT mDsaSettingSingleData.getSrcSim() = %s, utEnabled = %s", Integer.valueOf(DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim()), Boolean.valueOf(utEnabled));
                    placeCallAndListen("*720", DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                    return;
                case 20:
                    boolean utEnabled2 = ZenroRaWrapper.isUtEnabled(AppContext.get(), DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                    LogUtils.logInfo("DsaSettingSingle", "processCtcOperator() / ACTION_SET_CF_SRC mDsaSettingSingleData.getSrcSim() = %s, utEnabled = %s", Integer.valueOf(DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim()), Boolean.valueOf(utEnabled2));
                    LogUtils.logInfo("DsaSettingSingle", "CDMA set Call forwarding by dial a call and have no result");
                    placeCallAndListen(DsaSettingSingle.this.mDsaSettingSingleData.isEnabled() ? "*92" + stripCountryCode(DsaSettingSingle.this.mDsaSettingSingleData.getName()) : "*920", DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                    DsaSettingSingle.this.mCallForwardingResult = 3;
                    return;
                case 30:
                    boolean utEnabled3 = ZenroRaWrapper.isUtEnabled(AppContext.get(), DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim());
                    LogUtils.logInfo("DsaSettingSingle", "processCtcOperator() / ACTION_GET_CF_SRC mDsaSettingSingleData.getSrcSim() = %s, utEnabled = %s", Integer.valueOf(DsaSettingSingle.this.mDsaSettingSingleData.getSrcSim()), Boolean.valueOf(utEnabled3));
                    LogUtils.logInfo("DsaSettingSingle", "CDMA have no get call forward function");
                    nextAction();
                    return;
                case 40:
                    boolean utEnabled4 = ZenroRaWrapper.isUtEnabled(AppContext.get(), DsaSettingSingle.this.mDsaSettingSingleData.getDstSim());
                    LogUtils.logInfo("DsaSettingSingle", "processCtcOperator() / ACTION_SET_CW_DST mDsaSettingSingleData.getDstSim() = %s, utEnabled = %s", Integer.valueOf(DsaSettingSingle.this.mDsaSettingSingleData.getDstSim()), Boolean.valueOf(utEnabled4));
                    LogUtils.logInfo("DsaSettingSingle", "CDMA set Call waiting by dial a call and have no result");
                    // Call waiting is dialled on the destination slot: *74 to enable, *740 to
                    // disable.
                    placeCallAndListen(DsaSettingSingle.this.mDsaSettingSingleData.isEnabled() ? "*74" : "*740", DsaSettingSingle.this.mDsaSettingSingleData.getDstSim());
                    DsaSettingSingle.this.mCallWaitingResult = 3;
                    return;
                case 50:
                    boolean utEnabled5 = ZenroRaWrapper.isUtEnabled(AppContext.get(), DsaSettingSingle.this.mDsaSettingSingleData.getDstSim());
                    LogUtils.logInfo("DsaSettingSingle", "processCtcOperator() / ACTION_GET_CW_DST mDsaSettingSingleData.getDstSim() = %s, utEnabled = %s", Integer.valueOf(DsaSettingSingle.this.mDsaSettingSingleData.getDstSim()), Boolean.valueOf(utEnabled5));
                    LogUtils.logInfo("DsaSettingSingle", "CDMA have no get call waiting function");
                    nextAction();
                    return;
            }
        }

        public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
            @Override
            public void onCallStateChanged(int state) {
                LogUtils.logInfo("DsaSettingSingle", "onCallStateChanged: state = %s, mPreCallState = %s", Integer.valueOf(state), Integer.valueOf(DsaSettingSingleHandler.this.mPreCallState));
                // Advances only when the state changes back to 0 (idle); an idle report that
                // matches mPreCallState is ignored. Unregistering first means later state changes
                // cannot advance the sequence again.
                if (state != DsaSettingSingleHandler.this.mPreCallState && state == 0) {
                    if (DsaSettingSingleHandler.this.mTelephonyManager != null) {
                        DsaSettingSingleHandler.this.mTelephonyManager.unregisterTelephonyCallback(DsaSettingSingleHandler.this.mCallStateCallback);
                    }
                    DsaSettingSingle.this.mDsaSettingSingleHandler.nextAction();
                }
                DsaSettingSingleHandler.this.mPreCallState = state;
            }
        }

        public final void placeCallAndListen(String number, int simSlot) {
            LogUtils.logInfo("DsaSettingSingle", "placeCallAndListen() / simSlot = " + simSlot);
            // The manager of the slot dialled, so that the end of this call is seen.
            this.mTelephonyManager = NetworkProxy.getTelephonyManagerForSlotOrThrow(simSlot);
            // Resetting to 0 makes the first change away from idle, then back to idle, the
            // transition that counts.
            this.mPreCallState = 0;
            if (this.mTelephonyManager != null) {
                // The listener is registered before the call is placed so the call's state changes
                // are not missed; callbacks run on the main executor.
                this.mTelephonyManager.registerTelephonyCallback(AppContext.get().getMainExecutor(), this.mCallStateCallback);
            }
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(Uri.fromParts("tel", number, null));
            // FLAG_ACTIVITY_NEW_TASK is needed when starting from a
            // non-activity context.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<PhoneAccountHandle> phoneAccountHandleList = AppContext.get().getSystemService(TelecomManager.class).getCallCapablePhoneAccounts();
            if (phoneAccountHandleList != null && phoneAccountHandleList.size() > 1) {
                // The account is chosen by using the slot number as an index into the call-capable
                // accounts, and only when there is more than one account.
                callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandleList.get(simSlot));
            }
            // The call is placed only if a TelecomManager is available.
            Optional.ofNullable((TelecomManager) DsaSettingSingle.this.mContext.getSystemService(TelecomManager.class)).ifPresent(tm -> placeCall(callIntent, tm));
        }

        public static void placeCall(Intent callIntent, TelecomManager tm) {
            // The number and any phone-account extra come from the intent built above.
            tm.placeCall(callIntent.getData(), callIntent.getExtras());
        }
    }
}
