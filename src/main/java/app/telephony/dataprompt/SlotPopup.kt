/*
 * Shows the roaming data selection popup only when slot 0 or slot 1 has a SIM inserted and is
 * roaming. Otherwise it returns false without sending any intent.
 */
package app.telephony.dataprompt

import android.content.Context
import android.content.DialogInterface
import app.carrier2.SimUtils
import app.telephony.NetworkProxy
import app.networkselection.DataRoamingDialogManager

class SlotPopup(context: Context, dismissListener: DialogInterface.OnDismissListener) :
    AllowDataPopup(context, dismissListener) {

    override fun show(): Boolean {
        val checker = SlotChecker

        // the second slot is only checked when the first one does not qualify
        if (!checker.isDataAllowedForSlot(0) && !checker.isDataAllowedForSlot(1)) {
            return false
        }
        DataRoamingDialogManager.getInstance()
            .showRoamingDataSelectionPopUp(context, dismissListener)
        return true
    }

    companion object SlotChecker {
        /**
         * Because && short-circuits, roaming is queried only for a slot whose SIM is inserted.
         */
        fun isDataAllowedForSlot(slot: Int): Boolean {
            return SimUtils.isSimCardInserted(slot) && NetworkProxy.isNetworkRoamingForSlot(slot)
        }
    }
}
