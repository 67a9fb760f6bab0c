/*
 * Predicate that matches a DeviceInfo only when both its port slot type and its physical slot type
 * equal the given pair.
 */
package app.sim2

class SlotPairMatcher(
    private val portSlot: PortSlotType,
    private val physicalSlot: PortSlotType
) : (DeviceInfo) -> Boolean {
    override fun invoke(slotMappingState: DeviceInfo): Boolean =
        slotMappingState.portSlotType == portSlot && slotMappingState.physicalSlotType == physicalSlot
}
