/** Stand-in for the MCF SDK's binder wrapper of a UWB ranging callback, under its BLE service id. */
package com.samsung.android.mcf.ranging.rangingwrapper;

import android.os.Binder;
import android.os.IBinder;

import com.samsung.android.mcf.ranging.McfUWBRangingCallback;

public class McfUWBRangingCallbackWrapper extends Binder {
    private final McfUWBRangingCallback callback;
    private final int bleSID;

    public McfUWBRangingCallbackWrapper(McfUWBRangingCallback callback, int bleSID) {
        this.callback = callback;
        this.bleSID = bleSID;
    }

    public int getBleSID() {
        return bleSID;
    }

    public IBinder asBinder() {
        return this;
    }
}
