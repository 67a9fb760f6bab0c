/*
 * Optional preferred call, SMS and data slots, where -1 means unset.
 */
package telephony.slot

data class PreferredSlotChangeInfo(
    val preferredCallSlot: Int = -1,
    val preferredSmsSlot: Int = -1,
    val preferredDataSlot: Int = -1,
)
