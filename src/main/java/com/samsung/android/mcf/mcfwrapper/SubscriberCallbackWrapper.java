/*
 * Adapts the service's subscriber-side binder callbacks to an app SubscribeCallback plus an
 * optional McfHandoverCallback that can be attached later. Handover results, responses and
 * connection events are converted from PersistableBundle to McfDevice and passed on only when a
 * handover callback is present. Discovery, handover start and stop, and pilot-advertise notices
 * are accepted and ignored. A service-state change always reaches the UWB-ranging consumer first,
 * and the app's onMcfServiceStateChanged runs only when the predicate returns false. Exceptions
 * raised while relaying are handed to Utils.throwOnMainThread.
 */
package com.samsung.android.mcf.mcfwrapper;

import android.os.PersistableBundle;
import android.os.RemoteException;

import com.samsung.android.mcf.ISubscribeCallback;
import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.SubscribeCallback;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.handover.McfHandoverCallback;

import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

public class SubscriberCallbackWrapper extends ISubscribeCallback.Stub {
    private final SubscribeCallback mCallback;
    private BiPredicate<Integer, Integer> mOnMcfServiceStateChanged;
    /**
     * Invoked before the predicate on each state change, including changes the predicate then
     * keeps from the app.
     */
    private BiConsumer<Integer, Integer> mCheckStateClearAllUWBRangingCallback;
    private McfHandoverCallback mMcfHandoverCallback;

    public SubscriberCallbackWrapper(SubscribeCallback callback,
                                     BiPredicate<Integer, Integer> onMcfServiceStateChanged,
                                     BiConsumer<Integer, Integer> checkStateClearAllUWBRangingCallback) {
        this.mCallback = callback;
        this.mOnMcfServiceStateChanged = onMcfServiceStateChanged;
        this.mCheckStateClearAllUWBRangingCallback = checkStateClearAllUWBRangingCallback;
    }

    /**
     * Reference identity lets a caller find the wrapper built for one SubscribeCallback instance;
     * a different but equal callback does not match.
     */
    public boolean isMyCallback(SubscribeCallback callback) {
        return mCallback == callback;
    }

    public  SubscribeCallback getSubscribeCallback() {
        return  mCallback;
    }

    /**
     * Replaces any earlier handover callback; passing null stops handover events from being
     * forwarded.
     */
    public void setMcfHandoverCallback(McfHandoverCallback callback) {
        mMcfHandoverCallback = callback;
    }

    public McfHandoverCallback getMcfHandoverCallback() {
        return mMcfHandoverCallback;
    }

    /**
     * Discovery start and stop notices are received but not forwarded to either callback.
     */
    @Override
    public void onDiscoveryStarted(int mcfService) throws RemoteException {
    }

    @Override
    public void onDiscoveryStopped(int mcfService) throws RemoteException {
    }

    /**
     * Likewise ignored; only the handover outcome and connection methods below reach the handover
     * callback.
     */
    @Override
    public void onHandoverStarted(int trxId) throws RemoteException {
    }

    @Override
    public void onHandoverStopped(int trxId) throws RemoteException {
    }

    @Override
    public void onReceiveHandoverResponse(PersistableBundle pb, int reason) throws RemoteException {
        try {
            if (mMcfHandoverCallback != null) {
                mMcfHandoverCallback.onReceiveHandoverResponse(McfDevice.createFrom(pb), reason);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onHandoverResult(PersistableBundle pb, int reason) throws RemoteException {
        try {
            if (mMcfHandoverCallback != null) {
                mMcfHandoverCallback.onHandoverResult(McfDevice.createFrom(pb),reason);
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
            mCheckStateClearAllUWBRangingCallback.accept(state, errorCode);
            // For example, a predicate returning true for state S and error E means the consumer
            // saw (S, E), but mCallback.onMcfServiceStateChanged is never called for it.
            if (!mOnMcfServiceStateChanged.test(state, errorCode)) {
                mCallback.onMcfServiceStateChanged(state, errorCode);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    @Deprecated
    public void onPilotAdvertiseStarted(int mcfService) throws RemoteException {
        // deprecated
    }

    @Override
    @Deprecated
    public void onPilotAdvertiseStopped(int mcfService) throws RemoteException {
        // deprecated
    }
}
