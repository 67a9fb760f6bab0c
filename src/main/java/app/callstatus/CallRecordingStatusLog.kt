/*
 * Adds call-recording settings to the wrapped log's entries, all of them only when recording is
 * allowed. Values come from system settings, mapped to ON/OFF or letter codes, plus a row count
 * from the phone call-settings provider. With recording disallowed, nothing is added and the inner
 * entries pass through unchanged.
 */
package app.callstatus

import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.carrier2.TuiFunctionFeature
import app.log.LogUtils
import app.util2.StorageUtil

class CallRecordingStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog) {

    override fun collect(context: Context): Map<String, String> {
        return fillLogs(context, decoratedLog().collect(context).toMutableMap())
    }

    fun fillLogs(context: Context, logs: MutableMap<String, String>): Map<String, String> {
        val resolver = context.contentResolver
        if (TuiFunctionFeature.INSTANCE.recordingAllowed) {
            // The default of 1 means this key reads ON when the setting was never stored.
            if (Settings.System.getInt(resolver, "record_calls_notification_on_off", 1) == 1) {
                logs["0222"] = "ON"
            } else {
                logs["0222"] = "OFF"
            }

            if (Settings.System.getInt(resolver, "record_calls_automatically_on_off",
                    0) == 1) {
                logs["0223"] = "ON"
            } else {
                logs["0223"] = "OFF"
            }

            // 2 maps to "b" and 1 maps to "c", the reverse of their numeric order. 0 and any
            // unknown value give "a".
            when (Settings.System.getInt(resolver, "record_calls_automatically_type",
                    0)) {
                2 -> logs["0224"] = "b"
                1 -> logs["0224"] = "c"
                else -> logs["0224"] = "a"
            }

            // The storage location is logged only while an SD card is mounted.
            if (StorageUtil.isSdCardMounted()) {
                val location = Settings.System.getInt(resolver, "record_call_storage_setting_value", 0)
                val locationList = arrayOf("a", "b")
                try {
                    // Any value outside 0..1, including a negative one, throws here. The error is
                    // logged and 0251 is left unset.
                    logs["0251"] = locationList[location]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    LogUtils.logError(TAG, "record_call_storage_setting location_value : %s, exception : %s",
                            location, e.toString())
                }

            }

            // A missing provider, a null cursor or a failed query leaves 0225 absent. Exceptions
            // are only logged.
            try {
                resolver.query(Uri.parse("content://com.android.phone.callsettings/enhanced_selected_table"), null, null,
                        null, null)?.use { c ->
                    logs["0225"] = c.count.toString()
                }
            } catch (e: Exception) {
                LogUtils.logInfo(TAG, "sendSaAllSettingLog ", e.toString())
            }

            // Any value other than 1 counts as OFF. An absent setting defaults to 1 and so logs
            // ON.
            if (Settings.System.getInt(resolver, SETTING_RECORD_CALL_TEXT_CONVERT, 1) != 1)
                logs["0252"] = "OFF" else logs["0252"] = "ON"
            // An absent language setting is logged as an empty string, so the key is still
            // present.
            logs["0253"] = Settings.System.getString(resolver,
                    "convert_recording_calls_to_text_language") ?: ""
        }

        return logs
    }

    companion object {
        private const val TAG = "CU.CallRecordingSettingStatusLog"
        private const val SETTING_RECORD_CALL_TEXT_CONVERT = "convert_recording_calls_to_text"
    }
}
