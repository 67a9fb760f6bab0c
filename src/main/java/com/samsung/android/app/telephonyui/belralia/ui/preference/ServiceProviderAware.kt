/*
 * Lets a component receive a Provider, or null, that reports through isReady whether it is ready.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference

interface ServiceProviderAware {
    fun setProvider(provider: Provider?)

    interface Provider {
        fun isReady(): Boolean
    }
}
