/**
 * Stand-in for the MCF SDK's binder wrapper of a BLE adapter callback: the service's state change
 * goes to the app's callback unless the client's monitor takes it.
 */
package com.samsung.android.mcf.ble.wrapper;

import com.samsung.android.mcf.ble.BleAdapterCallback;
import com.samsung.android.mcf.ble.IBleAdapterCallback;
import com.samsung.android.mcf.common.Utils;

import java.util.function.BiPredicate;

public class BleAdapterCallbackWrapper extends IBleAdapterCallback.Stub {
    private final BleAdapterCallback callback;
    private final BiPredicate<Integer, Integer> monitor;

    public BleAdapterCallbackWrapper(BleAdapterCallback callback, BiPredicate<Integer, Integer> monitor) {
        this.callback = callback;
        this.monitor = monitor;
    }

    public boolean isMyCallback(BleAdapterCallback other) {
        return callback == other;
    }

    @Override
    public void onMcfServiceStateChanged(int state, int resultCode) {
        try {
            if (!monitor.test(state, resultCode)) {
                callback.onMcfServiceStateChanged(state, resultCode);
            }
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public String toString() {
        return "BleAdapterCallback@" + Integer.toHexString(System.identityHashCode(callback));
    }
}
