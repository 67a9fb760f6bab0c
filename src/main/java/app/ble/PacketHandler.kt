package app.ble

interface PacketHandler {
    /**
     * The nullable result gives implementations a third outcome beside true and false.
     */
    fun handlePacket(packet: SimTransferPacket): Boolean?
    fun takeResponse(): BleFormatHelperBase?

    /** The BLE advertiser of the new phone's side, which its server callback stops once the old phone connects. */
    val advertiseHelper: Any?
        get() = null
}
