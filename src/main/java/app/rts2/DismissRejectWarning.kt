/*
 * Controller variant whose update only logs and calls dismissRtsDialog for the controller's
 * slotId, without consulting the RtsBehavior.
 */
package app.rts2

import android.content.Context
import android.content.Intent
import app.log.LogUtils

class DismissRejectWarning(
    context: Context,
    rtsBehavior: RtsBehavior,
    intent: Intent?,
) : RtsWarningController(
    context,
    rtsBehavior,
    intent,
) {
    override fun update() {
        LogUtils.logInfo(
            "CU.NetworkWarning: DismissRegistRejectWarning",
            "dismissRtsDialog by dismiss extra slot : %s",
            slotId,
        )
        dismissRtsDialog(slotId);
    }
}
