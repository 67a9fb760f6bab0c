/*
 * On devices with the euiccMep feature, reacts to SIM tray insertion by waiting three seconds on
 * the main looper. It then opens the SIM card activity if the chosen physical slot has enabled
 * UICC applications and a valid subscription. The shared handler holds at most one pending check,
 * because each call clears it first.
 */
package app.esim

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.belralia.ui.MepSimInsertPopupHelper
import app.sim4.SimCardManagerUtils

object MepSimTrayDetector {
    private const val TAG = "NU.MepSimTrayDetector"

    // in ms
    private const val TRIGGER_INSERT_DELAY = 3000L

    private val handler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun detectTray(context: Context, isTrayInserted: Boolean) {
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return
        }

        // Clearing before posting collapses rapid tray events into the last one. A removal event
        // also cancels a check still waiting from an earlier insertion.
        handler.removeCallbacksAndMessages(null)

        val isMepEnabled = MepSimInsertPopupHelper.isMepSupported(context)
        LogUtils.logInfo(TAG, "detectTray, isTrayInserted : $isTrayInserted, isMepEnabled : $isMepEnabled")
        if (isMepEnabled && isTrayInserted) {
            handler.postDelayed({ checkAndShow(context) }, TRIGGER_INSERT_DELAY)
        }
    }

    fun showMepSelectPopup(context: Context) {
        LogUtils.logInfo(TAG, "showMepSelectPopup")
        val intent = Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY")
        intent.putExtra("launched_by_auto_start", true)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.setPackage(context.packageName)
        context.startActivity(intent)
    }

    fun checkAndShow(context: Context) {
        // eSIM-capable devices check physical slot 1, and other devices check slot 0.
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            tryShowMepSelectPopup(context, 1)
        } else {
            tryShowMepSelectPopup(context, 0)
        }
    }

    private fun tryShowMepSelectPopup(context: Context, slotId: Int) {
        val canPsimEnabled = SlotUtils.areUiccApplicationsEnabled(context, slotId)
        LogUtils.logInfo(TAG, "tryShowMepSelectPopup, physicalSlotId : $slotId, canPsimEnabled : $canPsimEnabled")
        if (!canPsimEnabled) {
            return
        }
        val simSubId = SlotUtils.getSubscriptionIdByPhysicalSlot(context, slotId)
        if (simSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            // The slot's ICCID is saved before the popup is opened.
            SimCardManagerUtils.saveIccId(context, slotId)
            showMepSelectPopup(context)
        }
    }
}
