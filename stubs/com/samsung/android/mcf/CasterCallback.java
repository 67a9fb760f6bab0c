/** Stand-in for the MCF SDK's app-side CasterCallback: the MCF service's state changes (type, state). */
package com.samsung.android.mcf;

public abstract class CasterCallback {
    public void onMcfServiceStateChanged(int type, int state) {
    }
}
