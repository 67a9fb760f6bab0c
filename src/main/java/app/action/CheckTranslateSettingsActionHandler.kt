/*
 * Reports whether translation during calls is supported and switched on, as JSON with "result" set
 * to success or failure and the detail under "liveTranslate". buildResult has a single failure
 * case, an unsupported model, and otherwise reads one global setting. The two private builders
 * differ only in the "result" value.
 */
package app.action

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import app.feature.CallSettingsMenuFeature
import app.log.LogUtils
import org.json.JSONException
import org.json.JSONObject

class CheckTranslateSettingsActionHandler : BaseActionHandler() {
    companion object {
        private const val TAG = "TUI.CheckTranslateSettingsActionHandler"
    }

    /**
     * Success carries "on" only when the global setting under TRANSLATE_DURING_CALLS.rawKey is
     * exactly 1. A missing setting reads as 0 and gives
     * {"result":"success","liveTranslate":"off"}. The bundle is unused.
     */
    override fun buildResult(context: Context, bundle: Bundle): String? {
        return when {
            !CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null) -> {
                buildFailureResult("NotSupportModel")
            }
            else -> {
                buildSuccessResult(
                    if (Settings.Global.getInt(context.contentResolver,
                                CallSettingsDataKey.TRANSLATE_DURING_CALLS.rawKey, 0) == 1)
                        "on"
                    else "off"
                )
            }
        }
    }

    private fun buildFailureResult(reason: String?): String {
        val outputObject = JSONObject()
        try {
            outputObject.put("result", "failure")
            outputObject.put("liveTranslate", reason)
        } catch (e: JSONException) {
            LogUtils.logError(TAG, "JSONException $e")
        }
        return outputObject.toString()
    }

    private fun buildSuccessResult(result: String?): String {
        LogUtils.logInfo(TAG, "buildSuccessResult %s", result)
        val outputObject = JSONObject()
        try {
            outputObject.put("result", "success")
            outputObject.put("liveTranslate", result)
        } catch (e: JSONException) {
            LogUtils.logError(TAG, "JSONException $e")
        }
        return outputObject.toString()
    }
}
