/*
 * Adds the call-summary switch as 0293 to the wrapped log's entries, only when the call-summary
 * menu feature is enabled; the key reads OFF unless the setting equals 1.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.feature.CallSettingsMenuFeature

class CallSummaryStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver

        if (CallSettingsMenuFeature.CALL_SUMMARY.isEnabled(null)) {
            if (Settings.System.getInt(resolver, "call_summary", 0) == 1)
                logs["0293"] = "ON" else logs["0293"] = "OFF"
        }

        return logs
    }
}
