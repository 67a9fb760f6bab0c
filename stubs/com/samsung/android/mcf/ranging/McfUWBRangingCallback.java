/** Stand-in for the MCF SDK's app-side UWB ranging callback (UWB ranging is not offered by the stand-in service). */
package com.samsung.android.mcf.ranging;

public abstract class McfUWBRangingCallback {
}
