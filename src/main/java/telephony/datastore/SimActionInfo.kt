/*
 * Holds one SIM action's slots and ICC ids and derives flags from its action type and embedded
 * flag.
 */
package telephony.datastore

import app.sim2.SimActionType

data class SimActionInfo(
    val type: SimActionType,
    val isEmbedded: Boolean,
    val logicalSlotId: Int,
    @get:JvmName("getPhysicalSlotId") val physicalSlotId: Int,
    val iccId: String,
    val iccIdForPs1: String
) {

    /**
     * Every action type except DISABLE counts as enabled.
     */
    fun isEnabled(): Boolean {
        return type != SimActionType.DISABLE
    }

    /**
     * Exactly one of these four flags is true for any instance.
     */
    val isEmbeddedEnabled: Boolean
        get() = isEmbedded && isEnabled()

    val isEmbeddedDisabled: Boolean
        get() = isEmbedded && !isEnabled()

    val isNonEmbeddedEnabled: Boolean
        get() = !isEmbedded && isEnabled()

    val isNonEmbeddedDisabled: Boolean
        get() = !isEmbedded && !isEnabled()

    fun isSingleSlotPrimary(): Boolean {
        // True only for an enabled, non-embedded action whose logical and physical slots are both
        // 1.
        return !isEmbedded && isEnabled() && logicalSlotId == 1 && physicalSlotId == 1
    }
}
