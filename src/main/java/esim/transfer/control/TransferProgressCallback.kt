/*
 * Lets transfer control code send version and OMC info, SIM info, progress and end states (finish,
 * fail, cancel, error) to whoever shows the transfer.
 */
package esim.transfer.control

import app.oda.event2.SimInfoData

interface TransferProgressCallback {
    fun setVersion(version: String)
    fun setTargetVersion(version: String)
    fun finish()
    fun fail()
    fun startTransferring()
    fun resetSimInfo()
    fun setTransferSimInfo(transferSimDataInfo: SimInfoData?)
    fun showTransferredSimInfo(simInfoData: String)
    fun onCancelled()
    fun onError()
    fun dismiss()
    fun updateProgress()
    fun setOmcInfo(omcInfo:String)
}
