package app.ble

interface PacketHandler {
    /**
     * The nullable result gives implementations a third outcome beside true and false.
     */
    fun handlePacket(packet: SimTransferPacket): Boolean?
    fun takeResponse(): BleFormatHelperBase?
}
