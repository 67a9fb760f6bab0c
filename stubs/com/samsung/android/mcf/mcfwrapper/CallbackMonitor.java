/** Stand-in for the MCF SDK's service-state monitor of a client: true when it handled the change itself. */
package com.samsung.android.mcf.mcfwrapper;

public interface CallbackMonitor {
    boolean onCatchMcfServiceStateChanged(int type, int state);
}
