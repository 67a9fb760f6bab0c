/*
 * Answers, as a JSON string, whether a new mobile plan can be added now. buildResult runs one
 * ordered chain of device, user, radio, download, call, switching, profile-count, lock and PPR
 * checks. The first check that matches picks the failure reason, and success is reported only when
 * none match. The builders and isEuiccDownloading are private helpers of that chain, and no state
 * is kept between calls.
 */
package app.action

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import app.awaiter.BelraLiaUiUtils
import app.carrier2.ConnectionFeature
import app.carrier2.EsimUtilFeature
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.log.LogUtils
import org.json.JSONException
import org.json.JSONObject
import app.sim.SimPreferenceUtils
import app.sim2.EsimAddProgressState
import app.sim2.SimSwitchState
import app.telephony.NetworkProxy
import app.sim.transfer2.ProfileDbManager
import app.user.UserRestrictionUtil

class AvailableToAddMobilePlanActionHandler : BaseActionHandler() {
    private val actionTag = "TUI.AvailableToAddMobilePlanActionHandler"

    /**
     * Branches are tested top to bottom and stop at the first true one, so order decides the
     * reason when several apply. For example, a non-eSIM device in a call reports
     * fail_not_supported_model. The two switching branches apply only when esimSwitching is on.
     * With 5 profiles and an nvmLimit of 5, the result is fail_over_profile_max_count. The bundle
     * is not read.
     */
    override fun buildResult(context: Context, bundle: Bundle?): String? {
        return when {
            !MultiSimFeature.INSTANCE.esimDevice -> buildFailureResult("fail_not_supported_model")
            !UserRestrictionUtil.isRunningAsSystemUser() -> buildFailureResult("fail_not_device_owner")
            SimUtils.isRadioPowerUnavailable(context) -> buildFailureResult("fail_sim_card_busy")
            isEuiccDownloading(context) || EsimAddProgressState.isEidOrInProgress() -> buildFailureResult("fail_adding_another_plan")
            !NetworkProxy.isCallIdle() -> buildFailureResult("fail_line_busy")
            MultiSimFeature.INSTANCE.esimSwitching && SimSwitchState.isSwitching() ->
                buildFailureResult("fail_sim_card_busy")
            MultiSimFeature.INSTANCE.esimSwitching && ConnectionFeature.isOnlyPsim2NetworkConnected(context) ->
                buildFailureResult("fail_only_sim2_connected")
            ProfileDbManager.getInstance().getProfileCount() >= EsimUtilFeature.nvmLimit ->
                buildFailureResult("fail_over_profile_max_count")
            SimPreferenceUtils.getFlag(context, "lock_add_profile") && BelraLiaUiUtils.isScreenLocked(context) ->
                buildFailureResult("fail_lock_set_for_add_mobile_plan")
            ProfileDbManager.getInstance().hasPprApplied() -> buildFailureResult("fail_ppr_applied")
            else -> buildSuccessResult()
        }
    }

    /**
     * Puts the reason itself under "result", e.g. {"result":"fail_line_busy"}. With Android's
     * JSONObject, a null reason removes the key and gives {}.
     */
    private fun buildFailureResult(failReason: String?): String {
        val outputObject = JSONObject()
        try {
            outputObject.put("result", failReason)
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

    /**
     * True only when the global setting euicc_downloading is exactly 1. A missing setting falls
     * back to 0, and a NullPointerException is logged and read as not downloading.
     */
    private fun isEuiccDownloading(context: Context): Boolean {
        return try {
            Settings.Global.getInt(context.contentResolver, "euicc_downloading", 0) == 1
        } catch (e: NullPointerException) {
            LogUtils.logInfo(actionTag, "NullPointerException occurred getting euicc downloading")
            false
        }
    }
}
