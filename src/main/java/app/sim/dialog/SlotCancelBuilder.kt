/*
 * Keeps CANCEL for the third button but labels it with the selected SIM name, in the turn-off
 * buttons' format.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

class SlotCancelBuilder(slotId: Int, selectedSimName: String) : SelectSimToTurnOffBuilder(slotId, selectedSimName) {
    override fun createCancelButton(context: Context): ActionButton {
        val buttonText = context.getString(StringRes.y1, selectedSimName)
        val action = Action.CANCEL
        return ActionButton(buttonText, action)
    }
}
