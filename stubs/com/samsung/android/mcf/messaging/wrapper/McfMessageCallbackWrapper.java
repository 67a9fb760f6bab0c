/** Stand-in for the MCF SDK's binder wrapper of a messaging callback. */
package com.samsung.android.mcf.messaging.wrapper;

import android.os.PersistableBundle;

import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.messaging.IMcfMessageCallback;
import com.samsung.android.mcf.messaging.McfMessage;
import com.samsung.android.mcf.messaging.McfMessageCallback;

public class McfMessageCallbackWrapper extends IMcfMessageCallback.Stub {
    private final McfMessageCallback callback;

    public McfMessageCallbackWrapper(McfMessageCallback callback) {
        this.callback = callback;
    }

    public boolean isMyCallback(McfMessageCallback other) {
        return callback == other;
    }

    public McfMessageCallback getMyCallback() {
        return callback;
    }

    @Override
    public void onMessageResult(PersistableBundle pb, int requestId, int result) {
        try {
            callback.onMessageResult(McfMessage.createFrom(pb), requestId, result);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onMessageReceived(PersistableBundle msg) {
        try {
            callback.onMessageReceived(McfMessage.createFrom(msg));
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onMessageDeviceStatus(PersistableBundle deviceCapability, int state, int errorReason) {
        try {
            callback.onMessageDeviceStatus(McfMessage.createFrom(deviceCapability), state, errorReason);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
