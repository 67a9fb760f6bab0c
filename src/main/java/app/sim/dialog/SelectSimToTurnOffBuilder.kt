/*
 * Builds a three-button dialog whose first two buttons each name one slot and report the
 * turning-off action for that slot. The third button comes from the open createCancelButton, which
 * subclasses replace to change its label and action. Each click just forwards the button's action
 * to the ResultListener.
 */
package app.sim.dialog

import android.app.AlertDialog
import android.content.Context
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.simcard.StringRes
import app.simcard2.DialogBuilder as ProgressAlertDialogBuilder
import app.sim2.DeviceInfo
import app.telephony.TelephonyUtils
import solrarex.BelraLiaMenuFeatureUtils

open class SelectSimToTurnOffBuilder(slotId: Int, selectedSimName: String) : BaseSimDialog(slotId, selectedSimName) {
    private val logTag = "NU.SelectSimToTurnOffBuilder"
    /**
     * Kept as a property so the message and the subclass third buttons can use the selected SIM
     * name.
     */
    val selectedSimName = selectedSimName

    data class ActionButton(val text: String, val action: Action)

    override fun getTitle(context: Context, simName: String): String {
        return context.getString(StringRes.Te)
    }

    override fun getMessage(context: Context, slotId: Int): String {
        // This names the default data slot, not the slotId parameter. The selected SIM name comes
        // from selectedSimName.
        val simName = getSlotName(context, TelephonyUtils.getDefaultDataPhoneId())
        // The message is the selected-SIM line, a blank line, then a region-dependent line
        // formatted with the default data slot name first and the selected SIM name second.
        return context.getString(StringRes.Qe, selectedSimName) +
                "\n\n" +
                context.getString(if (BelraLiaMenuFeatureUtils.isNorthAmerica) StringRes.Se else StringRes.Re, simName, selectedSimName)
    }

    override fun createBuilder(context: Context, listener: ResultListener): AlertDialog.Builder {
        val firstSlot = SlotUtils.toOrderedSlot(context, 0)
        // xor 1 gives the other slot of a pair: 0 becomes 1 and 1 becomes 0.
        val secondSlot = firstSlot xor 1

        val firstActionButton = createTurnOffButton(context, slotId = firstSlot)
        val secondActionButton = createTurnOffButton(context, slotId = secondSlot)
        val thirdActionButton = createCancelButton(context)

        LogUtils.logInfo(logTag, "${DeviceInfo.current.describe()}, first : $firstActionButton, second : $secondActionButton")
        // Neutral and negative buttons hold the two slots and dismiss the dialog; the positive
        // button holds the third button with progress support turned off.
        return ProgressAlertDialogBuilder(context)
            .addNeutralButton(firstActionButton.text) { _, _ -> onFirstButtonClick(listener, firstActionButton) }
            .setNeutralDismiss(true)

            .addNegativeButton(secondActionButton.text) { _, _ -> onSecondButtonClick(listener, secondActionButton) }
            .setNegativeDismiss(true)

            .addPositiveButton(thirdActionButton.text) { _, _ -> onThirdButtonClick(listener, thirdActionButton) }
            .setPositiveProgressSupport(false)
    }

    private fun onFirstButtonClick(listener: ResultListener, firstActionButton: ActionButton) {
        listener.onResult(firstActionButton.action)
    }

    private fun onSecondButtonClick(listener: ResultListener, secondActionButton: ActionButton) {
        listener.onResult(secondActionButton.action)
    }

    private fun onThirdButtonClick(listener: ResultListener, thirdActionButton: ActionButton) {
        listener.onResult(thirdActionButton.action)
    }

    open fun createCancelButton(context: Context): ActionButton {
        val buttonText = context.getString(StringRes.E)
        val action = Action.CANCEL
        return ActionButton(buttonText, action)
    }

    fun createTurnOffButton(context: Context, slotId: Int): ActionButton {
        val simName = getSlotName(context, slotId)

        // Slots other than 0 and 1 get CANCEL, so such a button still shows the slot name but
        // reports cancel.
        val action = when (slotId) {
            0 -> Action.ENABLE_AFTER_TURNING_OFF_SLOT1
            1 -> Action.ENABLE_AFTER_TURNING_OFF_SLOT2
            else -> Action.CANCEL
        }

        return ActionButton(context.getString(StringRes.y1, simName), action)
    }
}
