/*
 * Adds three international-call lock and notice switches to the wrapped log's entries on every
 * call; each reads ON only when its system setting equals 1, and OFF when the setting is absent or
 * holds any other value.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings

class IntCallLockStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver

        if (Settings.System.getInt(resolver, "outging_intcall_lock", 0) == 1)
            logs["9231"] = "ON" else logs["9231"] = "OFF"
        if (Settings.System.getInt(resolver, "incoming_intcall_lock", 0) == 1)
            logs["9232"] = "ON" else logs["9232"] = "OFF"
        if (Settings.System.getInt(resolver, "intcall_voice_noti", 0) == 1)
            logs["9233"] = "ON" else logs["9233"] = "OFF"
        return logs
    }
}
