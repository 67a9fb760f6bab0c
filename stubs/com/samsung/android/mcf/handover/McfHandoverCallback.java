/** Stand-in for the MCF SDK's app-side handover callback. */
package com.samsung.android.mcf.handover;

import com.samsung.android.mcf.McfDevice;

public abstract class McfHandoverCallback {
    public void onHandoverRequest(McfDevice device, int trxId, int mcfService) {
    }

    public void onHandoverResult(McfDevice device, int reason) {
    }

    public void onReceiveHandoverResponse(McfDevice device, int reason) {
    }

    public void onConnectionFailed(McfDevice device, int reason) {
    }

    public void onConnectionStateChanged(McfDevice device, int state) {
    }
}
