/*
 * Relays one client agent's send, receive and disconnect events to its BleL2capServer and adds the
 * BLE address the agent was accepted for, so the server's callback can tell the clients apart.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import app.log.LogUtils;

public class ClientAgentListener implements BleL2capClientAgent.Callback {
    private final BleL2capServer server;
    private final String bleAddress;

    public ClientAgentListener(BleL2capServer server, String bleAddress) {
        this.server = server;
        this.bleAddress = bleAddress;
    }

    @Override
    public void onSent(byte[] data) {
        LogUtils.logInfo("NU.BleL2capServer", "onSent() at bleL2capClientAgent bleAddress(%s)", LogUtils.maskMacAddress(this.bleAddress));
        // server.callback is read on each event, so a callback replaced through setCallback
        // receives the events that follow.
        this.server.callback.onSent(this.bleAddress, data);
    }

    @Override
    public void onReceived(byte[] data) {
        LogUtils.logInfo("NU.BleL2capServer", "onReceived() at bleL2capClientAgent bleAddress(%s)", LogUtils.maskMacAddress(this.bleAddress));
        this.server.callback.onReceived(this.bleAddress, data);
    }

    @Override
    public void onDisconnected() {
        LogUtils.logInfo("NU.BleL2capServer", "onDisconnected() at bleL2capClientAgent bleAddress(%s)", LogUtils.maskMacAddress(this.bleAddress));
        // A disconnect goes through closeClient, which closes and removes the agent and reports
        // STATE_DISCONNECTED.
        this.server.closeClient(this.bleAddress);
    }
}
