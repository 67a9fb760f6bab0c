/*
 * Shows a six-field PIN dialog and checks the typed digits against a verification code read from
 * BleClientManager, finishing with RESULT_OK and a "result" extra when they match. onCreate
 * registers a finish broadcast receiver, then finishes at once unless
 * D2dTransferState.OLD_INPUT_PIN_CODE is enabled; otherwise showDialog builds the dialog, binds
 * the six EditText fields and loads the expected code. One shared TextWatcher moves focus forward
 * as each field fills and compares the whole code once the sixth field fills, while the key
 * listener steps back on delete. Pausing hides the keyboard and can drop the dialog; resuming
 * rebuilds it if it is not showing. Cancelling the dialog, a matching code or the finish broadcast
 * ends the activity.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.context.AppContext
import app.log.LogUtils
import app.sim2.D2dTransferState
import app.simcard.LayoutIds
import app.simcard.ViewIds
import util.ScreenAwakeHelper
import app.carrier2.TuiUtilFeature
import accessibility.DisplayMetricsUtils
import accessibility.ImeUtils
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleClientManager

class OdaD2dVerificationCodeActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "ODA.OdaD2dVerificationCodeActivity"

        private const val ACTION_FINISH_PIN_VERIFICATON_ACTIVITY =
            "com.samsung.android.app.telephonyui.action.ACTION_FINISH_PIN_VERIFICATON_ACTIVITY"
        /**
         * Length at which a field counts as filled: afterTextChanged moves focus only when a field
         * holds exactly this many characters.
         */
        private const val DIGIT_COUNT = 1
    }

    /**
     * Registered in onResume and unregistered in both onPause and removeInstance, so it is active
     * only while the activity is in the foreground.
     */
    private val presenter = ScreenAwakeHelper()

    /**
     * Current dialog, or null before showDialog and after clearDialog; onResume rebuilds the
     * dialog whenever this is null or not showing.
     */
    private var dialog: AlertDialog? = null
    /**
     * The six fields are reassigned on every showDialog; their order sets both the focus order and
     * the order in which digits form the code.
     */
    private var pinDigit1: EditText? = null
    private var pinDigit2: EditText? = null
    private var pinDigit3: EditText? = null
    private var pinDigit4: EditText? = null
    private var pinDigit5: EditText? = null
    private var pinDigit6: EditText? = null
    private var messageView: TextView? = null

    private var inputMethodManager: InputMethodManager? = null
    /**
     * Set true in onPause and not cleared by any method here; setResultValue reads it to decide
     * whether to start this activity again.
     */
    private var wasPaused: Boolean = false

    private var verificationCode: String = ""
    /**
     * Bound to the main looper, so every delayed action posted below runs on the UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        setFinishOnTouchOutside(false)
        return super.onCreateView(name, context, attrs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.logInfo(TAG, "onCreate")
        // Registered before the early-finish check so onDestroy, which always unregisters, finds
        // the receiver even when the activity finishes at once.
        registerFinishReceiver()
        if (!D2dTransferState.OLD_INPUT_PIN_CODE.isEnabled()) {
            LogUtils.logInfo(TAG, "finish not OLD_INPUT_PIN_CODE)")
            finish()
            return
        }
        // Set only on the path that shows the dialog; showKeyboard tolerates it being null.
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        showDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logInfo(TAG, "onDestroy")
        unregisterFinishReceiver()
        removeInstance()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.logInfo(TAG, "onPause")
        wasPaused = true
        presenter.unregister()
        pinDigit1?.run {
            ImeUtils.hideKeyboard(this, 0)
        }
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // With the screen off or a call active, the dialog is dismissed and nulled, so the next
        // onResume builds a fresh one with empty fields.
        if (!(powerManager.isInteractive) || TuiUtilFeature.isCallActive(this)) {
            clearDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfo(TAG, "onResume")
        presenter.register(AppContext.get(), "OdaD2dVerificationCodeActivity")
        // After onCreate the dialog is already showing, so the first resume does not build a
        // second one.
        if (dialog?.isShowing != true) {
            showDialog()
        }
        // Posted so focus and the soft keyboard are requested after the dialog is on screen; each
        // resume posts another request.
        handler.postDelayed({ showKeyboard() }, 500L)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val alertDialog = dialog
        // Dismissing and showing the same instance reuses its view, so digits already typed stay
        // in their fields.
        if (alertDialog != null && alertDialog.isShowing) {
            alertDialog.dismiss()
            alertDialog.show()
        }
    }

    /**
     * Each call creates a new dialog and stores it in dialog without dismissing an earlier one;
     * callers invoke it only when none is showing.
     */
    fun showDialog() {
        val builder = AlertDialog.Builder(this)
        val alertDialog: AlertDialog = builder.create()
        dialog = alertDialog
        val dialogView: View? = alertDialog.layoutInflater?.inflate(LayoutIds.verificationCodeDialog, null)
        DisplayMetricsUtils.limitTextScale(this, dialogView?.findViewById(ViewIds.headerText))
        DisplayMetricsUtils.limitTextScale(this, dialogView?.findViewById(ViewIds.messageText))
        alertDialog.setView(dialogView)
        alertDialog.setOnCancelListener {
            onDialogCancel(it)
        }
        val window = alertDialog.window
        // The window type is set before show so the dialog appears with that type from the start.
        window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG)
        alertDialog.show()
        alertDialog.setOnKeyListener(
            DialogInterface.OnKeyListener {
            dialog: DialogInterface?, i: Int, keyEvent: KeyEvent? ->
            onDialogKey(dialog, i, keyEvent)
        })
        pinDigit1 = dialogView?.findViewById(ViewIds.digit1)
        pinDigit2 = dialogView?.findViewById(ViewIds.digit2)
        pinDigit3 = dialogView?.findViewById(ViewIds.digit3)
        pinDigit4 = dialogView?.findViewById(ViewIds.digit4)
        pinDigit5 = dialogView?.findViewById(ViewIds.digit5)
        pinDigit6 = dialogView?.findViewById(ViewIds.digit6)
        // One watcher serves all six fields; it tells them apart by comparing the changed Editable
        // with each field's editableText.
        pinDigit1?.addTextChangedListener(textWatcher)
        pinDigit2?.addTextChangedListener(textWatcher)
        pinDigit3?.addTextChangedListener(textWatcher)
        pinDigit4?.addTextChangedListener(textWatcher)
        pinDigit5?.addTextChangedListener(textWatcher)
        pinDigit6?.addTextChangedListener(textWatcher)
        messageView = dialogView?.findViewById(ViewIds.messageText)
        // The expected code is reloaded whenever the dialog is rebuilt.
        verificationCode = loadVerificationCode()
    }

    private fun onDialogKey(dialog: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Only ACTION_DOWN is handled. The listener always returns false, so the key still
        // reaches the focused field's own handling.
        if (keyEvent == null || keyEvent.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            LogUtils.logInfo(TAG, "setOnKeyListener keyCode = $keyCode")
            val textViews =
                listOf(pinDigit1, pinDigit2, pinDigit3, pinDigit4, pinDigit5, pinDigit6)
            // Example: focus on an empty third field and DEL clears the second field and focuses
            // it; with a digit in the third field, only that digit is cleared. An empty first
            // field has no predecessor, so nothing changes.
            for (index in textViews.indices) {
                val textView = textViews[index]
                if (textView != null && textView.hasFocus()) {
                    if (textView.text?.length == 1) {
                        textView.text?.clear()
                    } else if (index > 0) {
                        // Empty field: clear the previous digit and move back to it
                        textViews[index - 1]?.text?.clear()
                        textViews[index - 1]?.requestFocus()
                    }
                    return false
                }
            }
            return false
        }
        return false
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        LogUtils.logInfo(TAG, "setOnCancelListener")
        // A cancel always reports RESULT_CANCELED before finishing.
        setResultValue(false)
        if (!isFinishing()) {
            finish()
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            // Typing one digit into field 3 moves focus to field 4; clearing a field gives length
            // 0 and leaves focus where it is.
            if (editable.length == DIGIT_COUNT) {
                if (editable == pinDigit1?.editableText) {
                    pinDigit2?.requestFocus()
                    return
                }
                if (editable == pinDigit2?.editableText) {
                    pinDigit3?.requestFocus()
                    return
                }
                if (editable == pinDigit3?.editableText) {
                    pinDigit4?.requestFocus()
                    return
                }
                if (editable == pinDigit4?.editableText) {
                    pinDigit5?.requestFocus()
                    return
                }
                if (editable == pinDigit5?.editableText) {
                    pinDigit6?.requestFocus()
                    return
                }
                if (editable == pinDigit6?.editableText) {
                    checkCode()
                }
            }
        }

        private fun onSameVerificationCode() {
            LogUtils.logInfo(TAG, "Same VerificationCode")
            setResultValue(true)
            if (!isFinishing()) {
                finish()
            }
        }

        private fun checkCode() {
            // Fields holding 4, 8, 1, 0, 2, 7 give "481027", which is compared with
            // verificationCode by plain string equality.
            val stringBuilder = StringBuilder()
                .append(pinDigit1?.text).append(pinDigit2?.text)
                .append(pinDigit3?.text).append(pinDigit4?.text)
                .append(pinDigit5?.text).append(pinDigit6?.text).toString()
            if (verificationCode == stringBuilder) {
                // On a match, the result is set and the activity finishes after 500 ms.
                handler.postDelayed({ onSameVerificationCode() }, 500L)
                return
            }
            LogUtils.logInfo(
                TAG, "different editText= " + LogUtils.obfuscateDigits(stringBuilder) + ", mVerificationCode = " + LogUtils.obfuscateDigits(verificationCode))
            // On a mismatch, all fields are cleared after 300 ms and focus returns to the first
            // field.
            handler.postDelayed({ clearAllPinDigits() }, 300L)
        }

        private fun clearAllPinDigits() {
            pinDigit1?.text?.clear()
            pinDigit2?.text?.clear()
            pinDigit3?.text?.clear()
            pinDigit4?.text?.clear()
            pinDigit5?.text?.clear()
            pinDigit6?.text?.clear()
            pinDigit1?.requestFocus()
            // The message stays visible after the first mismatch; nothing here hides it again.
            messageView?.visibility = View.VISIBLE
        }
    }

    private fun showKeyboard() {
        pinDigit1?.requestFocus()
        inputMethodManager?.showSoftInput(pinDigit1, InputMethodManager.SHOW_IMPLICIT)
    }

    fun loadVerificationCode(): String {
        // Reads the code from the BleClientManager singleton at the moment it is called.
        return BleClientManager.getInstance().verificationCode
    }

    fun registerFinishReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_FINISH_PIN_VERIFICATON_ACTIVITY)
        // Not exported, so only broadcasts from this app's own UID are
        // delivered.
        registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    fun unregisterFinishReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is caught and only logged.
            unregisterReceiver(finishReceiver)
        } catch (e: IllegalArgumentException) {
            LogUtils.logError(TAG, "unregisterBroadcastReceiver IllegalArgumentException $e")
        }
    }

    private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.logInfo(TAG, "onReceive, action: {" + intent.action)
            val action = intent.action
            // The isFinishing check keeps a broadcast that arrives after a match or cancel from
            // calling finish a second time.
            if (action == ACTION_FINISH_PIN_VERIFICATON_ACTIVITY && !isFinishing()) {
                finish()
            }
        }
    }

    private fun setResultValue(sameVerificationCode: Boolean) {
        LogUtils.logInfo(TAG, "setResultValue mWasPaused = $wasPaused bSameVerificationCode = $sameVerificationCode")
        // After any pause, this activity is started again before the result is set.
        if (wasPaused) {
            restartActivity()
        }
        // Success sets RESULT_OK with the boolean extra "result"; any other outcome sets
        // RESULT_CANCELED with no data.
        if (sameVerificationCode) {
            val intent = Intent()
            intent.putExtra("result", true)
            setResult(Activity.RESULT_OK, intent)
            return
        }
        setResult(Activity.RESULT_CANCELED)
    }

    fun restartActivity() {
        // setIntent replaces the activity's intent, so the following lines configure and start
        // that new Intent with CLEAR_TOP, targeting this class in this package.
        setIntent(Intent())
        intent.setClass(AppContext.get(), OdaD2dVerificationCodeActivity::class.java)
        intent.setPackage(AppContext.get().getPackageName())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "ActivityNotFoundException $e")
        }
    }

    /**
     * Called from onDestroy to release the presenter and the dialog.
     */
    fun removeInstance() {
        LogUtils.logInfo(TAG, "removeInstance")
        presenter.unregister()
        clearDialog()
    }

    /**
     * Dismisses only a showing dialog, but always drops the reference, so showDialog builds a new
     * one next time.
     */
    fun clearDialog() {
        LogUtils.logInfo(TAG, "clearDialog")
        val alertDialog = dialog
        if (alertDialog != null && alertDialog.isShowing) {
            alertDialog.dismiss()
        }
        dialog = null
    }
}
