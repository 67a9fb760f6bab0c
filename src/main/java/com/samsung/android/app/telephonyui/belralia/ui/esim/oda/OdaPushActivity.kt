/*
 * Shows a non-cancelable overlay dialog that asks the user whether to add an eSIM with an
 * activation code from the launching intent, naming the operator in its message when one is given.
 * onCreate leaves at once while an eSIM add is already registering. Otherwise it reads both extras
 * and registers a receiver that finishes the activity on a close broadcast. onResume builds the
 * dialog when none is showing, and onNewIntent swaps in new extras and updates the message in
 * place. Either button marks the code "not now" and finishes; the positive one then starts the add
 * flow with the code.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.analytics.SamsungAnalyticsLog
import app.esim.EsimPushNotificationManager
import app.esim.option.EsimAddIntentBuilder
import app.log.LogUtils
import app.sim2.EsimAddProgressState
import app.simcard.StringRes
import app.util2.PackageUtil

internal class OdaPushActivity : AppCompatActivity() {
    private var operatorName: String? = null
    private var activationCode: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips registering the receiver, so the unregister in onDestroy hits the
        // IllegalArgumentException path that is caught below.
        if (EsimAddProgressState.REGISTERING.isCurrent()) {
            LogUtils.i(TAG, "onCreate finish REGISTERING")
            finish()
            return
        }
        // Either extra may be missing. A null operator name falls back to the no-carrier message
        // in getOperatorMessage.
        operatorName = intent.extras?.getString(KEY_OPERATOR_NAME, null)
        activationCode = intent.extras?.getString(KEY_ACTIVATION_CODE, null)
        LogUtils.i(TAG, "onCreate, mOperatorName = $operatorName mActivationCode = ${LogUtils.maskSensitive(activationCode)}")
        registerCloseReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "onDestroy")
        unregisterCloseReceiver()
        removeInstance()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The button lambdas read these fields when pressed, not when the dialog was built. So
        // after this only the message text needs refreshing, and a later press uses the newest
        // code.
        operatorName = intent?.extras?.getString(KEY_OPERATOR_NAME, null)
        activationCode = intent?.extras?.getString(KEY_ACTIVATION_CODE, null)
        dialog?.setMessage(getOperatorMessage(this, operatorName))
        LogUtils.i(TAG, "onNewIntent mOperatorName = $operatorName, mActivationCode = ${LogUtils.maskSensitive(activationCode)}")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.i(TAG, "onResume")
        // A dialog that is still showing is kept, so a return to the activity does not stack a
        // second one.
        if (dialog == null || dialog?.isShowing == false) {
            createDialog()
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.i(TAG, "onStop, isFinishing : $isFinishing")
    }

    private var dialog: AlertDialog? = null

    private fun dismissDialog() {
        LogUtils.i(TAG, "clearDialog")
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // Clearing the reference lets the null check in onResume build a fresh dialog next time.
        dialog = null
    }

    private fun createDialog() {
        LogUtils.i(TAG, "createDialog")
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(StringRes.oda_push_title)
            .setMessage(getOperatorMessage(this, operatorName))
            .setPositiveButton(getText(StringRes.oda_push_positive)) { _: DialogInterface?, _: Int ->
                LogUtils.i(TAG, "press PositiveButton")
                // The code is marked "not now" on accept as well as on decline, before the
                // activity finishes.
                EsimPushNotificationManager.setNotNow(activationCode)
                finish()
                // finish only schedules teardown, so this activity can still serve as the context
                // that starts the add flow with the code.
                EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.PUSH_NOTIFICATION)
                    .withActivationCode(activationCode)
                    .start(this@OdaPushActivity)
                SamsungAnalyticsLog.logEvent("908", "8715")
            }
            .setNegativeButton(getText(StringRes.oda_push_negative)) { _: DialogInterface?, _: Int ->
                LogUtils.i(TAG, "press NegativeButton")
                SamsungAnalyticsLog.logEvent("908", "8714")
                EsimPushNotificationManager.setNotNow(activationCode)
                finish()
            }
            .setOnCancelListener {
                LogUtils.i(TAG, "setOnCancelListener")
            }.also {
                dialog = it.create()
                // An application-overlay window draws above other apps. Showing it needs the
                // overlay permission at runtime.
                dialog?.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                dialog?.show()
            }
    }

    /**
     * Example: a null or empty name on a phone gives oda_push_message_no_carrier_name. Name "X" on
     * a tablet gives oda_push_message_tablet formatted with "X".
     */
    private fun getOperatorMessage(context: Context, operatorName: String?): String {
        return if (TextUtils.isEmpty(operatorName)) {
            context.getString(if (PackageUtil.isTablet(context)) StringRes.oda_push_message_no_carrier_name_tablet else StringRes.oda_push_message_no_carrier_name)

        } else if (PackageUtil.isTablet(context)) {
            context.getString(StringRes.oda_push_message_tablet, operatorName)
        } else {
            context.getString(StringRes.oda_push_message, operatorName)
        }
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.i(TAG, "onReceive, action: {${intent.action}")

            when (intent.action) {
                // The isFinishing check avoids a second finish when a button press has already
                // ended the activity.
                ACTION_CLOSE_PUSH_DIALOG -> if (!isFinishing) {
                    LogUtils.i(TAG, "finish")
                    finish()
                }
            }
        }
    }

    private fun registerCloseReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(ACTION_CLOSE_PUSH_DIALOG)
        }
        // Not exported, so apps outside this one cannot send the close action to it.
        registerReceiver(closeReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
    }

    private fun unregisterCloseReceiver() {
        try {
            // This throws if the receiver was never registered, as when onCreate returned early.
            unregisterReceiver(closeReceiver)
        } catch (iae: IllegalArgumentException) {
            LogUtils.e(TAG, "unregisterBroadcastReceiver IllegalArgumentException $iae")
        }
    }

    private fun removeInstance() {
        LogUtils.i(TAG, "removeInstance")
        dismissDialog()
    }

    companion object {
        /**
         * These are the extra keys under which the launching intent carries the activation code
         * and the operator name.
         */
        const val KEY_ACTIVATION_CODE = "push_activation_code"
        const val KEY_OPERATOR_NAME = "push_operator_name"

        private const val TAG = "NU.OdaPushActivity"
        private const val ACTION_CLOSE_PUSH_DIALOG = "com.samsung.android.app.telephonyui.action.CLOSE_PUSH_DIALOG"
    }
}
