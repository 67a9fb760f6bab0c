/*
 * Refreshes the operational eSIM profile list as one suspendable step of the add flow. execute
 * marks the profile state as updating, sends a list request and suspends until the response
 * callback resumes or cancels the continuation. Profile items that arrive through the profile-list
 * callback are saved to ProfileDbManager. When the response arrives, the code records the DB as
 * updated, marks the state UPDATE and applies any supplied SIM name and icon, whether or not the
 * request succeeded.
 */
package app.esim.add

import android.text.TextUtils
import app.ble.EsimMessageHandler
import app.carrier2.EsimProfileState
import app.context.AppContext
import app.dialogs.EsimUtils
import app.esim.option.LaunchParams
import app.log.LogUtils.logInfo
import app.sim.SimPreferenceUtils
import app.sim.transfer2.ProfileDbManager
import com.samsung.euicc.lib.message.ListProfileInfo
import com.samsung.euicc.lib.message.ListProfileRequest
import com.samsung.euicc.lib.message.ListProfileResponse
import com.samsung.euicc.lib.message.data.ListProfileOption
import com.samsung.euicc.lib.message.data.ProfileInfoItem
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class EsimAddUpdateSequence(
        private val request: EsimMessageHandler.RequestBuilder<ListProfileResponse>,
        private val eSimAddInfo: LaunchParams?,
        private val iccId: String,
) {
    private val tag = "NU." + "EsimAddUpdateSequence"

    suspend fun execute() =
            suspendCancellableCoroutine<Unit> { cont ->
                logInfo(tag, "execute")
                // The state is set before sending, so observers see the update in progress until
                // onListProfileResponse sets UPDATE.
                EsimProfileState.UPDATE_PROGRESS.apply()
                request
                        .send(
                                ListProfileRequest(
                                        ListProfileOption.GET_ONLY_OPERATIONAL_PROFILES,
                                        false,
                                        AppContext.getAppContext()
                                )
                        )
                        .onResponse { response: ListProfileResponse ->
                            onListProfileResponse(response, cont)
                        }
                        .onProfileList(ListProfileInfo::class.java) { listProfileInfo ->
                            onListProfileInfo(listProfileInfo)
                        }
                // Logged as soon as the callbacks are registered, which is before any response
                // arrives.
                logInfo(tag, "execute end")
            }

    /**
     * Both values must be usable: an empty name or an icon of -1 means nothing is written.
     */
    private fun isAddInfoValid(esimAddInfo: LaunchParams) =
            !TextUtils.isEmpty(esimAddInfo.simName) && esimAddInfo.simIcon != -1

    private fun onListProfileInfo(listProfileInfo: ListProfileInfo) {
        logInfo(tag, "onListProfileInfo, size : ${listProfileInfo.size()}")
        // An empty list writes nothing, so previously saved items stay as they are.
        if (listProfileInfo.size() > 0) {
            ProfileDbManager.getInstance()
                    .saveProfileItems(listProfileInfo.list as ArrayList<ProfileInfoItem>)
        }
    }

    private fun onListProfileResponse(
            response: ListProfileResponse,
            cont: CancellableContinuation<Unit>
    ) {
        logInfo(tag, "onListProfileResponse, isSuccess : ${response.isSuccess}")
        // These updates run on both success and failure, so the state never stays at
        // UPDATE_PROGRESS after a response.
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.getAppContext(), false)
        EsimProfileState.UPDATE.apply()
        updateSimNameIcon(eSimAddInfo, iccId)
        EsimUtils.printEsimNamesWithSubId()
        if (response.isSuccess) {
            cont.resume(Unit)
        } else {
            // A failed response cancels the waiting caller with UpdateProfileException instead of
            // resuming it.
            cont.cancel(UpdateProfileException("onFailure, update profile"))
        }
    }

    private fun updateSimNameIcon(esimAddInfo: LaunchParams?, iccId: String) {
        // A null LaunchParams, or one whose name is "" or whose icon is -1, leaves the stored name
        // and icon unchanged.
        if (esimAddInfo != null && isAddInfoValid(esimAddInfo)) {
            logInfo(tag, "updateSimNameIcon, OdaAddInfo has name and icon : %s", esimAddInfo)
            ProfileDbManager.getInstance()
                    .updateSimNameAndIcon(iccId, esimAddInfo.simName, esimAddInfo.simIcon)
        } else {
            logInfo(tag, "updateSimNameIcon, there is no icon to update")
        }
    }
}
