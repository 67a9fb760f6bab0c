/*
 * Checks whether the current slot-to-port mapping agrees with the enabled eUICC ports and the
 * profile database, and requests a new mapping when it does not. update logs the state, then
 * isSlotMappingOk runs checkSlotMappingMismatched. That check may flag a profile DB refresh,
 * disable a port or request a target mapping before it returns. If a remap is needed,
 * updateSlotMapping shows progress, asks SlotMappingManager for the mapping and stays suspended
 * until the listener reports; on success it may also turn off the PSIM2 subscription.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.carrier2.DeviceFeatures
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.context.AppContext
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.sim.transfer2.ProfileDbManager
import app.sim2.PortSlotType.EP1
import app.sim2.PortSlotType.EP2
import app.sim2.PortSlotType.PS1
import app.sim2.DeviceInfo as SlotMapping
import app.sim2.DeviceInfo.EP1_PS1
import app.sim2.DeviceInfo.EP2_PS1
import app.sim2.DeviceInfo.PS1_EP1
import app.sim2.DeviceInfo.PS1_EP2
import app.sim2.DeviceInfo.PS1_PS2
import app.sim2.SlotMappingManager
import app.telephony.TelephonyUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class SlotMappingSequence : UpdateSequence {
    override suspend fun update(context: Context, updateState: (UpdateState) -> Unit): UpdateState =
        suspendCancellableCoroutine { continuation ->
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "SlotMappingState, ${SlotMapping.slotMappingState()}"
            )
            // Skipped means either no remap was needed or the radio is unavailable; otherwise the
            // coroutine stays suspended until the listener resumes it.
            if (isSlotMappingOk(context)) {
                continuation.resumeSkipped()
            } else {
                updateSlotMapping(continuation, updateState)
            }
        }

    // Returns true when the slot mapping has to be requested again.
    private fun checkSlotMappingMismatched(context: Context): Boolean {
        // Rules are tested in order and the first one that returns wins, so reordering them
        // changes which correction is applied.
        if (!DeviceFeatures.INSTANCE.isEuiccMep) {
            return false
        }

        // EP2_PS1 with no eUICC port at index 1, no ICC at port 0 and an enabled profile in the DB
        // only flags a profile DB refresh; returning false means no remap.
        if (EP2_PS1.matches() &&
            !SlotUtils.hasEuiccPortAtIndex(context, 1) &&
            !SlotUtils.hasPortWithIcc(context, 0) &&
            ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update is needed because clientDB was enabled although slot1's eSim is disabled in svc"
            )
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context(), true)
            return false
        }

        // This is the mirrored rule for PS1_EP1: no eUICC port at index 0, no ICC at port 1 and an
        // enabled profile also only flag a refresh.
        if (PS1_EP1.matches() &&
            !SlotUtils.hasEuiccPortAtIndex(context, 0) &&
            !SlotUtils.hasPortWithIcc(context, 1) &&
            ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update is needed because clientDB was enabled although slot2's eSim is disabled in svc"
            )
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context(), true)
            return false
        }

        // A mapped EP2 without an eUICC port at index 1 is disabled when the slots are mismatched,
        // when port 0 holds an ICC or when the DB has an enabled profile.
        if (SlotMapping.isPortMapped(EP2) &&
            !SlotUtils.hasEuiccPortAtIndex(context, 1) &&
            (SlotMapping.isSlotMismatched() || SlotUtils.hasPortWithIcc(
                context,
                0
            ) || ProfileDbManager.getInstance().hasEnabledProfile())
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To disable EP2 is needed because profile in EP2 was wrong"
            )
            SlotMapping.disableEp2()
            return true
        }

        if (SlotMapping.isPortMapped(EP1) &&
            !SlotUtils.hasEuiccPortAtIndex(context, 0) &&
            (SlotMapping.isSlotMismatched() || SlotUtils.hasPortWithIcc(
                context,
                1
            ) || ProfileDbManager.getInstance().hasEnabledProfile())
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To disable EP1 is needed because profile in EP1 was wrong"
            )
            SlotMapping.disableEp1()
            return true
        }


        // When both ports hold an ICC while PS1 is mapped, the PSIM1 subscription is disabled
        // before PS1 is unmapped.
        if (SlotMapping.isPortMapped(PS1) &&
            SlotUtils.hasBothPortsWithIcc(context)
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To disable PS1 is needed because two eSIM wasn't disabled"
            )
            disablePsim1()
            SlotMapping.disablePs1()
            return true
        }

        // These three rules request a specific target mapping: PS1_PS2 with an enabled profile
        // moves to PS1_EP1, PS1_EP2 with neither port 1 nor an enabled profile moves to PS1_EP1,
        // and EP1_PS1 with neither port 0 nor an enabled profile moves to EP2_PS1.
        if (PS1_PS2.matches() &&
            ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update is needed because eSim was enabled in pSim switched"
            )
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context(), true)
            PS1_EP1.requestUpdate()
            return true
        }

        if (PS1_EP2.matches() &&
            !SlotUtils.hasEuiccPortAtIndex(context, 1) &&
            !ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update EP1 is needed because eSim was disabled in logical slot2"
            )
            PS1_EP1.requestUpdate()
            return true
        }

        if (EP1_PS1.matches() &&
            !SlotUtils.hasEuiccPortAtIndex(context, 0) &&
            !ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update EP2 is needed because eSim was disabled in logical slot1"
            )
            EP2_PS1.requestUpdate()
            return true
        }

        // The last two rules only flag a profile DB refresh and then fall through, so the method
        // returns false for them.
        if (PS1_EP1.matches() &&
            SlotUtils.hasEuiccPortAtIndex(context, 0) &&
            !ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update is needed because clientDB wasn't updated although slot2's eSim is enabled in svc"
            )
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context(), true)
        }

        if (EP2_PS1.matches() &&
            SlotUtils.hasEuiccPortAtIndex(context, 1) &&
            !ProfileDbManager.getInstance().hasEnabledProfile()
        ) {
            LogUtils.logInfo(
                "NU.EsimUpdateSequence",
                "checkSlotMappingMisMatched : To update is needed because clientDB wasn't updated although slot1's eSim is enabled in svc"
            )
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context(), true)
        }

        return false
    }

    private fun disablePsim1() {
        // The subscription is looked up by physical slot 0 and then turned off through
        // TelephonyUtils.
        val subIdForPsim1 =
            SlotUtils.getSubscriptionIdByPhysicalSlot(AppContext.context(), 0)
        LogUtils.logInfo(
            "NU.EsimUpdateSequence",
            "disablePsim1 : subIdForPsim2 = %s", subIdForPsim1
        )
        TelephonyUtils.setSubscriptionEnabled(subIdForPsim1, false)
    }

    private fun disablePsim2() {
        // PSIM2 is found through its stored ICCID, which is masked before it is logged.
        val iccIdForPsim2 = SimPreferenceUtils.getPsim2IccId(AppContext.context())
        val subIdForPsim2 = SlotUtils.getSubscriptionIdByIccId(iccIdForPsim2)
        LogUtils.logInfo(
            "NU.EsimUpdateSequence",
            "disablePsim2 : iccIdForPsim2 = %s, subIdForPsim2 = %s",
            LogUtils.maskSensitive(iccIdForPsim2),
            subIdForPsim2
        )
        TelephonyUtils.setSubscriptionEnabled(subIdForPsim2, false)
    }

    private fun isSlotMappingOk(context: Context): Boolean {
        // The left operand is always evaluated first, so the side effects of
        // checkSlotMappingMismatched remain even when the radio check turns a mismatch into a
        // skip; for example, a mismatch with the radio unavailable gives !true || true, and no
        // remap is requested.
        return !checkSlotMappingMismatched(context) || SimUtils.isRadioPowerUnavailable(
            context
        )
    }

    private fun updateSlotMapping(
        continuation: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit
    ) {
        LogUtils.logInfo(
            "NU.EsimUpdateSequence",
            "updateSlotMapping : SlotMappingState = %s", SlotMapping.slotMappingState()
        )
        // The mapping state is read again here, after checkSlotMappingMismatched has made its
        // disable or requestUpdate calls.
        updateState(UpdateState.SHOW_PROGRESS)
        SlotMappingManager.getInstance().requestSlotMapping(
            SlotMapping.slotMappingState(),
            object : SlotMappingManager.SlotMappingListener {
                // A failed request finishes through resumeSkipped after the listener's default
                // onFailure receives the message.
                override fun onFailure(errorMessage: String?) {
                    LogUtils.logInfo("NU.EsimUpdateSequence", "updateSlotMapping : onFailure")
                    super.onFailure(errorMessage)
                    continuation.resumeSkipped()
                }

                override fun onSuccess() {
                    LogUtils.logInfo("NU.EsimUpdateSequence", "updateSlotMapping : onSuccess")
                    // After a successful remap to PS1_EP1 on devices with a physical second slot,
                    // the PSIM2 subscription is turned off.
                    if (MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
                        if (PS1_EP1.matches()) {
                            disablePsim2()
                        }
                    }
                    continuation.resumeDone()
                }
            })
    }
}
