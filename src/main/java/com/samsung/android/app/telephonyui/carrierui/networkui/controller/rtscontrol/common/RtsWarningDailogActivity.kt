/*
 * Shows RTS warning dialogs, one per SIM slot, built from the start intent and from later show or
 * dismiss broadcasts delivered while the activity lives. Slot 1 uses mRtsWarningDialogForSlot2;
 * every other slot id uses mRtsWarningDialogForSlot1. Per-slot popup-shown and reject-cause flags,
 * plus a dialog-shown-by-broadcast flag, are kept in NetworkUiUtils rather than in this class. The
 * receiver is registered in onCreate and unregistered in onDestroy, and the activity finishes
 * itself once neither dialog is showing.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.controller.rtscontrol.common

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import app.carrier2.SalesCodeFeature
import app.dialogres.StringResIds
import app.dialogres.StyleResIds
import app.log.LogUtils
import app.netdialog.DialogHelper
import nordenia.NetworkUiUtils
import app.rts.RtsRejectUtil
import app.rts.RtsWarningNotificationManager

class RtsWarningDailogActivity : Activity() {

    companion object {
        private const val TAG = "CU.NetworkWarning: RtsWarningDailogActivity"
    }

    private var mRtsWarningDialogForSlot1: AlertDialog? = null
    private var mRtsWarningDialogForSlot2: AlertDialog? = null

    /**
     * Lets a running instance replace or close a slot's dialog without being started again. Show
     * extras are read the same way as in onCreate.
     */
    private val rtsWarningReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.logInfo(TAG, "onReceive: %s", intent.action)
            if (intent.action == "com.samsung.android.app.telephonyui.action.DISMISS_RTS_WARNING_DIALOG") {
                // Defaults to -1 so a dismiss broadcast without a slot extra is ignored, while a
                // show broadcast without one falls back to slot 0.
                val slotId = intent.getIntExtra("slotId", -1)
                if (slotId >= 0) {
                    dismissIfPossible(slotId)
                }
            } else if (intent.action == "com.samsung.android.app.telephonyui.action.SHOW_RTS_WARNING_DIALOG") {
                val rtsMessage = intent.getCharSequenceExtra("rtsMessage")
                val slotId = intent.getIntExtra("slotId", 0)
                val rejectNumber = intent.getIntExtra("rejectNumber", -1)
                val rtsTitle = intent.getCharSequenceExtra("rtsTitle")
                showRtsDialog(rtsTitle, rtsMessage, slotId, rejectNumber)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Registered before the first dialog is built so show or dismiss broadcasts sent right
        // after start are handled.
        registerDismissReceiver()
        val rtsMessage = intent.getCharSequenceExtra("rtsMessage")
        val slotId = intent.getIntExtra("slotId", 0)
        val rejectNumber = intent.getIntExtra("rejectNumber", -1)
        val rtsTitle = intent.getCharSequenceExtra("rtsTitle")
        showRtsDialog(rtsTitle, rtsMessage, slotId, rejectNumber)
    }

    private fun registerDismissReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.DISMISS_RTS_WARNING_DIALOG")
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.SHOW_RTS_WARNING_DIALOG")
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to this receiver.
        registerReceiver(rtsWarningReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        NetworkUiUtils.setDialogShownByBroadcast(true)
    }

    private fun showRtsDialog(
        rtsTitle: CharSequence?,
        rtsMessage: CharSequence?,
        slotId: Int,
        rejectNumber: Int,
    ) {
        // Marked before the dialog is built because dismissIfPossible closes a dialog only when
        // this flag is set.
        NetworkUiUtils.setRtsPopupShown(this, true, slotId)
        LogUtils.logInfo(TAG, "showRtsDialog title = %s, message = %s", rtsTitle, rtsMessage)
        if (slotId == 1) {
            // A still-showing dialog for the same slot is dismissed before its field is
            // overwritten, so the old window is not left open without a reference.
            if (mRtsWarningDialogForSlot2 != null && mRtsWarningDialogForSlot2!!.isShowing) {
                mRtsWarningDialogForSlot2?.dismiss()
            }
            mRtsWarningDialogForSlot2 =
                createWarningDialog(rtsTitle, rtsMessage, slotId, rejectNumber)
        } else {
            if (mRtsWarningDialogForSlot1 != null && mRtsWarningDialogForSlot1!!.isShowing) {
                mRtsWarningDialogForSlot1?.dismiss()
            }
            mRtsWarningDialogForSlot1 =
                createWarningDialog(rtsTitle, rtsMessage, slotId, rejectNumber)
        }
    }

    private fun createWarningDialog(
        rtsTitle: CharSequence?,
        rtsMessage: CharSequence?,
        slotId: Int,
        rejectNumber: Int,
    ): AlertDialog {
        val builder: AlertDialog

        // Captured by the three click listeners below so each one dismisses the slot this dialog
        // was built for.
        val mSlotId = slotId
        val onDismissButtonClick = DialogInterface.OnClickListener { dialog, which ->
            LogUtils.logInfo(TAG, "dismissIfPossible by onClick")
            dismissIfPossible(mSlotId)
            // Unlike the single-button path, both buttons of the restart dialog also remove the
            // RTS notification for this slot.
            RtsWarningNotificationManager.getInstance().removeRtsNotification(this, mSlotId)
        }
        val onRestartButtonClick = DialogInterface.OnClickListener { dialog, which ->
            LogUtils.logInfo(TAG, "Restart by onClick")
            dismissIfPossible(mSlotId)
            RtsWarningNotificationManager.getInstance().removeRtsNotification(this, mSlotId)
            // The reboot broadcast is stored in the activity's intent property, and setPackage
            // limits it to receivers in this app's package.
            intent = Intent("com.samsung.android.app.telephonyui.action.RTS_REBOOT")
            intent.setPackage(packageName)
            sendBroadcast(intent)
        }
        val onSingleButtonClick = DialogInterface.OnClickListener { dialog, which ->
            LogUtils.logInfo(TAG, "dismissIfPossible by onClick")
            dismissIfPossible(mSlotId)
        }

        // LGT and KTT offer a restart button for notification reject causes
        if (RtsRejectUtil.isNotificationRejectCause(
                slotId,
                rejectNumber
            ) && (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator())) {
            builder = DialogHelper.buildMessageDialog(
                ContextThemeWrapper(
                    this, StyleResIds.dialogTheme
                ), rtsTitle, rtsMessage, onRestartButtonClick, onDismissButtonClick,
                StringResIds.restart, StringResIds.cancel
            )
        } else {
            // Any other reject cause or operator gets a dialog with only onSingleButtonClick,
            // which closes it without removing the notification.
            builder = DialogHelper.createMessageDialog(
                ContextThemeWrapper(
                    this, StyleResIds.dialogTheme
                ), rtsTitle, rtsMessage, onSingleButtonClick, null
            )
        }

        return builder
    }

    /**
     * Dismisses any dialog still showing so its window does not outlive the activity, and clears
     * the broadcast flag set at registration.
     */
    public override fun onDestroy() {
        super.onDestroy()
        LogUtils.logInfo(TAG, "onDestroy")
        unregisterReceiver(rtsWarningReceiver)
        NetworkUiUtils.setDialogShownByBroadcast(false)
        if (mRtsWarningDialogForSlot1 != null && mRtsWarningDialogForSlot1!!.isShowing) {
            mRtsWarningDialogForSlot1?.dismiss()
        }
        mRtsWarningDialogForSlot1 = null
        if (mRtsWarningDialogForSlot2 != null && mRtsWarningDialogForSlot2!!.isShowing) {
            mRtsWarningDialogForSlot2?.dismiss()
        }
        mRtsWarningDialogForSlot2 = null
    }

    /**
     * Closes the slot's dialog only when NetworkUiUtils records its popup as shown, then clears
     * that flag.
     */
    fun dismissIfPossible(slotId: Int) {
        LogUtils.logInfo(
            TAG, "dismissIfPossible : getCurrentResectCause = %s, isRtsPopupShown = %s",
            NetworkUiUtils.getCurrentRejectCause(this, slotId),
            NetworkUiUtils.isRtsPopupShown(this, slotId)
        )
        if (NetworkUiUtils.isRtsPopupShown(this, slotId)) {
            dismissDialogForSlot(slotId)
            NetworkUiUtils.setRtsPopupShown(this, false, slotId)
        }
        // Runs on every call, so the slot's reject cause is reset to 0 even when no popup was
        // recorded and nothing was dismissed.
        NetworkUiUtils.setCurrentRejectCause(this, 0, slotId)
    }

    /**
     * Dismisses and drops the dialog for the slot, using the same slot 1 versus other mapping as
     * showRtsDialog.
     */
    private fun dismissDialogForSlot(slotId: Int) {
        if (slotId == 1) {
            if (mRtsWarningDialogForSlot2 != null && mRtsWarningDialogForSlot2!!.isShowing) {
                LogUtils.logInfo(TAG, "dismiss mRtsWarningDialogForSlot2")
                mRtsWarningDialogForSlot2?.dismiss()
                mRtsWarningDialogForSlot2 = null
            } else {
                LogUtils.logInfo(TAG, "dismiss mRtsWarningDialogForSlot2 - there's no dialog")
            }
        } else {
            if (mRtsWarningDialogForSlot1 != null && mRtsWarningDialogForSlot1!!.isShowing) {
                LogUtils.logInfo(TAG, "dismiss mRtsWarningDialogForSlot1")
                mRtsWarningDialogForSlot1?.dismiss()
                mRtsWarningDialogForSlot1 = null
            } else {
                LogUtils.logInfo(TAG, "dismiss mRtsWarningDialogForSlot1 - there's no dialog")
            }
        }
        // A dialog that exists but is not showing counts as closed. Example: with both slots
        // showing, dismissing slot 0 leaves slot 1 up and the activity stays; dismissing slot 1
        // next finishes it.
        if ((mRtsWarningDialogForSlot1 == null || !mRtsWarningDialogForSlot1!!.isShowing) && (mRtsWarningDialogForSlot2 == null || !mRtsWarningDialogForSlot2!!.isShowing)) {
            LogUtils.logInfo(TAG, "dismissRtsWarningDialog - finishActivity()")
            finish()
        }
    }

}
