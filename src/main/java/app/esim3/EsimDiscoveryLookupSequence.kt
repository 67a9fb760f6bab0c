/*
 * Runs the discovery-server lookup step of adding an eSIM as one suspending call. execute
 * refreshes the EID-search flag, then uses feature, country and preference checks to pick one of
 * three paths: ask the LPA service to search for the EID, open the QR-only scanner, or skip. The
 * continuation resumes normally when the lookup succeeds or the step is skipped. A failed lookup
 * and the QR path cancel it with SequenceCancelException, so the caller's coroutine ends in
 * cancellation instead of going on.
 */
package app.esim3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.carrier2.EsimUtilFeature
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.esim.action.EsimAction
import app.esim.option.EsimAddIntentBuilder
import app.log.LogUtils
import app.oda.event2.OdaUtils
import app.sim.SimPreferenceUtils
import app.sim2.EsimAddProgressState
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler
import com.samsung.euicc.lib.message.data.SlpaError
import esim.dialog.EsimDialogManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class EsimDiscoveryLookupSequence(
    val context: Context,
) : LookupSequence {

    companion object {
        private const val TAG = "NU.EsimAddEnterSequence"
    }

    /**
     * Suspends until one of the paths below resumes or cancels the continuation.
     */
    suspend override fun execute(dialogHolder: EsimDialogManager) =
        suspendCancellableCoroutine<Unit> { continuation ->
            LogUtils.logInfo(TAG, "DiscoveryServerLookUpSequence, execute")

            // This must run before the when, because both branch conditions read the EID-search
            // flag set here.
            EsimUtilFeature.setIsEidSearchSupported(
                EsimUtilFeature.isSupportDsLookUp(context)
            )

            // The first two conditions never both hold. A lookup without EID search needs ODA
            // support, while the QR path needs ODA to be unsupported.
            when {
                isNeedToDiscoveryServerLookUp -> runDiscoveryLookup(continuation, dialogHolder)
                isNeedToShowQrScannerAfterCancel -> showQrScannerAfterCancel(continuation)
                else -> {
                    LogUtils.logInfo(TAG, "DiscoveryServerLookUpSequence, execute : skip")
                    // Only the skip path writes this preference; the other paths leave it
                    // unchanged.
                    SimPreferenceUtils.putBooleanPreference(
                        context,
                        "simple_progress_for_add_esim",
                        false
                    )
                    continuation.resume(Unit)
                }
            }
        }

    private fun runDiscoveryLookup(
        continuation: CancellableContinuation<Unit>,
        dialogHolder: EsimDialogManager,
    ) {
        LogUtils.logInfo(TAG, "discoveryServerLookup, start")
        LpaServiceConnectionManager.getInstance(context).switchToEsimWithCallback(
            EsimAction.ESIM_ADD_SEARCH_FOR_EID,
            null,
            object : ResponseHandler.ResponseCallback2 {
                override fun onSuccess() {
                    LogUtils.logInfo(TAG, "discoveryServerLookup, onSuccess")
                    continuation.resume(Unit)
                }

                override fun onFailure(errorCode: SlpaError) {
                    LogUtils.logInfo(TAG, "discoveryServerLookup, onFailure : $errorCode")
                    // The NOT_FOUND state is saved for every failure, before the Wi-Fi dialog
                    // decision.
                    EsimAddProgressState.NOT_FOUND.saveState()

                    if (isRetryableError(errorCode)) {
                        showChooseWifiDialog(dialogHolder)
                    }
                    // Cancels even when the Wi-Fi dialog was shown, so a failed lookup always
                    // stops the sequence.
                    continuation.cancel(SequenceCancelException("onFailure, discoveryServerLookup"))
                }
            }
        )
    }

    /**
     * True only for a temporary network failure while SIM bootstrap is supported and the device is
     * on a bootstrap network.
     */
    private fun isRetryableError(errorCode: SlpaError) =
        TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
                TuiUtilFeature.isBootstrapNetwork() &&
                errorCode == SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE

    /**
     * True when EID search is supported, or, without it, when ODA can redownload through the
     * discovery lookup.
     */
    private val isNeedToDiscoveryServerLookUp: Boolean
        get() = EsimUtilFeature.isEidSearchSupported() || isRedownloadable

    private val isRedownloadable: Boolean
        get() {
            val isRedownloadable = SimPreferenceUtils.isOdaRedownloadableAsDsl(context)
            LogUtils.logInfo(TAG, "isRedownloadable : $isRedownloadable")
            // Logs the stored preference on every read, but counts it only when EID search is off
            // and ODA is supported.
            return !EsimUtilFeature.isEidSearchSupported() && OdaUtils.isOdaSupported() &&
                    isRedownloadable
        }

    private fun showChooseWifiDialog(dialogHolder: EsimDialogManager) {
        dialogHolder.showWifiChooser()
            .setPositiveAction {
                LogUtils.logInfo(TAG, "showChooseWifiDialog, onPositivePressed")
                try {
                    // If no Wi-Fi settings screen exists, the failure is only logged and the
                    // action does nothing more.
                    context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                } catch (e: ActivityNotFoundException) {
                    LogUtils.logError(TAG, "ActivityNotFoundException")
                }
            }
    }

    /**
     * The QR fallback applies only in Canada, and only when neither EID search nor ODA is
     * supported.
     */
    private val isNeedToShowQrScannerAfterCancel: Boolean
        get() = !EsimUtilFeature.isEidSearchSupported() &&
                SalesCodeFeature.CountryCode.CANADA.isCurrentCountry() &&
                !OdaUtils.isOdaSupported()

    private fun showQrScannerAfterCancel(
        continuation: CancellableContinuation<Unit>
    ) {
        LogUtils.logInfo(TAG, "showQrScannerAfterCancel")
        // The continuation is cancelled before the scanner starts, so the calling sequence stops
        // while the scanner activity takes over.
        continuation.cancel(SequenceCancelException("show QR Scanner"))
        EsimAddIntentBuilder(
            EsimAddIntentBuilder.ActivationRequest.SUPPORT_QR_SCANNER_ONLY,
            EsimAddIntentBuilder.StartPoint.SIM_MANAGER
        ).start(context)
    }
}
