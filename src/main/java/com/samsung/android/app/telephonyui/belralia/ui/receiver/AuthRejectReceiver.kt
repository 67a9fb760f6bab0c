/*
 * Handles two broadcasts. For a transfer reject, it reads an ICCID from the intent extras and
 * finds the slot holding that SIM. It then runs a TransferredSimDisabler that disables the eSIM or
 * restores the physical SIM there. Afterwards, updateTransferredState calls completeD2dTransfer,
 * may clear a stored flag and broadcasts an update within this app's package. Both handled actions
 * then call setReceiverEnabled.
 */
package com.samsung.android.app.telephonyui.belralia.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.context.AppContext
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.oda.event2.OldDeviceTransferredSimManager
import app.oda.event2.TransferredSimDisabler
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.util2.PackageUtil

class AuthRejectReceiver : BroadcastReceiver() {

    private val rejectIccIdKey = "reject_iccid"

    private fun disableTransferredSim(context: Context, extras: Bundle?) {
        LogUtils.logInfo("NU.AuthRejectReceiver", "disableTransferredSim, extras: $extras")
        // A null extras bundle, a missing key and an empty value all become an empty string and
        // stop here.
        val rejectIccId = extras?.getString(rejectIccIdKey, "") ?: ""
        if (rejectIccId.isEmpty()) {
            LogUtils.logInfo("NU.AuthRejectReceiver", "disableTransferredSim skip because the IccId is empty")
            return
        }

        val rejectSlotId = SimUtils.getSlotIdByIccId(context, rejectIccId)
        // The code treats -1 as no slot matching this ICCID, and then nothing is disabled or
        // updated.
        if (rejectSlotId == -1) {
            LogUtils.logInfo(
                "NU.AuthRejectReceiver",
                "disableTransferredSim skip because the IccId of Intent isn't matched with slot's"
            )
            return
        }
        // The last disabler argument is true only when the rejected slot is the logical slot
        // mapped from physical slot 0 and the stored restore flag is set. For example, with
        // rejectSlotId 1 and physical slot 0 on logical slot 0, it is false whatever the flag
        // holds.
        val iccId = rejectIccId

        // The transferred state is updated whether disabling succeeds or fails
        TransferredSimDisabler(
            iccId,
            SlotUtils.hasActiveEuiccOnLogicalSlot(context, rejectSlotId),
            rejectSlotId,
            rejectSlotId == SlotUtils.getLogicalSlotOfPhysical(
                context,
                0
            )
                    && SimPreferenceUtils.getFlag(
                context,
                "psim_onoff_to_restore_in_auth_reject_receiver"
            )
        ).disableEsimOrRestorePsim()
            .onComplete {
                updateTransferredState(context, rejectSlotId, iccId)
            }.onFailure {
                updateTransferredState(context, rejectSlotId, iccId)
            }
    }

    private fun updateTransferredState(context: Context, rejectSlotId: Int, iccId: String) {
        LogUtils.logInfo(
            "NU.AuthRejectReceiver",
            "updateTransferredState : rejectSlotId = %s",
            rejectSlotId
        )
        OldDeviceTransferredSimManager.completeD2dTransfer(iccId)
        // The restore flag is removed only for the slot mapped from physical slot 0, the same slot
        // whose flag was read when the disabler was built, so a reject on another slot leaves it
        // in place.
        if (rejectSlotId == SlotUtils.getLogicalSlotOfPhysical(
                context,
                0
            )
        ) {
            SimPreferenceUtils.removePreference(
                context,
                "psim_onoff_to_restore_in_auth_reject_receiver"
            )
        }
        val updateTransferredState =
            Intent("com.samsung.android.app.telephonyui.action.UPDATE_TRANSFERRED_STATE")
        // setPackage limits delivery to receivers in this app's own package.
        updateTransferredState.setPackage(AppContext.get().packageName)
        AppContext.get().sendBroadcast(updateTransferredState)
    }

    private fun setReceiverEnabled(context: Context) {
        PackageUtil.setComponentEnabled(context, false, AuthRejectReceiver::class.java.name)
    }

    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.logInfo("NU.AuthRejectReceiver", "onReceive Action: ${intent.action}")
        // Any other action is ignored and does not call setReceiverEnabled.
        when (intent.action) {
            "com.samsung.android.app.telephonyui.action.REJECT_FOR_TRANSFER" -> {
                disableTransferredSim(context, intent.extras)
                setReceiverEnabled(context)
            }

            "com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED" -> {
                setReceiverEnabled(context)
            }
        }
    }

    companion object

}
