/*
 * Integer-coded SIM action kinds; fromValue maps a code back to its entry, and an unknown code
 * such as 7 gives UNAVAILABLE.
 */
package app.sim2

enum class SimActionType(val value: Int) {
    ENABLE(-1),
    ENABLE_AFTER_TURNING_OFF_SLOT1(0),
    ENABLE_AFTER_TURNING_OFF_SLOT2(1),
    ENABLE_AFTER_TURNING_OFF_BOTH_SLOT(2),
    DISABLE(3),
    UNAVAILABLE(4);

    companion object {
        fun fromValue(value: Int): SimActionType {
            return entries.firstOrNull { it.value == value } ?: UNAVAILABLE
        }
    }
}
