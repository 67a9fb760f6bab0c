/*
 * Controller for LTE registration rejects. It acts only when parseRilIdleState is true and
 * isSlotAvailable is false. It asks the RtsBehavior for the LTE message and lets the behavior post
 * a notification. Unless the behavior reports that the notification replaces the dialog, it shows
 * a dialog once per distinct reject cause.
 */
package app.rts2

import android.content.Context
import android.content.Intent
import app.carrier2.MultiSimUtils
import app.log.LogUtils
import app.rts.RtsRejectUtil
import nordenia.NetworkUiUtils

class LteRejectWarning(
    context: Context,
    rtsBehavior: RtsBehavior,
    intent: Intent?,
) : RtsWarningController(context, rtsBehavior, intent) {
    override fun update() {
        if (parseRilIdleState(slotId)
            && !isSlotAvailable(slotId)
        ) {
            LogUtils.logInfo(
                "CU.NetworkWarning: LTERejectWarning",
                "domain = %s ,reject cause = %s, slotId = %s",
                rejectDomain,
                rejectCause,
                slotId,
            )
            var rtsMessage = rtsBehavior.getLteMessage(
                context,
                rejectCause,
                rejectDomain,
                slotId,
            )
            // In dual-SIM mode the text goes through formatRejectText with the slotId.
            if (rtsMessage != null && MultiSimUtils.isDualSimTurnedOn()) {
                rtsMessage = RtsRejectUtil.formatRejectText(context, rtsMessage, slotId)
            }
            // A true result means the notification replaces the dialog.
            if (!rtsBehavior.showRejectNotification(
                    context,
                    rejectCase = rejectCause,
                    rejectMessage = rtsMessage,
                    slotId = slotId,
                )
            ) {
                LogUtils.logInfo(
                    "CU.NetworkWarning: LTERejectWarning",
                    "LTERejectWarning pass getCurrentRejectCause = %s, rejectCause = %s",
                    NetworkUiUtils.getCurrentRejectCause(context, slotId),
                    rejectCause,
                )
                // The stored current cause blocks repeats: stored 7 with a new 7 shows nothing,
                // while stored 7 with a new 19 stores 19 and shows the dialog.
                if (rtsMessage != null && NetworkUiUtils.getCurrentRejectCause(
                        context,
                        slotId,
                    ) != rejectCause
                ) {
                    NetworkUiUtils.setCurrentRejectCause(context, rejectCause, slotId)
                    showRtsDialog(rtsMessage, slotId)
                }
            }

        } else {
            LogUtils.logInfo(
                "CU.NetworkWarning: LTERejectWarning",
                "LTERejectWarning : skip by insvc, state = %s",
                NetworkUiUtils.isCurrentServiceStateInService(context, slotId),
            )
        }
    }

}
