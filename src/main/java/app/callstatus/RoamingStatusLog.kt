/*
 * Adds in-call and roaming-assistance settings to the wrapped log's entries. Most keys are gated
 * by a menu feature flag, hearing-aid support, or the build's operator and country. A gate that
 * fails leaves its key absent rather than OFF, while 0231 is always written.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiFunctionFeature
import app.feature.CallSettingsMenuFeature

class RoamingStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver

        if (CallSettingsMenuFeature.SEARCH_NEARBY_PLACES_KOR.isEnabled(null)) {
            // ON only when the stored value equals 10. The default 0 and the value 1 both give
            // OFF.
            if (Settings.System.getInt(resolver, "korea_places_enabled", 0) == 10)
                logs["0202"] = "ON" else logs["0202"] = "OFF"
        }
        if (CallSettingsMenuFeature.DISPLAY_THE_STATUS_OF_HD_VOICE.isEnabled(null)) {
            if (Settings.System.getInt(resolver, "volte_noti_settings", 0) == 1)
                logs["9201"] = "ON" else logs["9201"] = "OFF"
        }
        if (CallSettingsMenuFeature.VOICE_CALL_PROTECTION.isEnabled(null)) {
            if (Settings.System.getInt(resolver, "enable_call_protect_when_calling", 0) == 1)
                logs["9202"] = "ON" else logs["9202"] = "OFF"
        }
        if (TuiFunctionFeature.isHearingAidSupported(context)) {
            // Any nonzero value, not just 1, counts as ON.
            if (Settings.System.getInt(resolver, "hearing_aid", 0) != 0)
                logs["0230"] = "ON" else logs["0230"] = "OFF"
        }
        if (Settings.Global.getInt(resolver, "swipe_to_call_message", 0) != 0)
            logs["0231"] = "ON" else logs["0231"] = "OFF"
        // Roaming keys are logged for the SJP and KDI operators, or for any country other than
        // Japan, Korea and the USA. For example, a USA build with neither operator skips both 0208
        // and 0226.
        if (SalesCodeFeature.CarrierOperator.SJP.isCurrentOperator || SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator
                || (!SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry &&
                        !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry &&
                        !SalesCodeFeature.CountryCode.USA.isCurrentCountry)) {
            if (Settings.System.getInt(resolver, "roaming_assistance_setting_on_off", 0)  != 1)
                logs["0208"] = "OFF" else logs["0208"] = "ON"
            val Value =  Settings.System.getInt(resolver, "roaming_assistance_setting", 0)
            // 1 maps to "b", 2 maps to "c", and 0 or any other value gives "a".
            when(Value) {
                1 -> logs["0226"] = "b"
                2 -> logs["0226"] = "c"
                else -> logs["0226"] = "a"
            }
        }
        return logs
    }
}
