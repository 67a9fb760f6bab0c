package com.samsung.android.app.telephonyui.belralia.ui.esim;

import app.log.LogUtils;

/**
 * Forwards agent events to the client's handler-posting listener. A disconnect closes the whole
 * client through close.
 */
public class ClientCallbackRelay implements BleL2capClientAgent.Callback {
    public final BleL2capClient client;

    public ClientCallbackRelay(BleL2capClient client) {
        this.client = client;
    }

    @Override
    public void onSent(byte[] data) {
        client.agent.onSent(data);
    }

    @Override
    public void onReceived(byte[] data) {
        client.agent.onReceived(data);
    }

    @Override
    public void onDisconnected() {
        LogUtils.logInfo("NU.BleL2capClient", "onDisconnected()");
        client.close();
    }
}
