/*
 * Changes the third button of the slot dialog to show the selected SIM name and report
 * ADD_NEW_PSIM1_TURNED_OFF instead of CANCEL.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

class SlotAddPsimBuilder(slotId: Int, selectedSimName: String) : SelectSimToTurnOffBuilder(slotId, selectedSimName) {

    override fun createCancelButton(context: Context): SelectSimToTurnOffBuilder.ActionButton {
        val buttonText = context.getString(StringRes.y1, selectedSimName)
        val action = Action.ADD_NEW_PSIM1_TURNED_OFF
        return ActionButton(buttonText, action)
    }
}
