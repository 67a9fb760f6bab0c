/*
 * Decides which SIM slot holds a Latin SIM by pairing four sales-code operators with per-slot
 * checkers. Each checker tests for a carrier match or an ICCID prefix. A checker counts only for
 * an operator that SalesCodeFeature reports as current, so getSlotLatinSimInserted yields a single
 * slot or -1. getZvvSlot, by contrast, applies the ZVV checker whatever the operator is.
 */
package latin.sim

import android.content.Context
import app.carrier.CarrierOperator
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.util2.BuildInfo

object PreferredLatinUtils {
  private val simCheckers =
    mapOf(
      SalesCodeFeature.CarrierOperator.ZTA to this::isZtaSimInserted,
      SalesCodeFeature.CarrierOperator.ZTM to this::isZtmSimInserted,
      SalesCodeFeature.CarrierOperator.ZTR to this::isZtrSimInserted,
      SalesCodeFeature.CarrierOperator.ZVV to this::isZvvSimInserted
    )

  fun getSlotLatinSimInserted(context: Context): Int {
    val hasSlot1Latin = isLatinSimDetectedInSlot(context, 0)
    val hasSlot2Latin = isLatinSimDetectedInSlot(context, 1)

    LogUtils.logInfo(
      TAG, "getSlotLatinSimInserted, hasSlot1Latin : $hasSlot1Latin" +
        ", hasSlot2Latin : $hasSlot2Latin")

    // Exactly one matching slot is required. For example, a match in slot 1 alone returns 1, while
    // matches in both slots or in neither return -1.
    if (hasSlot1Latin && hasSlot2Latin) {
      return -1
    }

    if (hasSlot1Latin) {
      return 0
    }

    return if (hasSlot2Latin) 1 else -1
  }

  fun getZvvSlot(context: Context): Int {
    val hasSlot1Zvv = isZvvSimInserted(context, 0)
    val hasSlot2Zvv = isZvvSimInserted(context, 1)

    LogUtils.logInfo(
      TAG, "getZvvSlot, hasSlot1Zvv : $hasSlot1Zvv" +
        ", hasSlot2Zvv : $hasSlot2Zvv")

    if (hasSlot1Zvv && hasSlot2Zvv) {
      return -1
    }

    // Unlike getSlotLatinSimInserted, this returns 1 for slot 0 and 2 for slot 1.
    // PreferredLatinSim stores that value as the call slot unchanged.
    if (hasSlot1Zvv) {
      return 1
    }

    return if (hasSlot2Zvv) 2 else -1
  }

  @JvmStatic
  fun isLatinSimDetected(): Boolean {
    // Unified single-SKU builds report no Latin SIM, whatever the sales code.
    if (BuildInfo.isSingleSkuUnified) {
      return false
    }

    val ret = simCheckers.keys.firstOrNull { SalesCodeFeature.INSTANCE.isOperator(it) }

    LogUtils.logInfo(TAG, "isLatinSimDetected, ret : ${ret?.name}")

    return ret != null
  }

  fun isLatinSimDetectedInSlot(context: Context, slotId: Int): Boolean {
    val ret =
      simCheckers.entries.firstOrNull {
        // Both conditions must hold for the same entry, so a SIM that matches the checker of a
        // non-current operator does not count.
        SalesCodeFeature.INSTANCE.isOperator(it.key) && it.value(context, slotId) }

    LogUtils.logInfo(TAG, "isLatinSimDetected, slotId : $slotId, ret : ${ret?.key}")

    return ret != null
  }

  private fun isZtaSimInserted(context: Context, slotId: Int): Boolean {
    val iccId = TuiUtilFeature.getIccId(context, slotId)

    // Each checker accepts a slot when the carrier's own SIM-inserted test passes or the ICCID
    // begins with one of the listed prefixes.
    if (CarrierOperator.BRAZIL_CLARO.isSimInserted(slotId) ||
      iccId.startsWith("895505") ||
      iccId.startsWith("895538") ||
      iccId.startsWith("895512")) {
      return true
    }

    return false
  }

  private fun isZtmSimInserted(context: Context, slotId: Int): Boolean {
    val iccId = TuiUtilFeature.getIccId(context, slotId)

    if (CarrierOperator.BRAZIL_TIM.isSimInserted(slotId) ||
      iccId.startsWith("895502") ||
      iccId.startsWith("895503") ||
      iccId.startsWith("895504")) {
      return true
    }

    return false
  }

  private fun isZtrSimInserted(context: Context, slotId: Int): Boolean {
    val iccId = TuiUtilFeature.getIccId(context, slotId)

    if (CarrierOperator.BRAZIL_OI.isSimInserted(slotId) ||
      iccId.startsWith("895531")) {
      return true
    }

    return false
  }

  private fun isZvvSimInserted(context: Context, slotId: Int): Boolean {
    val iccId = TuiUtilFeature.getIccId(context, slotId)

    if (CarrierOperator.BRAZIL_VIVO.isSimInserted(slotId) ||
      iccId.startsWith("895506") ||
      iccId.startsWith("895510") ||
      iccId.startsWith("895511") ||
      iccId.startsWith("895523")) {
      return true
    }

    return false
  }

  private const val TAG = "NU.PreferredLatinUtils"
}
