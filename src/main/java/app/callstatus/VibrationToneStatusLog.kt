/*
 * Adds vibration and call-tone switches to the wrapped log's entries. Vibration keys need a
 * vibrator, and 0255 also needs DC motor haptics. Tone keys are written on every call.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.util2.VibratorUtil

class VibrationToneStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver
        if (VibratorUtil.hasVibrator()) {
            // These two checks use > 0, so a negative stored value logs OFF.
            if (Settings.System.getInt(resolver, "call_answer_vib", 0) > 0)
                logs["0216"] = "ON" else logs["0216"] = "OFF"
            if (Settings.System.getInt(resolver, "call_end_vib", 0) > 0)
                logs["0217"] = "ON" else logs["0217"] = "OFF"
            if (Settings.System.getInt(resolver, "vibrate_when_ringing", 0) != 0)
                logs["0249"] = "ON" else logs["0249"] = "OFF"
            if (VibratorUtil.hasDcMotorHaptic()) {
                if (Settings.System.getInt(resolver, "dialing_keypad_vibrate", 0) != 0) {
                    logs["0255"] = "ON"
                } else {
                    logs["0255"] = "OFF"
                }
            }
        }

        // The tone settings default to 1, so each reads ON when it was never stored.
        if (Settings.System.getInt(resolver, "call_conn_tone", 1) > 0)
            logs["0218"] = "ON" else logs["0218"] = "OFF"
        if (Settings.System.getInt(resolver, "call_end_tone", 1) > 0)
            logs["0219"] = "ON" else logs["0219"] = "OFF"
        if (Settings.System.getInt(resolver, "alertoncall_mode", 1) > 0)
            logs["0220"] = "ON" else logs["0220"] = "OFF"
        // Unlike the tone checks above, only 0 means OFF here, so a negative value logs ON.
        if (Settings.System.getInt(resolver, "dtmf_tone", 1) == 0)
            logs["0250"] = "OFF" else logs["0250"] = "ON"

        return logs
    }
}
