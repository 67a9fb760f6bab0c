package app.callstatus

import android.content.Context
import app.simstatus.BaseStatusProvider

/**
 * A link of the status-log chain: it holds the log it wraps, and by itself hands on that log's
 * pairs unchanged. Subclasses add their own pairs on top of them.
 */
open class StatusLogDecorator(decoratedLog: StatusLog) : BaseStatusProvider(decoratedLog) {

    fun decoratedLog(): StatusLog {
        return mStatusLog
    }

    override fun collect(context: Context): Map<String, String> {
        return decoratedLog().collect(context)
    }
}
