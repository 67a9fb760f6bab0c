/** Stand-in for the MCF SDK's app-side SubscribeCallback: the MCF service's state changes (type, state). */
package com.samsung.android.mcf;

public abstract class SubscribeCallback {
    public void onMcfServiceStateChanged(int type, int state) {
    }
}
