/*
 * Opens the call settings screen at its translate-during-calls entry when an action bundle asks
 * for it, and answers with a small JSON result string. buildResult reads the action type and calls
 * accept only for punchOut. It maps a launch to success and every other outcome to failure. accept
 * builds one intent limited to this app's package. A device feature flag then decides whether that
 * intent is wrapped in a pending intent and handed to the keyguard manager, or started directly.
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
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import org.json.JSONException
import org.json.JSONObject
import sem.semSetPendingIntentAfterUnlock

/**Opens the live translation call settings on a punchOut action.*/
class LiveTranslateSettingsActionHandler : BaseActionHandler() {

  override fun buildResult(context: Context, bundle: Bundle): String {
    val actionType = bundle.getString("actionType", null)
    try {
      // The match ignores case, so "PUNCHOUT" also counts. A missing actionType is null, fails the
      // match and ends in failure.
      if ("punchOut".equals(actionType, ignoreCase = true)) {
        accept(context)
        // Success is returned only after a punchOut launch; any other action type falls through to
        // the failure result.
        return buildSuccessResult()
      }
    } catch (e: ActivityNotFoundException) {
      LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException")
    }
    return buildFailureResult()
  }

  fun buildFailureResult(): String {
    val result = JSONObject()
    try {
      result.put("result", "failure")
    } catch (e: JSONException) {
      LogUtils.logError(TAG, "JSONException $e")
    }
    return result.toString()
  }

  fun buildSuccessResult(): String {
    val result = JSONObject()
    try {
      result.put("result", "success")
    } catch (e: JSONException) {
      LogUtils.logError(TAG, "JSONException $e")
    }
    return result.toString()
  }

  private fun accept(context: Context) {
    LogUtils.logInfo(TAG, "doExecuteAction")
    val showIntent =
        Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS").apply {
          // setPackage limits resolution of the action to activities inside this app's own
          // package.
          setPackage(context.packageName)
          putExtra("root_key", CallSettingsKey.TRANSLATE_DURING_CALLS.name)
          putExtra("is_exclude_hierarchy", true)
          flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

    if (DeviceFeatures.INSTANCE.largeScreenSubDisplay) {
      val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
      // Request code 0 with FLAG_CANCEL_CURRENT replaces any existing pending intent for an equal
      // intent. FLAG_IMMUTABLE keeps the receiver from filling in the wrapped intent.
      val pendingIntent = PendingIntent.getActivity(
          context, 0, showIntent,
          PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
      // The flags for the keyguard call go in a separate bare intent, not in the settings intent
      // being launched.
      val extras = Intent().apply {
        putExtra("showCoverToast", true)
        putExtra("ignoreKeyguardState", true)
      }
      keyguardManager.semSetPendingIntentAfterUnlock(pendingIntent, extras)
    } else {
      context.startActivity(showIntent)
    }
  }

  companion object {
    private const val TAG = "TUI.ShowLiveTranslateSettingsActionHandler"
  }
}
