/*
 * Holds a SIM's enabled state, newly-added flag and physical slot. It can be built from another
 * instance or from a plain Boolean. Equality and hash cover all three fields.
 */
package telephony.slot

import kotlin.jvm.JvmStatic

class SimEnableValue(
    val isEnabled: Boolean,
    val isNewlyAdded: Boolean,
    val physicalSlotId: Int,
) {

    companion object {
        @JvmStatic
        fun from(newValue: Any): SimEnableValue {
            // Copies another instance. Any other input is cast to Boolean, and a non-Boolean
            // throws ClassCastException. For example, from(true) gives (true, false, -1).
            return if (newValue is SimEnableValue) {
                SimEnableValue(newValue.isEnabled, newValue.isNewlyAdded, newValue.physicalSlotId)
            } else {
                SimEnableValue(newValue as Boolean, false, -1)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimEnableValue) return false

        // Fields are compared in the same order they are combined in hashCode, keeping equal
        // values' hashes equal.
        if (isEnabled != other.isEnabled) return false
        if (isNewlyAdded != other.isNewlyAdded) return false
        return physicalSlotId == other.physicalSlotId
    }

    override fun hashCode(): Int {
        // Worked example: enabled true, newly added false, slot 2 gives 1, then 31, then 31 × 31 +
        // 2 = 963.
        var result = if (isEnabled) 1 else 0
        result = 31 * result + (if (isNewlyAdded) 1 else 0)
        result = 31 * result + physicalSlotId.hashCode()
        return result
    }

    override fun toString(): String {
        return "SimEnableValue(isEnabled=$isEnabled, isNewlyAdded=$isNewlyAdded, " +
            "physicalSlotId=$physicalSlotId)"
    }

}
