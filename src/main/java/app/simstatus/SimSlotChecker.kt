/*
 * Reports whether a slot holds a card. Any id other than 0 is treated as slot 1, checked through
 * Psim2State when isEsimSlot is true.
 */
package app.simstatus

import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.sim2.Psim2State

object SimSlotChecker {
    fun isSlotInserted(slotId: Int): Boolean {
        return if (slotId == 0) SimUtils.isSimCardInserted(0)
        else if (EsimUtilFeature.isEsimSlot()) Psim2State.INSERTED.isCurrent()
        else SimUtils.isSimCardInserted(1)
    }
}
