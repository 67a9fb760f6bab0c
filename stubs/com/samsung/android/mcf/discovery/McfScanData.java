/** Stand-in for the MCF SDK's scan request: scan mode and timeout, as the command's parameters. */
package com.samsung.android.mcf.discovery;

import android.os.Bundle;

public class McfScanData {
    private final Bundle bundle = new Bundle();

    public McfScanData(int scanMode, int timeout) {
        bundle.putInt("scanMode", scanMode);
        bundle.putInt("timeout", timeout);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setTimeout(int timeout) {
        bundle.putInt("timeout", timeout);
    }
}
