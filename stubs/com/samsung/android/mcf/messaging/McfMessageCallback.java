/** Stand-in for the MCF SDK's app-side messaging callback. */
package com.samsung.android.mcf.messaging;

public abstract class McfMessageCallback {
    public void onMessageResult(McfMessage message, int requestId, int result) {
    }

    public void onMessageReceived(McfMessage message) {
    }

    public void onMessageDeviceStatus(McfMessage deviceCapability, int state, int errorReason) {
    }
}
