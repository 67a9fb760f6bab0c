/*
 * Adds call-popup settings to the wrapped log's entries, each key only when its menu feature is
 * enabled.
 */
package app.callstatus

import android.content.Context
import android.provider.Settings
import app.feature.CallSettingsMenuFeature

class CallPopupStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {
    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver

        if (CallSettingsMenuFeature.SHOW_CALLS_IN_POPUP.isEnabled(null)) {
            if (Settings.System.getInt(resolver, "call_popup", 0) == 1)
                logs["0270"] = "ON" else logs["0270"] = "OFF"
        }
        if (CallSettingsMenuFeature.CALL_DISPLAY_WHILE_USING_APPS.isEnabled(null)) {
            // The default of 1 makes an absent setting log "b". A stored 0 gives "a" and 2 gives
            // "c", while any other value, such as 5, also falls to "b".
            val type = Settings.System.getInt(resolver, "call_popup_type_list",
                    1)
            when (type) {
                0 -> logs["0271"] = "a"
                2 -> logs["0271"] = "c"
                else -> logs["0271"] = "b"
            }
        }
        return logs
    }
}
