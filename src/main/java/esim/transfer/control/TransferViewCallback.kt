/*
 * Links transfer control code to its hosting view. It covers state queries such as isTransferring
 * and isOmcSupported, progress and dialog display, storing source and target OMC info, and
 * lifecycle actions such as finishing, cancelling or moving to the top.
 */
package esim.transfer.control

import app.oda.event2.TransferredSimDisabler
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo

interface TransferViewCallback {
    fun resetState()
    fun setPaused(isOnPause: Boolean)
    fun isTransferring(): Boolean
    fun showProgress()
    fun finishStatic()
    fun setSkipPinVerify(isNeedToSkipPinVerify: Boolean)
    fun parseDialogInfo(dialogInfo: String) : D2dOldDialogInfo?
    fun clearDialog()
    fun onRetry()
    fun refreshState()
    fun showOldDialog(dialogInfo : D2dOldDialogInfo?)
    fun getTransferredSimDisabler() : TransferredSimDisabler?
    fun cancelStatic()
    fun isOmcSupported(): Boolean
    fun setOmcInfo(omcInfo:String)
    fun setTargetOmcInfo(targetOmcInfo:String)
    fun getOmcInfo(): String
    fun moveToTop()
    fun finishTransfer()
    fun sendOldResponseSimInfo()
    fun enableAuthRejectReceiver()
    fun hideProgress()
}
