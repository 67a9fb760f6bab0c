/*
 * Holds a mutable slotId and subId, each defaulting to -1 when not passed.
 */
package app.simcard2

class SlotSubIdPair(var slotId: Int = -1, var subId: Int = -1)
