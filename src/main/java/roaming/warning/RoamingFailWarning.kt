/*
 * Base class for roaming fail warnings. Subclasses implement update and call the dialog helpers
 * here, while a RoamingFailBehavior decides whether the roaming fail dialog shows and what it
 * says. Its button handler either opens network operator settings or, for RoamingFailKttBehavior,
 * marks NetworkRegisteringPopupShown and swaps in the registering network dialog. That dialog's
 * positive button calls dismissIfPossible. Every dialog is held in the companion's roamingDialog,
 * and each new one first dismisses the current one. The companion also tests whether any slot is
 * failing to register while roaming and removes the related notifications.
 */
package roaming.warning

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.carrier2.TuiUtilFeature
import app.dialogres.StringResIds
import app.log.LogUtils
import app.netdialog.DialogHelper
import nordenia.NetworkUiUtils
import app.networkselection.RoamingNotificationManager
import app.rts.NetworkWarningBase
import app.telephony.TelephonyUtils

abstract class RoamingFailWarning(
    context: Context,
    roamingFailBehavior: RoamingFailBehavior
) : NetworkWarningBase(context) {
    /**
     * Set in init through initRoamingFailBehavior; calling that method again replaces it.
     */
    lateinit var mRoamingFailBehavior: RoamingFailBehavior

    init {
        initRoamingFailBehavior(roamingFailBehavior)
    }

    /**
     * Resets reject state for the default subscription. It dismisses the dialog only if the RTS
     * popup flag is set, then clears that flag, sets the reject cause to 0 and clears
     * NetworkRegisteringPopupShown, so RoamingFailKttBehavior.shouldShow can allow the dialog
     * again.
     */
    fun dismissIfPossible() {
        LogUtils.logInfo(
            "CU.NetworkWarning",
            "dismissIfPossible : getCurrentResectCause = %s",
            NetworkUiUtils.getCurrentRejectCause(context, 0)
        )
        if (NetworkUiUtils.isRtsPopupShown(context, TelephonyUtils.getDefaultSubscriptionPhoneId())) {
            dismissDialog()
            NetworkUiUtils.setRtsPopupShown(context, false, TelephonyUtils.getDefaultSubscriptionPhoneId())
        }
        NetworkUiUtils.setCurrentRejectCause(context, 0, TelephonyUtils.getDefaultSubscriptionPhoneId())
        NetworkUiUtils.setSharedPreferenceBoolean(context, "NetworkRegisteringPopupShown", false)
    }

    /**
     * Dismisses and forgets the shared dialog only while it is showing; a dialog that exists but
     * is not showing stays referenced.
     */
    fun dismissDialog() {
        if (roamingDialog?.isShowing == true) {
            roamingDialog?.dismiss()
            roamingDialog = null
        } else {
            LogUtils.logInfo(
                "CU.NetworkWarning",
                "dismiss mRtsWarningDialogForSlot1 - there's no dialog"
            )
        }
    }

    fun initRoamingFailBehavior(roamingFailBehavior: RoamingFailBehavior) {
        this.mRoamingFailBehavior = roamingFailBehavior
    }

    /**
     * Shows a reject-cause dialog only when all of these hold: parseRilIdleState passes for the
     * default subscription, the RTS popup flag is not set, the behavior maps idleValue to a
     * resource other than -1, and idleValue is not 255.
     */
    fun showRegisteringNetworkDialog() {
        LogUtils.logInfo("CU.NetworkWarning", "showRegisteringNetworkDialog")
        if (parseRilIdleState(TelephonyUtils.getDefaultSubscriptionPhoneId())) {
            val isRtsPopupShown = NetworkUiUtils.isRtsPopupShown(
                context,
                TelephonyUtils.getDefaultSubscriptionPhoneId()
            )
            if (!isRtsPopupShown) {
                // Requires a RoamingFailKttBehavior; any other behavior makes this cast throw
                // ClassCastException.
                val rtsDialog = mRoamingFailBehavior as RoamingFailKttBehavior
                val msgResId: Int = rtsDialog.getRtsIdleValue(idleValue)
                if (msgResId != -1) {
                    val idleValue = super.idleValue
                    if (idleValue != 255) {
                        val title = context.resources.getString(StringResIds.roamingFailTitle)
                        val message = context.resources.getString(
                            msgResId
                        )
                        val listener =
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                this.onRegisteringDialogClick(
                                    dialog,
                                    which
                                )
                            }
                        // The flag is set before the dialog is created, so a later
                        // dismissIfPossible knows there is a popup to close.
                        NetworkUiUtils.setRtsPopupShown(context, true, TelephonyUtils.getDefaultSubscriptionPhoneId())
                        dismissDialog()
                        roamingDialog =
                            DialogHelper.createSimpleDialog(themedContext, title, message, listener, null)
                    }
                }
            }
        }
    }

    /**
     * Only the positive button resets state; other buttons leave the flags as they are.
     */
    fun onRegisteringDialogClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LogUtils.logInfo(
                "CU.NetworkWarning",
                "showRegisteringNetworkDialog : dismissIfPossible by onClick"
            )
            dismissIfPossible()
        }
    }

    /**
     * Does nothing when the behavior's shouldShow is false, so RoamingFailAlarmBehavior and
     * NoopRoamingFailBehavior never reach this dialog. One listener serves both the positive and
     * the negative button.
     */
    fun showRoamingFailDialog() {
        if (mRoamingFailBehavior.shouldShow(context)) {
            val listener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                this.onRoamingDialogClick(
                    dialog,
                    which
                )
            }
            // Only the SKT behavior marks the RTS popup as shown, which lets dismissIfPossible
            // close this dialog later.
            if (mRoamingFailBehavior is RoamingFailSktBehavior) {
                NetworkUiUtils.setRtsPopupShown(context, true, TelephonyUtils.getDefaultSubscriptionPhoneId())
            }
            dismissDialog()
            roamingDialog = DialogHelper.createMessageDialog(
                themedContext,
                mRoamingFailBehavior.getTitle(context),
                mRoamingFailBehavior.getMessage(context),
                listener,
                listener
            )
        }
    }

    /**
     * Positive opens network operator settings in a new task, which lets it start from a
     * non-activity context, and closes the dialog only for KTT. Negative for KTT swaps in the
     * registering dialog; negative otherwise just dismisses. Other buttons do nothing.
     */
    fun onRoamingDialogClick(dialog: DialogInterface, which: Int) {
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val intent = Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS")
                intent.putExtra("root_key", "NETWORK_OPERATORS")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                if (mRoamingFailBehavior is RoamingFailKttBehavior) {
                    dismissDialog()
                }
            }
        } else if (mRoamingFailBehavior is RoamingFailKttBehavior) {
            // Setting the flag first keeps RoamingFailKttBehavior.shouldShow from reopening the
            // roaming fail dialog until dismissIfPossible or UpdateRoamingFailWarning clears it.
            NetworkUiUtils.setSharedPreferenceBoolean(context, "NetworkRegisteringPopupShown", true)
            dismissDialog()
            showRegisteringNetworkDialog()
        } else {
            dialog.dismiss()
        }
    }

    companion object {
        // Shared by all warnings, so only one dialog is shown at a time
        @JvmField
        var roamingDialog: AlertDialog? = null

        @JvmStatic
        fun isRoamingFailSlot(slotId: Int): Boolean {
            val plmn = TelephonyUtils.getCurrentPlmnForSlot(slotId)
            return ("oversea" == plmn || "unknown" == plmn) &&
                    TelephonyUtils.getServiceStateValueForSubId(slotId) != 0 && !TuiUtilFeature.INSTANCE.isAirplaneModeOn() && !SimUtils.isSimNotReady(
                slotId
            )
        }

        @JvmStatic
        fun isRoamingFailing(): Boolean {
            return if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                isRoamingFailSlot(0) || isRoamingFailSlot(1)
            } else {
                isRoamingFailSlot(TelephonyUtils.getDefaultSubscriptionPhoneId())
            }
        }

        @JvmStatic
        fun clearRoamingFailState(context: Context) {
            RoamingNotificationManager.getInstance().removeRoamingNetScanningNotification()
            RoamingNotificationManager.getInstance().removeRoamingRegFailNotification(context)
        }
    }
}
