/*
 * Adds settings for answering and ending calls to the wrapped log's entries. Some keys are written
 * on every call, while others depend on device features or menu feature flags. As a result, the
 * set of keys present varies from device to device.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.carrier2.DeviceFeatures
import app.feature.CallSettingsMenuFeature

class KeyAnswerStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver

        // Exactly one of 0125 and 0262 is written. The any-key switch is logged when the
        // navigation bar is visible, and the volume-key switch when it is hidden.
        if (!DeviceFeatures.INSTANCE.navigationBarHidden) {
            if (Settings.System.getInt(resolver, "anykey_mode", 0) == 1)
                logs["0125"] = "ON" else logs["0125"] = "OFF"
        } else {
            if (Settings.System.getInt(resolver, "volumekey_mode", 0) == 1)
                logs["0262"] = "ON" else logs["0262"] = "OFF"
        }
        // The caller-ID read-out switch is written on every call, with an absent setting giving
        // OFF.
        if (Settings.Global.getInt(resolver, "call_read_caller_id", 0) == 1)
            logs["0260"] = "ON" else logs["0260"] = "OFF"
        if (CallSettingsMenuFeature.AUTOMATIC_ANSWERING.isEnabled(null)) {
            if (Settings.System.getInt(resolver, "automatic_answering_enable_sharedpref", 0) == 1)
                logs["0261"] = "ON" else logs["0261"] = "OFF"
        }
        if (CallSettingsMenuFeature.PRESS_POWER_KEY_TO_END_CALLS.isEnabled(null)) {
            // Only the value 2 logs ON. The default of 1, used when the setting is absent, logs
            // OFF.
            if (Settings.Secure.getInt(resolver, "incall_power_button_behavior", 1) == 2)
                logs["0264"] = "ON" else logs["0264"] = "OFF"
        }
        // The flip-cover settings default to 1, so each of these keys reads ON when its setting
        // was never stored.
        if (DeviceFeatures.INSTANCE.flipCover) {
            logs["4624"] = "" + (if (Settings.System.getInt(resolver, "unfold_phone_to_answer", 1) == 1) "ON" else "OFF")
            logs["4625"] = "" + (if (Settings.System.getInt(resolver, "fold_phone_to_end", 1) == 1) "ON" else "OFF")
            logs["4632"] = "" + (if (Settings.System.getInt(resolver, "turn_off_speakerphone_when_phone_opens", 1) == 1) "ON" else "OFF")
            logs["4634"] = "" + (if (Settings.System.getInt(resolver, "turn_on_speakerphone_when_phone_closes", 1) == 1) "ON" else "OFF")
            logs["4636"] = "" + (if (Settings.System.getInt(resolver, "answer_calls_on_speaker_when_phone_closed", 1)
                == 1) "ON" else "OFF")
        }
        return logs
    }
}
