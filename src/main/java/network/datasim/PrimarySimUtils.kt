/*
 * Helpers for switching the primary SIM: they build the confirmation text and dialog, test whether
 * a slot's preferred network mode equals its current one, and show long toasts naming a SIM.
 * getPrimarySimChangeMessage picks its paragraphs from the operator and country checks in this
 * object. createPrimarySimChangeDialog embeds that text, so those checks also shape the dialog.
 */
package network.datasim

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import androidx.appcompat.util.SeslKoreanGeneralizer
import app.awaiter.BelraLiaUiUtils
import app.carrier2.NtModeUtil
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiUtilFeature
import app.esim.NetworkModeLabels
import app.log.LogUtils
import app.simcard.StringRes
import app.simcard2.DialogBuilder

object PrimarySimUtils {

    /**
     * Starts with the Xb sentence naming the SIM. If either slot passes isUsAttFnSim, it adds O4
     * as a new paragraph unless this slot is one of them. Otherwise it may append u5 on the same
     * line, then adds Zb naming the other slot or Yb.
     */
    fun getPrimarySimChangeMessage(context: Context, slotId: Int): String {
        val dialogMessage = StringBuilder()
        dialogMessage.append(SeslKoreanGeneralizer().naturalizeText(context.getString(StringRes.Xb, BelraLiaUiUtils.getSimName(context, slotId))))

        if (isPrimarySimSelected()) {
            if (!TuiUtilFeature.isUsAttFnSim(slotId)) {
                dialogMessage.append("\n\n")
                dialogMessage.append(context.getString(StringRes.O4))
            }
        } else {
            if (needsExtraNotice()) {
                dialogMessage.append(" ")
                dialogMessage.append(context.getString(StringRes.u5))
            }
            if (isSlotRestricted(slotId)) {
                dialogMessage.append("\n\n")
                dialogMessage.append(
                    context.getString(StringRes.Zb, BelraLiaUiUtils.getSimName(context, slotId xor 1))
                )
            } else {
                dialogMessage.append("\n\n")
                dialogMessage.append(context.getString(StringRes.Yb))
            }
        }
        return dialogMessage.toString()
    }

    fun createPrimarySimChangeDialog(
        context: Context,
        slotId: Int,
        anchorView: View?,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ): AlertDialog {
        LogUtils.logInfo("NU.PrimarySimUtils", "showPrimarySimChangeDialog, slotId = %s", slotId)

        val dialog = DialogBuilder(context)
            .addPositiveButtonRes(StringRes.vb, positiveListener)
            .addNegativeButtonDefault(negativeListener)
            .setTitle(context.getString(StringRes.Wb, BelraLiaUiUtils.getSimName(context, slotId)))
            .setMessage(getPrimarySimChangeMessage(context, slotId))
            .create()

        // With no anchor view the dialog keeps its default placement; this method returns it
        // without calling show.
        if (anchorView != null) {
            BelraLiaUiUtils.anchorDialogToView(context, dialog, anchorView)
        }
        return dialog
    }

    /**
     * Checks both slots 0 and 1 regardless of which slot the caller is working on.
     */
    fun isPrimarySimSelected(): Boolean {
        return TuiUtilFeature.isUsAttFnSim(0) || TuiUtilFeature.isUsAttFnSim(1)
    }

    /**
     * Compares the stored preferred mode with the slot's current mode value; e.g. 9 and 9 gives
     * true, which makes changeToMaxCap stop early.
     */
    fun isMaxCap(context: Context, slotId: Int): Boolean {
        val currentNetworkMode = NtModeUtil.getPreferredNetworkModeValue(context, slotId)
        val defaultNetworkMode = NtModeUtil.getCurrentNetworkModeForSlot(slotId)
        LogUtils.logInfo(
            "NU.PrimarySimUtils",
            "isMaxCap, currentNetworkMode : %s, defaultNetworkMode : %s",
            currentNetworkMode,
            defaultNetworkMode
        )
        return currentNetworkMode == defaultNetworkMode
    }

    /**
     * True only when the operator is neither VZW nor ATT, the country is not CANADA and
     * isNr5gToggleHiddenTmo is false.
     */
    fun needsExtraNotice(): Boolean {
        return !SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() && !SalesCodeFeature.CountryCode.CANADA.isCurrentCountry() && !BelraLiaUiUtils.isNr5gToggleHiddenTmo()
    }

    /**
     * True for a slot whose provider is primary or, for any slot, when the country is CANADA.
     */
    fun isSlotRestricted(position: Int): Boolean {
        return SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(position) || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()
    }

    /**
     * Same checks as needsExtraNotice except that DSA replaces the isNr5gToggleHiddenTmo test.
     */
    fun isDsaRestricted(): Boolean {
        return !SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() && !SalesCodeFeature.CountryCode.CANADA.isCurrentCountry() && !SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator()
    }

    /**
     * Duration 1 is Toast.LENGTH_LONG; the StringBuilder only wraps the formatted k1 string as a
     * CharSequence.
     */
    fun showPrimarySimToast(context: Context, slotId: Int) {
        Toast.makeText(
            context,
            StringBuilder().append(
                context.getString(
                    StringRes.k1,
                    BelraLiaUiUtils.getSimName(context, slotId)
                )
            ),
            1
        ).show()
    }

    /**
     * Formats A5 with the SIM name and the label for networkType on that slot.
     */
    fun showNetworkTypeToast(context: Context, slotId: Int, networkType: Int) {
        Toast.makeText(
            context,
            StringBuilder().append(
                context.getString(
                    StringRes.A5,
                    BelraLiaUiUtils.getSimName(context, slotId),
                    NetworkModeLabels.getNetworkModeLabel(networkType, false, slotId)
                )
            ),
            1
        ).show()
    }
}
