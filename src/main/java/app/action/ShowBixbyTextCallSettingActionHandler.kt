/*
 * Opens the call settings screen at the SCREEN_CALL entry without passing any on/off value, and
 * answers with JSON success or failure. buildResult builds the intent itself. On a large-screen
 * sub display, it gives the intent to the keyguard to start after unlock, with showCoverToast and
 * ignoreKeyguardState extras set to true; otherwise it starts the intent directly.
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

class ShowBixbyTextCallSettingActionHandler : BaseActionHandler() {
    private val actionTag = "TUI.ShowBixbyTextCallSettingActionHandler"

    /**
     * Only a punchOut actionType, compared ignoring case, launches anything. Other or null values
     * return failure before any intent is built. Success is returned once the start or hand-off
     * call returns, and ActivityNotFoundException from either path is logged and becomes failure.
     */
    override fun buildResult(context: Context, bundle: Bundle): String? {
        val actionType = bundle.getString("actionType", null)
        try {
            if ("punchOut".equals(actionType, ignoreCase = true)) {
                LogUtils.logInfo(actionTag, "doExecuteAction")
                val intent = Intent()
                intent.action = "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS"
                intent.putExtra("root_key", CallSettingsKey.SCREEN_CALL.name)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                if (DeviceFeatures.INSTANCE.largeScreenSubDisplay) {
                    val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    // The PendingIntent is immutable and uses request code 0 with
                    // FLAG_CANCEL_CURRENT, so a repeated request cancels the previous pending
                    // launch and a new one is created.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val option = Intent()
                    option.putExtra("showCoverToast", true)
                    option.putExtra("ignoreKeyguardState", true)
                    km.semSetPendingIntentAfterUnlock(pendingIntent, option)
                } else {
                    context.startActivity(intent)
                }
                return buildSuccessResult()
            }
            return buildFailureResult()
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
