package esim.transfer.control

import app.oda.event2.TransferredSimDisabler
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo

/**
 * Callbacks the transfer flow uses to drive its screen: dialogs, pause and skip state, OMC info,
 * pairing cancel and host lifecycle events.
 */
interface TransferViewCallback {
    fun reset()
    fun setPause(isOnPause: Boolean)
    fun isPlaying(): Boolean
    fun showWaitingText()
    fun closeScreen()
    fun setNeedToSkip(isNeedToSkipPinVerify: Boolean)
    fun getDialogInfo(dialogInfo: String) : D2dOldDialogInfo
    fun dismissDialog()
    fun wrongSelection()
    fun updateView()
    fun showDialog(dialogInfo : D2dOldDialogInfo)
    fun getTransferredSimInfo() : TransferredSimDisabler
    fun cancelPairing()
    fun isThisOmcSupport(): Boolean
    fun setOmcInfo(omcInfo:String)
    fun setTargetOmcInfo(targetOmcInfo:String)
    fun getOmcInfo(): String
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun showErrorDialog()
}
