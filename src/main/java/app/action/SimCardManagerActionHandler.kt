/*
 * Opens the SIM card activity for an action bundle and returns a JSON result string. buildResult
 * reports success whenever no ActivityNotFoundException escapes accept. accept builds an
 * action-only intent. The same device feature flag as the other action handlers chooses between a
 * keyguard pending intent and a direct activity start.
 */
package app.action

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.carrier2.DeviceFeatures
import app.log.LogUtils
import org.json.JSONException
import org.json.JSONObject
import sem.semSetPendingIntentAfterUnlock

/**[BaseActionHandler] that opens the SIM card manager on a punchOut action.*/
class SimCardManagerActionHandler : BaseActionHandler() {

  val tag: String = "TUI.ShowSimCardManagerActionHandler"

  override fun buildResult(context: Context, bundle: Bundle?): String {
    // A null bundle gives a null action type, which fails the punchOut match below and skips
    // accept.
    val actionType = bundle?.getString("actionType", null)
    try {
      if ("punchOut".equals(actionType, ignoreCase = true)) {
        accept(context)
      }
      // Reached for every action type, so a non-punchOut or null bundle yields success without
      // launching anything.
      return buildSuccessResult()
    } catch (e: ActivityNotFoundException) {
      LogUtils.logInfoAlt(tag, e.toString())
      return buildFailureResult()
    }
  }

  fun buildFailureResult(): String {
    val result = JSONObject()
    try {
      result.put("result", "failure")
    } catch (e: JSONException) {
      LogUtils.logError(tag, "JSONException $e")
    }
    return result.toString()
  }

  fun buildSuccessResult(): String {
    val result = JSONObject()
    try {
      result.put("result", "success")
    } catch (e: JSONException) {
      LogUtils.logError(tag, "JSONException $e")
    }
    return result.toString()
  }

  private fun accept(context: Context) {
    // The intent sets an action but no package, so the system resolves it to any activity
    // declaring that action. If none exists, startActivity throws the exception caught in
    // buildResult.
    val intent = Intent().apply {
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
      putExtra("launched_by_auto_start", true)
      action = "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY"
    }

    if (DeviceFeatures.INSTANCE.largeScreenSubDisplay) {
      val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
      // Request code 0 with FLAG_CANCEL_CURRENT replaces an earlier pending intent for an equal
      // intent. FLAG_IMMUTABLE prevents later changes to it.
      val pendingIntent = PendingIntent.getActivity(
          context, 0, intent,
          PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
      val extras = Intent().apply {
        putExtra("showCoverToast", true)
        putExtra("ignoreKeyguardState", true)
      }
      keyguardManager.semSetPendingIntentAfterUnlock(pendingIntent, extras)
    } else {
      context.startActivity(intent)
    }
  }
}
