/*
 * Thrown by init when isAvailable fails; constructing it logs the given message as an error, while
 * the exception's own message stays fixed.
 */
package com.samsung.android.scamdetector.one.sdk.exception

import timber.log.Timber

class ScamDetectorServiceNotAvailableException @JvmOverloads constructor(message: String = "") :
    Exception("ScamDetector Service is not available. On-Device Langpack which support ScamDetector is not installed.") {
    init {
        Timber.e(message)
    }
}
