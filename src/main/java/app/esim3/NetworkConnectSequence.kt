/*
 * Checks connectivity before the eSIM lookup continues and picks one of three outcomes inside a
 * single suspended continuation. When the network is usable the step resumes. When bootstrap setup
 * applies, it waits for BootstrapManager's callback. Otherwise it cancels with
 * SequenceCancelException and shows a warning. Both cancel paths end the executor's sequence, so
 * later steps do not run.
 */
package app.esim3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.carrier2.EsimUtilFeature
import app.carrier2.TuiFunctionFeature
import app.log.LogUtils
import app.sim.transfer2.ProfileDbManager
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager
import esim.dialog.EsimDialogManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class NetworkConnectSequence(private val context: Context) : LookupSequence {

    override suspend fun execute(dialogHolder: EsimDialogManager) {
        LogUtils.logInfo("NU.EsimAddEnterSequence","NetworkConnectSequence, execute")
        // The connectivity check comes first, so bootstrap is tried only when the network is
        // reported disconnected.
        suspendCancellableCoroutine { continuation ->
            if (isDisconnected()) {
                LogUtils.logInfo("NU.EsimAddEnterSequence","NetworkConnectSequence, execute : skip")
                continuation.resume(Unit)
            } else if (isWifiSetupNeeded()) {
                enableBootstrap(continuation, dialogHolder)
            } else {
                cancelOnDisconnect(continuation, dialogHolder)
            }
        }
    }

    private fun enableBootstrap(continuation: CancellableContinuation<Unit>, dialogHolder: EsimDialogManager) {
        LogUtils.logInfo("NU.EsimAddEnterSequence","NetworkConnectSequence, enableBootstrap")

        BootstrapManager
            .getInstance()
            .enableBootstrap(context, object : BootstrapManager.BootstrapCallback {
            // The sequence stops here, but the Wi-Fi chooser is shown first and offers a way into
            // Wi-Fi settings.
            override fun onFailure() {
                LogUtils.logInfo("NU.EsimAddEnterSequence","NetworkConnectSequence, onFailure")
                showChooseWifiDialog(dialogHolder)
                continuation.cancel(SequenceCancelException("onFailure, enableBootStrap"))
            }

            override fun onSuccess() {
                LogUtils.logInfo("NU.EsimAddEnterSequence","NetworkConnectSequence, onSuccess")
                continuation.resume(Unit)
            }
        })
    }

    /**
     * Bootstrap applies only when the feature supports it and the profile database holds no
     * profiles, that is, profileCount below 1.
     */
    private fun isWifiSetupNeeded(): Boolean {
        return TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
                ProfileDbManager.getInstance().profileCount < 1
    }

    /**
     * Negates the utility's result, so it returns true when the network is not reported as
     * disconnected for adding an eSIM; that is the case that lets the step pass.
     */
    private fun isDisconnected(): Boolean {
        return !EsimUtilFeature.isNetworkDisconnectedToAddEsim(context)
    }

    private fun showChooseWifiDialog(dialogHolder: EsimDialogManager) {
        dialogHolder
            .showWifiChooser()
            .setPositiveAction {
                LogUtils.logInfo("NU.EsimAddEnterSequence","showChooseWifiNetworkDialog, onPositivePressed")
                // A missing Wi-Fi settings activity is only logged.
                try {
                    context.startActivity(Intent("android.settings.WIFI_SETTINGS"))
                } catch (e: ActivityNotFoundException) {
                    LogUtils.logError("NU.EsimAddEnterSequence","ActivityNotFoundException")
                }
            }
    }

    private fun cancelOnDisconnect(continuation: CancellableContinuation<Unit>, dialogHolder: EsimDialogManager) {
        // The continuation is cancelled before the dialog appears, so the sequence ends whichever
        // button is pressed; both buttons only log.
        continuation.cancel(SequenceCancelException("Network Disconnected"))
        dialogHolder
            .showDisconnectedDialog()
            .setPositiveAction {
                LogUtils.logInfo("NU.EsimAddEnterSequence","showDisconnectedWarningDialog, onPositivePressed")
            }
            .setNegativeAction {
                LogUtils.logInfo("NU.EsimAddEnterSequence","showDisconnectedWarningDialog, onNegativePressed")
            }
    }
}
