/*
 * Drives the eSIM bootstrap on/off switch through the LPA service connection. It saves an
 * in-between BootStrapState before each request and a final state when the request resolves.
 * disableBootstrap and enableBootstrap each schedule a two-minute timeout on the general
 * background worker and store its id, then send the matching EsimAction. A success or failure
 * response cancels that timeout, saves the resulting state and calls the caller's callback. If no
 * response arrives in time, the timeout handler saves the state held before the request and
 * reports failure.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;

import app.context.AppContext;
import app.sim2.BootStrapState;
import app.esim.action.EsimAction;
import app.task.BackgroundExecutor;
import app.log.LogUtils;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler;
import com.samsung.euicc.lib.message.data.SlpaError;

public class BootstrapManager {

    private static final String TAG = "NU.BootsTrapManager";
    public static volatile BootstrapManager mInstance;
    /**
     * Two minutes in milliseconds: 120000 ms = 120 s.
     */
    private static final int TIMEOUT_2M = 120000;

    /**
     * Id the background worker returned for the pending timeout, reset to -1 by cancelTimeout.
     * Enable and disable share this one field, so it refers to whichever timeout was scheduled
     * last.
     */
    public int mTimeoutId = -1;

    public interface BootstrapCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Double-checked lazy creation. The method is itself synchronized on the class, so the inner
     * block re-enters a lock the thread already holds.
     */
    public synchronized static BootstrapManager getInstance() {
        if (mInstance == null) {
            synchronized (BootstrapManager.class) {
                if (mInstance == null) {
                    LogUtils.logInfo(TAG, "create BootsTrapManager instance");
                    mInstance = new BootstrapManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Cancels the scheduled timeout so its handler cannot later overwrite the state saved by a
     * response, then marks that no timeout is pending.
     */
    public void cancelTimeout() {
        BackgroundExecutor.generalWorker.cancel(mTimeoutId);
        mTimeoutId = -1;
    }

    public void disableBootstrap(BootstrapCallback cb) {
        LogUtils.logInfo(TAG, "setBootStrapOff");

        // start Timeout
        mTimeoutId = BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(BootstrapManager::getEmptyOffValue,
            (x) -> onBootstrapOffTimeout(cb, x), TIMEOUT_2M);

        // Set BootStrap DISABLING
        BootStrapState.BOOT_STRAP_DISABLING.saveState();

        // Both response branches cancel the timeout before saving state, so a response that
        // arrives within the two minutes decides the final state. On failure the state goes back
        // to ENABLED, the value held before disabling began.
        LpaServiceConnectionManager.getInstance(AppContext.getContext())
            .switchToEsimWithCallback(EsimAction.UI_DISABLE_BOOTSTRAP, "", new ResponseHandler.ResponseCallback2() {
                @Override
                public void onSuccess() {
                    LogUtils.logInfo(TAG, "onSuccess, setBootStrapOff");
                    cancelTimeout();
                    BootStrapState.BOOT_STRAP_DISABLED.saveState();
                    cb.onSuccess();
                }

                @Override
                public void onFailure(SlpaError err) {
                    LogUtils.logInfoAlt(TAG, "onFailure, setBootStrapOff");
                    cancelTimeout();
                    BootStrapState.BOOT_STRAP_ENABLED.saveState();
                    cb.onFailure();
                }
            });
    }

    /**
     * Runs on the worker after 120000 ms with the null produced by getEmptyOffValue. It restores
     * ENABLED because the disable request never completed.
     */
    private static void onBootstrapOffTimeout(BootstrapCallback cb, Object ignore) {
        LogUtils.logInfo(TAG, "TimeOut setBootStrapOff");
        BootStrapState.BOOT_STRAP_ENABLED.saveState();
        cb.onFailure();
    }

    /**
     * Supplier for the scheduled task; its null result is handed to the timeout handler, which
     * ignores it.
     */
    private static Object getEmptyOffValue() {
        return null;
    }

    /**
     * Mirrors disableBootstrap, but saves ENABLING before scheduling the timeout and binds the LPA
     * connection to the caller's context rather than the application context.
     */
    public void enableBootstrap(Context context, BootstrapCallback cb) {
        LogUtils.logInfo(TAG, "setBootStrapOn");
        BootStrapState.BOOT_STRAP_ENABLING.saveState();

        // Start TimeOut
        mTimeoutId = BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(BootstrapManager::getEmptyOnValue,
            (x) -> onBootstrapOnTimeout(cb, x), TIMEOUT_2M);

        LpaServiceConnectionManager.getInstance(context)
            .switchToEsimWithCallback(EsimAction.UI_ENABLE_BOOTSTRAP, "", new ResponseHandler.ResponseCallback2() {
                @Override
                public void onSuccess() {
                    LogUtils.logInfo(TAG, "onSuccess, setBootStrapOn");
                    cancelTimeout();
                    BootStrapState.BOOT_STRAP_ENABLED.saveState();
                    cb.onSuccess();
                }

                // Failure rolls back to DISABLED, the state held before enabling began.
                @Override
                public void onFailure(SlpaError err) {
                    LogUtils.logInfoAlt(TAG, "onFailure, setBootStrapOn");
                    cancelTimeout();
                    BootStrapState.BOOT_STRAP_DISABLED.saveState();
                    cb.onFailure();
                }
            });
    }

    /**
     * Fires when enabling gets no response within 120000 ms; it rolls back to DISABLED and reports
     * failure.
     */
    private static void onBootstrapOnTimeout(BootstrapCallback cb, Object ignore) {
        LogUtils.logInfo(TAG, "TimeOut setBootStrapOn");
        BootStrapState.BOOT_STRAP_DISABLED.saveState();
        cb.onFailure();
    }

    private static Object getEmptyOnValue() {
        return null;
    }
}
