/** Stand-in for the MCF SDK's binder wrapper of a discovery callback: events go to the app's callback. */
package com.samsung.android.mcf.discovery.wrapper;

import android.os.PersistableBundle;

import com.samsung.android.mcf.McfDevice;
import com.samsung.android.mcf.common.Utils;
import com.samsung.android.mcf.discovery.IMcfDeviceDiscoverCallback;
import com.samsung.android.mcf.discovery.McfDeviceDiscoverCallback;

public class McfDeviceDiscoverCallbackWrapper extends IMcfDeviceDiscoverCallback.Stub {
    private final McfDeviceDiscoverCallback callback;

    public McfDeviceDiscoverCallbackWrapper(McfDeviceDiscoverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDiscoveryStarted(int mcfService) {
        try {
            callback.onDiscoveryStarted(mcfService);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onDiscoveryStopped(int mcfService) {
        try {
            callback.onDiscoveryStopped(mcfService);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onDeviceDiscovered(PersistableBundle device, int mcfService) {
        try {
            callback.onDeviceDiscovered(McfDevice.createFrom(device), mcfService);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }

    @Override
    public void onDeviceRemoved(PersistableBundle device, int mcfService) {
        try {
            callback.onDeviceRemoved(McfDevice.createFrom(device), mcfService);
        } catch (Exception e) {
            Utils.throwOnMainThread(e);
        }
    }
}
