/*
 * Relays binder callbacks from the MCF service to an app's CasterCallback and to an optional
 * McfHandoverCallback. Each handover event turns its PersistableBundle into an McfDevice and is
 * forwarded only while a handover callback is set. Service-state changes pass through two hooks
 * supplied at construction before the app callback may see them. Any exception thrown while
 * relaying is caught and given to Utils.throwOnMainThread, so it does not leave the binder method.
 */
package com.samsung.android.mcf.mcfwrapper;

import android.os.PersistableBundle;
import android.os.RemoteException;

import com.samsung.android.mcf.CasterCallback;
import com.samsung.android.mcf.ICasterCallback;
import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.handover.McfHandoverCallback;

import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

public class CasterCallbackWrapper extends ICasterCallback.Stub {
    private final CasterCallback mCallback;
    /**
     * When this returns true for a (state, errorCode) pair, the app callback is not told of that
     * change.
     */
    private BiPredicate<Integer, Integer> mOnMcfServiceStateChanged;
    /**
     * Runs on every service-state change before the filter, so it also sees states the filter
     * later hides from the app.
     */
    private BiConsumer<Integer, Integer> mCheckStateClearAllUWBRangingCallback;
    private McfHandoverCallback mMcfHandoverCallback;

    public CasterCallbackWrapper(CasterCallback callback,
                                 BiPredicate<Integer,Integer> onServiceStateChanged,
                                 BiConsumer<Integer, Integer> clearAllUWBRangingCallback) {
        this.mCallback = callback;
        this.mOnMcfServiceStateChanged = onServiceStateChanged;
        this.mCheckStateClearAllUWBRangingCallback = clearAllUWBRangingCallback;
    }

    public  CasterCallback getCasterCallback() {
        return  mCallback;
    }

    /**
     * Compares by reference, so only the exact CasterCallback instance passed to the constructor
     * matches, not an equal one.
     */
    public boolean isMyCallback(CasterCallback callback) {
        return mCallback == callback;
    }

    @Override
    @Deprecated
    public void onPilotScanResult(String address, int rssi) {
        // deprecated
    }

    @Override
    @Deprecated
    public void onAdvertiseStarted(int mcfService) throws RemoteException {
        // deprecated
    }

    @Override
    @Deprecated
    public void onAdvertiseStopped(int mcfService) throws RemoteException {
        // deprecated
    }

    /**
     * May be called after the wrapper is built; until a callback is set, or after null is set,
     * handover events are dropped.
     */
    public void setMcfHandoverCallback(McfHandoverCallback callback) {
        mMcfHandoverCallback = callback;
    }

    public McfHandoverCallback getMcfHandoverCallback() {
        return mMcfHandoverCallback;
    }

    @Override
    public void onHandoverRequest(int trxId, PersistableBundle pb, int mcfService) throws RemoteException {
        try {
            if (mMcfHandoverCallback != null) {
                mMcfHandoverCallback.onHandoverRequest(McfDevice.createFrom(pb), trxId, mcfService);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onHandoverResult(PersistableBundle pb, int reason) throws RemoteException {
        try {
            if (mMcfHandoverCallback != null) {
                mMcfHandoverCallback.onHandoverResult(McfDevice.createFrom(pb), reason);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onConnectionFailed(PersistableBundle pb, int reason) throws RemoteException {
        try {
            if (mMcfHandoverCallback != null) {
                mMcfHandoverCallback.onConnectionFailed(McfDevice.createFrom(pb), reason);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onConnectionStateChanged(PersistableBundle pb, int state) throws RemoteException {
        try {
            if (mMcfHandoverCallback != null) {
                mMcfHandoverCallback.onConnectionStateChanged(McfDevice.createFrom(pb), state);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onMcfServiceStateChanged(int state, int errorCode) throws RemoteException {
        try {
            // Order matters: the consumer always runs first, then the predicate decides. For
            // example, if the predicate returns true for (state, errorCode), only the consumer
            // acts and mCallback is skipped.
            mCheckStateClearAllUWBRangingCallback.accept(state, errorCode);
            if (!mOnMcfServiceStateChanged.test(state, errorCode)) {
                mCallback.onMcfServiceStateChanged(state, errorCode);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
