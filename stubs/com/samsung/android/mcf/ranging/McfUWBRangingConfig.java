/** Stand-in for the MCF SDK's UWB ranging settings: the BLE service id they run under, as the command's parameters. */
package com.samsung.android.mcf.ranging;

import android.os.Bundle;

public class McfUWBRangingConfig {
    private final int bleSID;

    public McfUWBRangingConfig(int bleSID) {
        this.bleSID = bleSID;
    }

    public int getBleSID() {
        return bleSID;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceID", bleSID);
        return bundle;
    }
}
