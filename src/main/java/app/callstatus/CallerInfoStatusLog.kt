/*
 * Adds three caller-information display entries to the wrapped log's entries, written on every
 * call with no feature gate.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.carrier2.TuiFunctionFeature

/**
 * Log the status of UI settings
 *
 */
class CallerInfoStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver
        // Only 0 reads as "L_photo"; any other value gives "S_photo".
        logs["0520"] = "" + (if (Settings.Global.getInt(resolver, "caller_information",
                0) == 0) "L_photo" else "S_photo")
        logs["0521"] = "" + (if (Settings.Global.getInt(resolver, "show_contacts_numbers_in_calls", 1) == 1)
            "ON" else "OFF")
        // The fallback follows callerInfoCardOn. With the setting unset and that flag true, the
        // default of 1 logs "ON"; with the flag false, it logs "OFF".
        logs["0522"] = "" + (if (Settings.System.getInt(resolver, "display_caller_info_card",
                if (TuiFunctionFeature.INSTANCE.callerInfoCardOn) 1 else 0) == 0) "OFF" else "ON")
        return logs
    }
}
