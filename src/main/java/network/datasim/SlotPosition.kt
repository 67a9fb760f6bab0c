/*
 * Converts slot numbers between positions. Ordered slots are returned unchanged; otherwise display
 * swaps 0 and 1, data swaps 1 and 2, and unknown values give -1.
 */
package network.datasim

import app.carrier2.SlotUtils
import app.context.AppContext

fun Int.toDisplayPosition(): Int = when (SlotUtils.isLogicalSlotOrdered(AppContext.getContext())) {
    true -> this
    else -> when (this) {
        0 -> 1
        1 -> 0
        2 -> 2
        else -> -1
    }
}

fun Int.toDataPosition(): Int = when (SlotUtils.isLogicalSlotOrdered(AppContext.getContext())) {
    true -> this
    else -> when (this) {
        0 -> 0
        1 -> 2
        2 -> 1
        3 -> 3
        else -> -1
    }
}

fun Int.toDataPositionFromStore(): Int = this.toDataPosition()
