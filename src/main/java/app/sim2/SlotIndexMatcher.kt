/*
 * Predicate that matches a DeviceInfo whose slotIndex equals the given index.
 */
package app.sim2

class SlotIndexMatcher(
    private val index: Int
) : (DeviceInfo) -> Boolean {
    override fun invoke(slotMappingState: DeviceInfo): Boolean =
        slotMappingState.slotIndex == index
}
