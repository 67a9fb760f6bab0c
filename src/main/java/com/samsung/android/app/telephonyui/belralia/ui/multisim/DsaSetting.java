/*
 * Applies dual SIM always-on settings in one or both directions between the two SIMs and reports
 * the outcome. activate zeroes the shared static result fields and starts DsaSettingSingle for the
 * chosen direction. When both directions run, the first direction's callback starts the second,
 * and only the last callback, whose caller listener is null, calls showResult. showResult runs
 * finishActivation, which may write dsa_is_activate to Settings.System, and then notifies the
 * DsaMainParser listener with the checked flag.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;

import app.context.AppContext;
import app.carrier2.MultiSimUtils;
import app.log.LogUtils;
import app.sim3.DsaResultActivity;

public class DsaSetting {
    private static final String TAG = "DsaSetting";
    /**
     * Static call forwarding and call waiting results for each direction. The SIM1 pair is set by
     * the SIM1-to-SIM2 run, the SIM2 pair by the reverse run, and activate zeroes all four.
     */
    public static int forwardingSim1;
    public static int forwardingSim2;
    public static int waitingSim1;
    public static int waitingSim2;
    public static String inputNumber1;
    public static String inputNumber2;
    public DsaMainParser.ResultListener resultListener;
    public boolean succeeded;
    /**
     * Copy of the active flag given to activate. finishActivation picks its branch from it, and
     * showResult passes it to the listener.
     */
    public boolean checked;
    public DsaSettingSingle settingSim1 = new DsaSettingSingle();
    public DsaSettingSingle settingSim2 = new DsaSettingSingle();
    public Context context = AppContext.getContext();

    public DsaSetting(DsaMainParser.ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Chains to the reverse direction with no caller listener, so the second result ends in
     * showResult.
     */
    private void onSim1ToSim2Step(int callForwardingResult, int callWaitingResult) {
        LogUtils.logInfo(TAG, "onResult() / callForwardingResult = %s, callWaitingResult = %s", Integer.valueOf(callForwardingResult), Integer.valueOf(callWaitingResult));
        activateSim2ToSim1(null);
    }

    private void onSim2ToSim1Step(int callForwardingResult, int callWaitingResult) {
        activateSim1ToSim2(null);
    }

    /**
     * Stores this direction's results before deciding what comes next. A non-null caller listener
     * means another direction still has to run; null means this was the last step.
     */
    private void onSim1ToSim2Result(DsaSettingSingle.ResultListener originListener, int callFordingResult, int callWaitingResult) {
        LogUtils.logInfo(TAG, "onResult(1->2) / callFordingResult = %s, callWaitingResult = %s", Integer.valueOf(callFordingResult), Integer.valueOf(callWaitingResult));
        forwardingSim1 = callFordingResult;
        waitingSim1 = callWaitingResult;
        if (originListener != null) {
            originListener.onResult(callFordingResult, callWaitingResult);
        } else {
            showResult();
        }
    }

    private void onSim2ToSim1Result(DsaSettingSingle.ResultListener originListener, int callFordingResult, int callWaitingResult) {
        LogUtils.logInfo(TAG, "onResult(2->1) / callFordingResult = %s, callWaitingResult = %s", Integer.valueOf(callFordingResult), Integer.valueOf(callWaitingResult));
        forwardingSim2 = callFordingResult;
        waitingSim2 = callWaitingResult;
        if (originListener != null) {
            originListener.onResult(callFordingResult, callWaitingResult);
        } else {
            showResult();
        }
    }

    /**
     * inputNumbers needs at least two entries: index 0 is used as SIM 1's number and index 1 as
     * SIM 2's. selectedType 1 runs only SIM1-to-SIM2 and 2 runs only SIM2-to-SIM1. Any value other
     * than 0, 1 or 2 starts nothing, so the result listener is never called.
     */
    public void activate(ArrayList<String> inputNumbers, int selectedType, boolean active) {
        LogUtils.logInfo(TAG, "DsaActivate() / selectedType = %s, checked = %s", Integer.valueOf(selectedType), Boolean.valueOf(active));
        this.checked = active;
        inputNumber1 = inputNumbers.get(0);
        inputNumber2 = inputNumbers.get(1);
        LogUtils.logInfo(TAG, "sInputNumber1 = %s, sInputNumber2 = %s", LogUtils.logSafe(inputNumber1), LogUtils.logSafe(inputNumber2));
        // Results are reset so that finishActivation never sees values left from an earlier run.
        forwardingSim1 = 0;
        forwardingSim2 = 0;
        waitingSim2 = 0;
        waitingSim1 = 0;
        this.succeeded = false;
        int defDataSimId = MultiSimUtils.getDefaultDataSlotId();
        switch (selectedType) {
            case 0:
                // Both directions: start from the default data SIM, then run the other direction.
                if (defDataSimId == 0) {
                    activateSim1ToSim2(new DsaSettingSingle.ResultListener() {
                        @Override
                        public final void onResult(int cfResult, int cwResult) {
                            DsaSetting.this.onSim1ToSim2Step(cfResult, cwResult);
                        }
                    });
                    return;
                } else {
                    activateSim2ToSim1(new DsaSettingSingle.ResultListener() {
                        @Override
                        public final void onResult(int cfResult, int cwResult) {
                            DsaSetting.this.onSim2ToSim1Step(cfResult, cwResult);
                        }
                    });
                    return;
                }
            case 1:
                activateSim1ToSim2(null);
                return;
            case 2:
                activateSim2ToSim1(null);
                return;
            default:
                return;
        }
    }

    /**
     * Success with checked writes dsa_is_activate 1, success without checked writes nothing, and
     * failure with checked writes 0. Failure without checked reads the SimStatus index saved by
     * the select screen and writes 1 only if every result that index names is non-zero; for
     * example, index 1 needs forwardingSim1 and waitingSim2.
     */
    public final void finishActivation() {
        this.succeeded = new DsaResultActivity().checkDsaResult();
        if (this.succeeded) {
            LogUtils.logInfo(TAG, "End of DSA [Success] : %s", Boolean.valueOf(this.checked));
            if (this.checked) {
                Settings.System.putInt(this.context.getContentResolver(), "dsa_is_activate", 1);
                return;
            }
            return;
        }
        LogUtils.logInfo(TAG, "End of DSA [Fail] : %s", Boolean.valueOf(this.checked));
        if (this.checked) {
            Settings.System.putInt(this.context.getContentResolver(), "dsa_is_activate", 0);
            return;
        }
        SharedPreferences sharePref = this.context.getSharedPreferences("SelectSimStatus", Context.MODE_PRIVATE);
        int position = sharePref.getInt("SimStatus", 0);
        switch (position) {
            case 0:
                if (forwardingSim1 != 0 && waitingSim2 != 0 && forwardingSim2 != 0 && waitingSim1 != 0) {
                    Settings.System.putInt(this.context.getContentResolver(), "dsa_is_activate", 1);
                    return;
                }
                return;
            case 1:
                if (forwardingSim1 != 0 && waitingSim2 != 0) {
                    Settings.System.putInt(this.context.getContentResolver(), "dsa_is_activate", 1);
                    return;
                }
                return;
            case 2:
                if (forwardingSim2 != 0 && waitingSim1 != 0) {
                    Settings.System.putInt(this.context.getContentResolver(), "dsa_is_activate", 1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Passes SIM 1's number, then SIM 2's, with slots 0 then 1. The reverse method swaps both
     * pairs.
     */
    public final void activateSim1ToSim2(final DsaSettingSingle.ResultListener originListener) {
        LogUtils.logInfo(TAG, "dsaActiveSim1ToSim2()");
        this.settingSim1.addListener(new DsaSettingSingle.ResultListener() {
            @Override
            public final void onResult(int cfResult, int cwResult) {
                DsaSetting.this.onSim1ToSim2Result(originListener, cfResult, cwResult);
            }
        });
        this.settingSim1.setDualSimAlwaysOn(inputNumber1, inputNumber2, 0, 1, this.checked);
    }

    public final void activateSim2ToSim1(final DsaSettingSingle.ResultListener originListener) {
        LogUtils.logInfo(TAG, "dsaActiveSim2ToSim1()");
        this.settingSim2.addListener(new DsaSettingSingle.ResultListener() {
            @Override
            public final void onResult(int cfResult, int cwResult) {
                DsaSetting.this.onSim2ToSim1Result(originListener, cfResult, cwResult);
            }
        });
        this.settingSim2.setDualSimAlwaysOn(inputNumber2, inputNumber1, 1, 0, this.checked);
    }

    /**
     * finishActivation completes before the listener is told, so the setting is already written
     * when the caller reacts.
     */
    public final void showResult() {
        LogUtils.logInfo(TAG, "showDsaResult()");
        finishActivation();
        this.resultListener.onResult(this.checked);
    }
}
