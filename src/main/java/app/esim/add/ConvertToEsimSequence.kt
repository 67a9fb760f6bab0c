/*
 * Records that the physical SIM in physical slot 0 has been converted to the eSIM with the given
 * ICCID, resets the stored transfer subscription id to 0, and then switches that physical SIM off.
 * The caller stays suspended until all of this is done. execute runs the three steps in a fixed
 * order inside suspendCancellableCoroutine and hands the continuation to disableConvertedPsim.
 * That method resumes it right away when the pSIM1 setting is already off, or later from the
 * on/off manager's onSuccess callback. The listener overrides only onSuccess.
 */
package app.esim.add

import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.context.AppContext
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.oda.event2.OldDeviceTransferredSimManager
import app.sim2.PsimOnOffManager
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class ConvertToEsimSequence(private val iccId: String) {

    private val logTag = "NU.EsimAddConvertToEsimSequence"

    /**
     * The ICCID of physical slot 0 is read and stored before that card is switched off.
     */
    suspend fun execute(): Unit = suspendCancellableCoroutine { continuation ->
        writeConvertedPsimInfo(iccId)
        clearSlotState()

        disableConvertedPsim(continuation)
    }

    private fun disableConvertedPsim(continuation: CancellableContinuation<Unit>) {
        val netSettingDataStore = BelraLiaApi.getInstance().dataStore
        val psim1OnOff =
            netSettingDataStore.getBoolean(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1.name, false)

        // A missing setting reads as false, so the sequence then completes without touching any
        // slot or subscription.
        if (!psim1OnOff) {
            LogUtils.logInfo(logTag, "disableConvertedPsim, pSIM1 already disabled")
            continuation.resumeWith(Result.success(Unit))
            return
        }

        SimUtils.setPreferredSlotType(1)
        // Physical slot 0 is mapped to its logical slot, and that slot to a subscription id,
        // because the on/off request needs both.
        val slot = SlotUtils.getLogicalSlotOfPhysical(AppContext.getContext(), 0)
        val subId = TelephonyUtils.getSubId(slot)
        LogUtils.logInfo(logTag, "disableConvertedPsim, slotId : $slot, subId : $subId")

        val psimOnOffManager = PsimOnOffManager.getInstance()
        psimOnOffManager.setSimOnOff(slot, subId, false, object : PsimOnOffManager.PsimOnOffListener {
            override fun onSuccess() {
                LogUtils.logInfo(logTag, "disableConvertedPsim, onSuccess")
                continuation.resumeWith(Result.success(Unit))
            }
        })
    }

    private fun clearSlotState() {
        SimUtils.setSubIdForPsimToEsimTransfer(0)
    }

    private fun writeConvertedPsimInfo(toIccId: String) {
        val fromIccId =
            SlotUtils.getIccIdByPhysicalSlot(AppContext.getContext(), 0)
        LogUtils.logInfo(logTag, "writeConvertedPsimInfo, pSimIccId : ${LogUtils.maskSensitive(fromIccId)}")
        OldDeviceTransferredSimManager.insertConvertedToEsimInfo(fromIccId, toIccId)
    }
}
