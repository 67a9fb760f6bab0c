/*
 * Maps a UICC card and port to a fixed slot layout, where each entry carries its port, physical
 * and switching slot numbers.
 */
package app.sim2

import android.telephony.UiccCardInfo
import android.telephony.UiccPortInfo

enum class PortSlotType(
    val portSlot: Int,
    val physicalSlot: Int,
    val physicalSlotForSwitching: Int
) {
    NONE(-1, -1, -1),
    PS1(0, 0, 0),
    PS2(0, 1, 1),
    EP1(0, 1, 2),
    EP2(1, 1, 2);

    companion object {
        @JvmStatic
        fun fromCardInfo(cardInfo: UiccCardInfo, portInfo: UiccPortInfo): PortSlotType {
            // eUICC cards are told apart by port index alone, so port 1 gives EP2; other cards go
            // by physical slot, and any other index gives NONE.
            return if (cardInfo.isEuicc) {
                when (portInfo.portIndex) {
                    0 -> EP1
                    1 -> EP2
                    else -> NONE
                }
            } else {
                when (cardInfo.physicalSlotIndex) {
                    0 -> PS1
                    1 -> PS2
                    else -> NONE
                }
            }
        }
    }
}
