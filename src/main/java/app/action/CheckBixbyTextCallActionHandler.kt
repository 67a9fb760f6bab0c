/*
 * Reports whether the SCREEN_CALL text call feature is supported and, if so, whether it is on, as
 * a JSON string. buildResult picks the outcome and passes it to one of two private builders that
 * share the "result" plus "textCall" shape.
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
import app.util2.PackageUtil

class CheckBixbyTextCallActionHandler : BaseActionHandler() {
    /**
     * Fails with NotSupportModel when the SCREEN_CALL menu feature is off, and then with a second
     * reason when the checked package is disabled. Otherwise the global setting under
     * SCREEN_CALL.rawKey gives "on" only for 1, so a missing setting (default 0) or a value of 2
     * both give "off". The bundle is not read.
     */
    override fun buildResult(context: Context, bundle: Bundle): String? {
        if (!CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null)) {
            return buildFailureResult("NotSupportModel")
        } else if (!PackageUtil.isPackageEnabled2("com.samsung.SMT")) {
            return buildFailureResult("SamsungTTSDisabled")
        } else {
            return buildSuccessResult(
                if (Settings.Global.getInt(context.contentResolver, CallSettingsDataKey.SCREEN_CALL.rawKey, 0) == 1)
                    "on"
                else "off"
            )
        }
    }

    private fun buildFailureResult(reason: String?): String {
        val outputObject = JSONObject()
        try {
            outputObject.put("result", "failure")
            outputObject.put("textCall", reason)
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
            outputObject.put("textCall", result)
        } catch (e: JSONException) {
            LogUtils.logError(TAG, "JSONException $e")
        }
        return outputObject.toString()
    }

    companion object {
        private const val TAG = "TUI.CheckBixbyTextCallActionHandler"
    }
}
