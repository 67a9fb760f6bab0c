/*
 * Starts the eSIM add flow for a discovery-server lookup from a DSL search start point, and
 * reports the outcome as JSON. The intent comes from EsimAddIntentBuilder. On a large-screen sub
 * display, the intent is wrapped in an immutable PendingIntent for the keyguard to launch after
 * unlock; otherwise it is started at once.
 */
package app.action

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.carrier2.DeviceFeatures
import app.esim.option.EsimAddIntentBuilder
import app.log.LogUtils
import org.json.JSONException
import org.json.JSONObject
import sem.semSetPendingIntentAfterUnlock

class ShowAddMobilePlanActionHandler : BaseActionHandler() {
    private val actionTag = "TUI.ShowAddMobilePlanActionHandler"

    /**
     * The bundle may be null. A null bundle, or any actionType other than punchOut, launches
     * nothing and still returns success. Failure comes only when starting the activity throws
     * ActivityNotFoundException.
     */
    override fun buildResult(context: Context, bundle: Bundle?): String? {
        try {
            if ("punchOut".equals(bundle?.getString("actionType", null), ignoreCase = true)) {
                val intent = EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP,
                        EsimAddIntentBuilder.StartPoint.DSL_SEARCH).createIntent(context)

                if (DeviceFeatures.INSTANCE.largeScreenSubDisplay) {
                    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                    // PendingIntent before creating this one, so only the latest request waits for
                    // unlock.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val options = Intent()
                    options.putExtra("showCoverToast", true)
                    options.putExtra("ignoreKeyguardState", true)
                    keyguardManager.semSetPendingIntentAfterUnlock(pendingIntent, options)
                } else {
                    context.startActivity(intent)
                }
            }
            return buildSuccessResult()
        } catch (e: ActivityNotFoundException) {
            LogUtils.logInfoAlt(actionTag, e.toString())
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
