/*
 * Shows at most one dialog per creator class for a context and tracks them so all can be dismissed
 * together. Each show call maps the class to a fresh creator, passes it new ButtonActions and
 * stores the returned dialog under that class. Callers attach callbacks to the returned actions
 * afterwards. If that class's dialog is still showing, or the base activity is gone, no dialog is
 * created, yet the caller still gets actions that nothing will invoke.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import app.log.LogUtils
import kotlin.reflect.KClass

class EsimDialogManager(private val context: Context?) {
    private val TAG = "NU.EsimAddMobilePlanPreferenceDialogHolder"
    private val dialogs = HashMap<KClass<out DialogCreator>, AlertDialog?>()

    fun dismissAll() {
        LogUtils.logInfo(TAG, "clear, $dialogs")
        for ((_, dialog) in dialogs) {
            dialog?.dismiss()
        }
        dialogs.clear()
    }

    val isActivityAlive: Boolean
        get() = (context as? ContextWrapper)?.baseContext.let {
            it is AppCompatActivity
                    && !it.isFinishing
                    && !it.isDestroyed
        }

    fun showWifiChooser(): ButtonActions {
        LogUtils.logInfo(TAG, "showChooseWifiDialog")
        return showDialog(ConfirmSwitchDialog::class)
    }

    /**
     * @param dialog      creator class of the dialog to show
     * @return actions for the dialog's buttons
     */
    fun showDialog(dialog: KClass<out DialogCreator>): ButtonActions {
        val actions = ButtonActions()
        when {
            isActivityAlive && dialogs[dialog]?.isShowing != true -> dialogs[dialog] = createDialog(dialog).createDialog(context, actions)
            else                                                  -> LogUtils.logInfo(TAG, "showDialog is failure, $dialog")
        }
        return actions
    }

    private fun createDialog(dialog: KClass<out DialogCreator>): DialogCreator {
        return when (dialog) {
            EsimMaxDialog::class -> EsimMaxDialog()
            EsimSwitchDialog::class -> EsimSwitchDialog()
            NoNetworkDialog::class -> NoNetworkDialog()
            ConfirmSwitchDialog::class -> ConfirmSwitchDialog()
            else                     -> OkDialog()
        }
    }

    fun showDisconnectedDialog(): ButtonActions {
        LogUtils.logInfo(TAG, "showDisconnectedDialog")
        return showDialog(NoNetworkDialog::class)
    }

    fun showEsimMaxDialog(): ButtonActions {
        LogUtils.logInfo(TAG, "showEsimMaxDialog")
        return showDialog(EsimMaxDialog::class)
    }

    fun showEsimSwitchDialog(): ButtonActions {
        LogUtils.logInfo(TAG, "showEsimSwitchDialog")
        return showDialog(EsimSwitchDialog::class)
    }
}
