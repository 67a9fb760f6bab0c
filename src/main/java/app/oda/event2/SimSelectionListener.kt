package app.oda.event2

import app.simcard2.TransferSimInfoData

/**
 * Callback for a SIM pick; transferSimInfoData may be null.
 */
interface SimSelectionListener {
    /**
     * @param selectedPosition selected Sim position
     * @param transferSimInfoData sim info data
     */
    fun onSimSelected(selectedPosition: Int, transferSimInfoData: TransferSimInfoData?)
}
