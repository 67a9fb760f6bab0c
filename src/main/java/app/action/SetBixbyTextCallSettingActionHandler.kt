/*
 * Opens the call settings screen at the SCREEN_CALL entry with an on/off value taken from the
 * request, and answers with JSON success or failure. buildResult checks the "params" map and
 * builds the intent. On devices with a large-screen sub display, it hands the intent to the
 * keyguard to run after unlock; otherwise it starts the intent directly. Success is reported as
 * soon as the start or hand-off call returns.
 */
package app.action

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.carrier2.DeviceFeatures
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import app.log.LogUtils
import org.json.JSONException
import org.json.JSONObject
import sem.semSetPendingIntentAfterUnlock

class SetBixbyTextCallSettingActionHandler : BaseActionHandler() {
    private val actionTag = "TUI.SetBixbyTextCallSettingActionHandler"

    /**
     * Any actionType other than punchOut (compared ignoring case), including null, falls through
     * to failure. A null or empty params map, or a missing or empty textCall entry, makes require
     * throw IllegalArgumentException, which is not caught here. Only ActivityNotFoundException
     * becomes a failure result.
     */
    override fun buildResult(context: Context, bundle: Bundle): String? {
        val actionType = bundle.getString("actionType", null)
        try {
            if ("punchOut".equals(actionType, ignoreCase = true)) {
                val param = bundle.getSerializable("params", HashMap::class.java)
                require(!param.isNullOrEmpty()) { "params/type cannot be null or empty." }

                val value = param["textCall"]?.toString().orEmpty()
                require(value.isNotEmpty()) { "params value cannot be null or empty." }

                LogUtils.logInfo(actionTag, "doExecuteAction param %s", value)
                val intent = Intent()
                intent.action = "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS"
                intent.putExtra("root_key", CallSettingsKey.SCREEN_CALL.name)
                // Exact string match: a textCall value of "[true]" sends true, while "true" or
                // "[TRUE]" send false.
                intent.putExtra("on_off", "[true]" == value)
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that is not
                // an Activity. CLEAR_TOP clears activities above an existing instance of the
                // target in its task instead of stacking another.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                if (DeviceFeatures.INSTANCE.largeScreenSubDisplay) {
                    val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                    // PendingIntent first, so the keyguard holds only the newest on/off value.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val options = Intent()
                    options.putExtra("showCoverToast", true)
                    options.putExtra("ignoreKeyguardState", true)
                    km.semSetPendingIntentAfterUnlock(pendingIntent, options)
                } else {
                    context.startActivity(intent)
                }
                return buildSuccessResult()
            }
        } catch (e: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable(actionTag, e, "ActivityNotFoundException")
        }
        return buildFailureResult()
    }

    private fun buildFailureResult(): String {
        val outputObject = JSONObject()
        try {
            outputObject.put("result", "failure")
        } catch (e: JSONException) {
            LogUtils.logError(actionTag, "JSONException $e")
        }
        return outputObject.toString()
    }

    private fun buildSuccessResult(): String {
        val outputObject = JSONObject()
        try {
            outputObject.put("result", "success")
        } catch (e: JSONException) {
            LogUtils.logError(actionTag, "JSONException $e")
        }
        return outputObject.toString()
    }
}
