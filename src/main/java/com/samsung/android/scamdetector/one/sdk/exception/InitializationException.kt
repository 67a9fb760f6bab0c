/*
 * Exception logged, not thrown, when the remote detector's init returns false.
 */
package com.samsung.android.scamdetector.one.sdk.exception

class InitializationException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
