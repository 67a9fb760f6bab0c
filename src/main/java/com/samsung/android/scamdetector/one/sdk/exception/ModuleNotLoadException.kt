/*
 * Thrown by predict before a detector exists; the message argument is only logged and never
 * becomes the exception message.
 */
package com.samsung.android.scamdetector.one.sdk.exception

import timber.log.Timber

class ModuleNotLoadException @JvmOverloads constructor(message: String = "") :
    Exception("Module not loaded!! Please init method call first!!") {
    init {
        Timber.e(message)
    }
}
