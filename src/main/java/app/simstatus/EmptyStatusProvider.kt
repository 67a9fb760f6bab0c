/*
 * Ends a provider chain by returning a new empty map on every collect call.
 */
package app.simstatus

import android.content.Context

class EmptyStatusProvider : StatusProvider {
    override fun collect(context: Context): Map<String, String> {
        return HashMap()
    }
}
