/*
 * Holds the package name whose metadata isAvailable reads, plus a bind action string.
 */
package com.samsung.android.scamdetector.one.sdk.config

class Const {
    companion object {
        const val SCAM_DETECTOR_PACKAGE = "com.samsung.android.bixby.ondevice.kokr"
        const val SCAM_DETECTOR_INTENT = "scamdetector.one.BIND_SCAMDETECTOR"
    }
}
