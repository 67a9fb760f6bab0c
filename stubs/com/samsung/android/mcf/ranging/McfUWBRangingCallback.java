package com.samsung.android.mcf.ranging;

/** Stand-in for the MCF SDK's app-side UWB ranging callback (UWB ranging is not offered by the stand-in service). */
public abstract class McfUWBRangingCallback {
}
