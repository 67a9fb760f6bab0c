package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/**
 * The name DialogBuilderFactory gives the turn-off choice offered when a newly added pSIM in physical
 * slot 2 is turned on (MEP): the same buttons as SlotAddPsimBuilder, with the third reporting
 * ADD_NEW_PSIM2_TURNED_OFF.
 */
class DefaultAutoResponses(slotId: Int, selectedSimName: String) : SelectSimToTurnOffBuilder(slotId, selectedSimName) {
    override fun createCancelButton(context: Context): ActionButton {
        val buttonText = context.getString(StringRes.y1, selectedSimName)
        return ActionButton(buttonText, Action.ADD_NEW_PSIM2_TURNED_OFF)
    }
}
