/*
 * Handles the result of a GmsNumberTransfer request. On success it starts a cancellable transfer
 * session with the deep link URL held by EmbeddedSlotManager. Otherwise it only logs under the
 * fragment's tag.
 */
package esim.oda.list

import android.content.Context
import app.log.LogUtils
import app.sim2.D2dTransferState
import app.esim.gmstransfer.GmsNumberTransfer
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager

class QrCodeCallback(val outer: OdaTransferListFragment) : GmsNumberTransfer.TransferCallback {
    override fun onSuccess() {
        LogUtils.i(
            outer.TAG,
            "getQrCodeDeepLinkUrl() onSuccess"
        )
        try {
            // The fragment's context is nullable and is passed on unchanged. Any exception from
            // reading the URL or starting the session is caught and logged.
            val context: Context? = outer.context
            val qrDeepLinkUrl: String =
                EmbeddedSlotManager.getInstance().qrDeepLinkUrl
            GmsNumberTransfer.startCancellableTransferSession(
                context,
                qrDeepLinkUrl
            )
        } catch (e: Exception) {
            LogUtils.e(
                outer.TAG,
                ("Failed to call startCancellableTransferSession() " + e)
            )
        }
    }


    override fun onCanceled() {
        LogUtils.i(
            outer.TAG,
            "getQrCodeDeepLinkUrl() onCanceled"
        )
    }


    override fun onFailure() {
        LogUtils.e(
            outer.TAG,
            "getQrCodeDeepLinkUrl() onFailure"
        )
    }

}

/**
 * The answer comes only from the completion state of NEW_TRANSFER_COMPLETED_MESSAGE, and the
 * argument is never read.
 */
object TransferCompletedPredicate : (D2dTransferState) -> Boolean {
    override fun invoke(inp: D2dTransferState): Boolean {
        return D2dTransferState.NEW_TRANSFER_COMPLETED_MESSAGE.isCompleted
    }
}
