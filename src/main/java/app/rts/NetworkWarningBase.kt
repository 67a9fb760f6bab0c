/*
 * Parses a per-slot registration string from TelephonyUtils into idle, CS and PS integer fields.
 * It then combines those fields with the current service state to decide whether a slot is
 * available. Subclasses supply update() and share the plain and themed contexts.
 */
package app.rts

import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import app.dialogres.StyleResIds
import app.log.LogUtils
import app.telephony.TelephonyUtils
import nordenia.NetworkUiUtils

abstract class NetworkWarningBase(context: Context) {
  protected var csValue : Int = 0
  protected var idleValue : Int = 0
  val context: Context
  protected var psValue : Int = 0
  val themedContext: Context

  abstract fun update()

  fun isSlotAvailable(slotId : Int): Boolean {
    // All three parsed values must be zero. Until parseRilIdleState succeeds they keep their
    // initial 0, so the result then depends on the service state alone.
    return (this.idleValue == 0) && (this.csValue == 0) && (this.psValue == 0) && NetworkUiUtils.isCurrentServiceStateInService(context, slotId)
  }

  fun parseRilIdleState(slotId: Int) : Boolean {
    val rtsValues = TelephonyUtils.getSktNetworkRegistForSlot(slotId)

    if (TextUtils.isEmpty(rtsValues) || !rtsValues.contains("Idle")) {
      LogUtils.logError(TAG, "ril is empty or error")
      return false
    }

    run {
      LogUtils.logInfo(TAG, "RTSValues=$rtsValues")
    }

    // The limit of 4 leaves everything after the third ';' in parts[3]. For example, a value
    // shaped like "a;Idle0;CS1;PS0" gives idleValue 0, csValue 1 and psValue 0.
    val parts = rtsValues.split(";".toRegex(), 4)

    val idleArray = parts[1].split("Idle")
    val csArray = parts[2].split("CS")
    val psArray = parts[3].split("PS")

    this.idleValue = Integer.valueOf(idleArray[1])
    this.csValue = Integer.valueOf(csArray[1])
    this.psValue = Integer.valueOf(psArray[1])

    return true
  }

  init {
    this.context = context
    this.themedContext = ContextThemeWrapper(context, StyleResIds.appTheme)
  }

  companion object {
    const val TAG : String = "CU.NetworkWarning"
  }
}
