/*
 * Controller for non-LTE registration rejects. It follows the same idle check, message,
 * notification and dialog sequence as the LTE controller but uses getMessage. It stops as soon as
 * showRejectNotification returns true.
 */
package app.rts2

import android.content.Context
import android.content.Intent
import app.carrier2.MultiSimUtils
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.rts.RtsRejectUtil
import nordenia.NetworkUiUtils

class RegistRejectWarning(
    context: Context,
    rtsBehavior: RtsBehavior,
    intent: Intent?,
) : RtsWarningController(context, rtsBehavior, intent) {
    override fun update() {
        if (parseRilIdleState(slotId) && !isSlotAvailable(slotId)) {
            // For every operator except LGT, causes other than 7 and 14 are replaced by idleValue
            // before the message is built; LGT keeps every cause as received.
            if (!SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator) {
                val preRejectCause = rejectCause
                if ((preRejectCause !in listOf(7, 14))) {
                    LogUtils.logInfo(
                        "CU.NetworkWarning: RegistRejectWarning",
                        "reject cause change to RtsIdleValue  preRejectCase = %s",
                        preRejectCause,
                    )
                    rejectCause = idleValue
                }
            }
            LogUtils.logInfo(
                "CU.NetworkWarning: RegistRejectWarning",
                "domain = %s ,reject cause = %s, slotId = %s",
                rejectDomain,
                rejectCause,
                slotId,
            )
            var rtsMessage = rtsBehavior.getMessage(
                context,
                rejectCause,
                rejectDomain,
                slotId,
            )
            if (rtsMessage != null && MultiSimUtils.isDualSimTurnedOn()) {
                rtsMessage = RtsRejectUtil.formatRejectText(context, rtsMessage, slotId)
            }
            LogUtils.logInfo(
                "CU.NetworkWarning: RegistRejectWarning",
                "rtsMessage = %s ",
                rtsMessage,
            )
            // Of DefaultRtsBehavior, KttRtsBehavior and LgtRtsBehavior, only the last can return
            // true and end the update here.
            if (rtsBehavior.showRejectNotification(
                    context,
                    rejectCause,
                    rtsMessage,
                    slotId,
                )
            ) {
                return
            }
            // The new cause is stored before the dialog opens, so an identical later reject on
            // this slot shows nothing.
            if (rtsMessage != null && NetworkUiUtils.getCurrentRejectCause(
                    context,
                    slotId,
                ) != rejectCause
            ) {
                NetworkUiUtils.setCurrentRejectCause(context, rejectCause, slotId)
                showRtsDialog(rtsMessage, slotId)
            }
        } else {
            LogUtils.logInfo(
                "CU.NetworkWarning: RegistRejectWarning",
                "RegistRejectWarning : skip by insvc, state = %s, slotId = %s",
                NetworkUiUtils.isCurrentServiceStateInService(context, slotId),
                slotId,
            )
        }
    }
}
