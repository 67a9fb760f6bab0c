package app.callstatus

import android.content.Context

/**
 * Implement without print any log. This class can be used as base one that decorators can call
 * collect().
 *
 */
class EmptyStatusLog : StatusLog {
    /**
     * Base of the decorator chain: returns a new empty map on every call.
     */
    override fun collect(context: Context): Map<String, String> {
        return HashMap<String, String>()
    }
}
