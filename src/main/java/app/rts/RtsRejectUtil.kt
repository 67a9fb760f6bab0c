/*
 * Maps network reject cause codes to string resources and decides, per SIM slot, whether a reject
 * should be shown. A reject is never shown in locations treated as a roaming area. The file also
 * prefixes reject text with the slot's SIM name and can schedule a device reboot.
 */
package app.rts

import android.content.Context
import android.os.Handler
import android.os.PowerManager
import android.text.TextUtils
import app.carrier.CarrierOperator
import app.carrier2.MultiSimUtils
import app.dialogres.StringResIds
import app.log.LogUtils
import app.telephony.NetworkProxy
import app.telephony.TelephonyUtils

class RtsRejectUtil {
  companion object {
    private const val TAG = "CU.NetworkWarningRtsControlUtil"

    @JvmStatic
    fun getRejectCauseResId(rejectCause: Int): Int {
      // Some causes reuse another cause's text: 254 shares cause 22's, 11, 12, 13 and 15 use cause
      // 8's, 14 uses cause 7's, and 16 and 17 use cause 22's. Any code not listed gives -1.
      return when (rejectCause) {
        2 -> StringResIds.rejectCause2Text
        3 -> StringResIds.rejectCause3Text
        6 -> StringResIds.rejectCause6Text
        7 -> StringResIds.rejectCause7Text
        8 -> StringResIds.rejectCause8Text
        22, 254 -> StringResIds.rejectCause22Text
        255 -> StringResIds.rejectCause255Text
        else -> {
          when (rejectCause) {
            11, 12, 13, 15 -> StringResIds.rejectCause8Text
            14 -> StringResIds.rejectCause7Text
            16, 17 -> StringResIds.rejectCause22Text
            else -> -1
          }
        }
      }
    }

    @JvmStatic
    fun isNotificationRejectCause(slotId: Int, rejectCause: Int): Boolean {
      LogUtils.logInfo(TAG, "isNotificationRejectCause : slotId = %s, rejectCause = %s", slotId, rejectCause)

      // The roaming-area check runs first, so even a listed cause returns false there. Outside it,
      // only causes 1, 2, 3, 6 and 8 return true.
      if (isRoamingAreaForRtsReject(slotId)) {
        LogUtils.logInfo(TAG, "isNotificationRejectCause : Roaming Area")
        return false
      }
      if (rejectCause != 1 && rejectCause != 2 && rejectCause != 3 && rejectCause != 6 && rejectCause != 8) {
        return false
      }
      return true
    }

    /**
     * Prefixes the text with the slot's SIM name in brackets, passing the slot and both SIM label
     * strings to MultiSimUtils.getSimName. For example, name N and text T give "[N] T".
     */
    fun formatRejectText(context: Context, rejectText: CharSequence, slot: Int): CharSequence {
      // get slot name
      val simName = MultiSimUtils.getSimName(
        slot,
        context.getString(StringResIds.sim1Label),
        context.getString(StringResIds.sim2Label)
      )
      // add slot info
      return ("[$simName] $rejectText")
    }

    fun isRoamingAreaForRtsReject(slotId: Int): Boolean {
      val roaming = NetworkProxy.isNetworkRoamingForSlot(slotId)
      val currentPlmn = TelephonyUtils.getCurrentPlmnForSlot(slotId)
      LogUtils.logInfo(
        TAG, "isRoamingAreaForRtsReject : roaming = %s, currentPlmn = %s", roaming, currentPlmn)
      try {
        // "oversea" returns true at once and "domestic" returns false. For any other value the
        // rejected PLMN decides: the result is true only if it has at least three characters, does
        // not start with 450, and one of the three listed CarrierOperator SIMs is in the slot.
        if ("oversea" != currentPlmn) {
          if ("domestic" == currentPlmn) {
            return false
          }

          val plmn = TelephonyUtils.getRejectedPlmn(slotId)
          if (plmn == null || (plmn.length < 3)) {
            return false
          }

          LogUtils.logInfo(TAG, "rejected PLMN = %s", plmn)

          if (TextUtils.isEmpty(plmn)) {
            return false
          }

          if ("450" == plmn.substring(0, 3)) {
            return false
          }

          if (!CarrierOperator.KOREA_LGT.isSimInserted(slotId) && !CarrierOperator.KOREA_SKT.isSimInserted(slotId) && !CarrierOperator.KOREA_KT.isSimInserted(slotId)) {
            return false
          }
        }

        return true

      } catch (e: NullPointerException) {
        LogUtils.logVerboseWithThrowable(TAG, e, "isRoamingAreaForRtsReject NullPointerException")
      }
      return roaming
    }

    @JvmStatic
    fun scheduleReboot(context: Context) {
      // The no-argument Handler binds to the calling thread's Looper, so this must be called on a
      // thread that has one. The reboot runs 3000 ms later.
      Handler().postDelayed(Runnable {
          (context.getSystemService(Context.POWER_SERVICE) as PowerManager).reboot("[TelephonyUI] RTS Reboot start!!")
        },
        3000L)
    }
  }
}
