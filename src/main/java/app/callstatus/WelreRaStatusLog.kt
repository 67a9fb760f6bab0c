/*
 * Adds spam-call filtering switches to the wrapped log's entries when either delayed ring or
 * reject, or rallaTorSupported, is available.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.carrier2.TuiFunctionFeature

class WelreRaStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver
        if (TuiFunctionFeature.INSTANCE.hasDelayedRingOrReject || TuiFunctionFeature.INSTANCE.rallaTorSupported) {
            // When isSmartManagerEnabled is true, this returns early and no spam keys are written.
            if (TuiFunctionFeature.INSTANCE.smartManagerEnabled) return logs
            // Reached only when smartManagerEnabled is false. The early return above still hands
            // back the wrapped log's entries.
            if (Settings.Global.getInt(resolver, "spam_call_enable", 0) == 1)
                logs["0205"] = "ON" else logs["0205"] = "OFF"
            // 0240 is "a" when blocking is off. When blocking is on, type 0 gives "b", and any
            // other type, including the default 1 used when the type is unset, gives "c".
            if (Settings.System.getInt(resolver, "block_unwanted_call", 0) != 0) {
                if (Settings.System.getInt(resolver, "block_unwanted_call_type", 1) == 0) {
                    logs["0240"] = "b"
                } else {
                    logs["0240"] = "c"
                }
            } else {
                logs["0240"] = "a"
            }
        }
        return logs
    }
}
