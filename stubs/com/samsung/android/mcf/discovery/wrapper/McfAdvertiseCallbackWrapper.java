/** Stand-in for the MCF SDK's binder wrapper of an advertise callback. */
package com.samsung.android.mcf.discovery.wrapper;

import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.discovery.IMcfAdvertiseCallback;
import com.samsung.android.mcf.discovery.McfAdvertiseCallback;

public class McfAdvertiseCallbackWrapper extends IMcfAdvertiseCallback.Stub {
    private final McfAdvertiseCallback callback;

    public McfAdvertiseCallbackWrapper(McfAdvertiseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdvertiseStarted(int mcfService) {
        try {
            callback.onAdvertiseStarted(mcfService);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onAdvertiseStopped(int mcfService) {
        try {
            callback.onAdvertiseStopped(mcfService);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
