/*
 * On devices with the euiccMep feature, keeps the saved Psim1State in step with whether physical
 * slot 0 holds a card, and broadcasts an update within this package when that changes. Tray
 * insertion schedules updateStates on the main looper after a delay, while removal saves ABSENT
 * and broadcasts at once. A pending update is not cancelled on removal, so it can still run later
 * and re-read the slot.
 */
package app.esim

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.carrier2.DeviceFeatures
import app.carrier2.EsimProfileState
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.sim2.Psim1State
import app.telephony.NetworkProxy

object Psim1Detector {
    private const val TAG = "NU.Psim1Detector"
    private const val SEC = 1000

    // in ms
    private const val MSG_UPDATE_STATE_DELAY = 3 * SEC.toLong()
    private const val MSG_UPDATE_STATE_DELAY_RADIO_UNAVAILABLE = 10 * SEC.toLong()

    private val handler: Handler = Handler(Looper.getMainLooper())

    fun detectTray(context: Context, isTrayInserted: Boolean) {
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            LogUtils.logInfo(TAG, "detectTray for Psim1 is skipped because it doesn't support MEP")
            return
        }
        // Radio power being unavailable takes priority and gives 10 s. Otherwise the delay is 1.5
        // s when slot 0 already looks settled and 3 s when it does not. The value is used only on
        // insertion.
        val delay = if (SimUtils.isRadioPowerUnavailable(context)) MSG_UPDATE_STATE_DELAY_RADIO_UNAVAILABLE
            else if (isStateValid(context)) 1500L else MSG_UPDATE_STATE_DELAY
        LogUtils.logInfo(TAG, "detectTray, isTrayInserted : $isTrayInserted")
        if (isTrayInserted) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ updateStates(context) }, delay)
        } else {
            Psim1State.ABSENT.save()
            sendStateBroadcast(context)
        }
    }

    // Returns false while the slot 0 state does not match the pSIM1 setting yet.
    fun isStateValid(context: Context): Boolean {
        // Slot 0 counts as settled unless it has no subscription, or its UICC applications are
        // enabled while its SIM state is still unknown, or they are disabled while its state is
        // already ready. An invalid logical slot skips the last two checks.
        val subId = SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0)
        val logicalSlot = SlotUtils.getLogicalSlotOfPhysical(context, 0)
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            LogUtils.logInfo(TAG, "updateStates in 3 seconds, subId is invalid now")
            return false
        } else if (logicalSlot != SubscriptionManager.INVALID_SIM_SLOT_INDEX
                && SlotUtils.areUiccApplicationsEnabled(context, 0)
                && NetworkProxy.getSimStateForSlot(logicalSlot) == TelephonyManager.SIM_STATE_UNKNOWN) {
            LogUtils.logInfo(TAG, "updateStates in 3 seconds, sim state is unknown now although psim1 value is on")
            return false
        } else if (logicalSlot != SubscriptionManager.INVALID_SIM_SLOT_INDEX
                && !SlotUtils.areUiccApplicationsEnabled(context, 0)
                && NetworkProxy.getSimStateForSlot(logicalSlot) == TelephonyManager.SIM_STATE_READY) {
            LogUtils.logInfo(TAG, "updateStates in 3 seconds, sim state is ready now although psim1 value is off")
            return false
        }
        return true
    }

    fun sendStateBroadcast(context: Context) {
        val intent = Intent("com.samsung.android.app.telephonyui.action.UPDATE_PSIM1_STATE")
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    fun updateStates(context: Context) {
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            LogUtils.logInfo(TAG, "updateStates, skip")
            return
        }
        val isInserted = SlotUtils.hasIccOnPhysicalSlot(context, 0)
        // && binds tighter than ||, so a change means a card appeared while ABSENT was saved, or
        // vanished while INSERTED was saved. Any other saved state never counts as a change.
        val isChanged = isInserted && Psim1State.ABSENT.isCurrent() ||
                !isInserted && Psim1State.INSERTED.isCurrent()

        SlotUtils.printUiccCardsInfo(TAG, context)
        LogUtils.logInfo(TAG, "updateStates - MEP : pSim1 : isInserted = %s, isChanged = %s", isInserted, isChanged)
        // The state is saved on every run, but the broadcast is skipped while an eSIM profile
        // operation is in progress, even when the state has changed.
        Psim1State.setState(isInserted)
        if (isChanged && !EsimProfileState.isInProgress()) {
            sendStateBroadcast(context)
        }
    }
}
