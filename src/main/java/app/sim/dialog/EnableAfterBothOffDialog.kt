/*
 * Builds the enable-SIM dialog whose message is made from the names of slots 0 and 1. When
 * Psim1State.ABSENT is current, an extra note is added to the message. Turn on reports
 * ENABLE_AFTER_TURNING_OFF_BOTH_SLOT and Cancel reports CANCEL to the result listener.
 */
package app.sim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import app.simcard.StringRes
import app.simcard2.DialogBuilder as ProgressAlertDialogBuilder
import app.sim2.Psim1State

class EnableAfterBothOffDialog(slotId: Int, private val selectedSimName: String) :
    BaseSimDialog(slotId, selectedSimName) {
    override fun getTitle(context: Context, selectedSimName: String): String {
        return context.getString(StringRes.enableSimTitle, selectedSimName)
    }

    override fun createBuilder(
        context: Context?,
        listener: ResultListener?
    ): AlertDialog.Builder {
        // context and listener are nullable here. With a null listener, both clicks report
        // nothing.
        return ProgressAlertDialogBuilder(context)
            .addPositiveButtonRes(
                StringRes.turnOn,
                DialogInterface.OnClickListener { dialog, which ->
                    listener?.onResult(
                        Action.ENABLE_AFTER_TURNING_OFF_BOTH_SLOT
                    )
                })
            .addNegativeButtonRes(StringRes.cancel, DialogInterface.OnClickListener { dialog, which ->
                listener?.onResult(Action.CANCEL)
            })
    }

    override fun getMessage(context: Context, slotId: Int): String {
        // Slots 0 and 1 are always named, whatever slotId the dialog was built with.
        val slotName1 = getSlotName(context, 0)
        val slotName2 = getSlotName(context, 1)
        // When ABSENT is current, the note goes on a new line after the message. Otherwise nothing
        // is added, so the result is either "message" or "message\nnote".
        return (context.getString(StringRes.bothSlotsOffMessage, slotName1, slotName2)
                + (if (Psim1State.ABSENT.isCurrent) {
            "\n" + context.getString(
                StringRes.psimAbsentNote
            )
        } else {
            ""
        }))
    }
}
