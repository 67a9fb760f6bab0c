/*
 * Carries the per-slot facts about one SIM as an immutable value: whether it is embedded, its slot
 * and subscription ids, ICCID, operator info, state, name and icon. Equality and hash use all
 * eight properties, while toString masks the ICCID and reports only whether operator info is
 * present.
 */
package app.oda.event2

import app.log.LogUtils
import com.samsung.oda.lib.message.data.OdaOperatorInfo

class SimInfoData(
    val isEmbedded: Boolean,
    val slotId: Int,
    val iccId: String?,
    val odaOperatorInfo: OdaOperatorInfo?,
    val simState: Boolean,
    val simName: String,
    val simIcon: Int,
    val subId: Int
) {
    override fun toString(): String {
        return "isEmbedded : " + isEmbedded +
                ", slotId : " + slotId +
                ", subId : " + subId +
                ", iccId : " + LogUtils.maskSensitive(iccId) +
                ", has odaOperatorInfo : " + (odaOperatorInfo != null) +
                ", simState : " + simState +
                ", simName : " + simName +
                ", simIcon : " + simIcon
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimInfoData) return false

        if (isEmbedded != other.isEmbedded) return false
        if (slotId != other.slotId) return false
        if (iccId != other.iccId) return false
        if (odaOperatorInfo != other.odaOperatorInfo) return false
        if (simState != other.simState) return false
        if (simName != other.simName) return false
        if (simIcon != other.simIcon) return false
        if (subId != other.subId) return false

        return true
    }

    override fun hashCode(): Int {
        // Booleans enter the hash as 1 or 0, and a null iccId or odaOperatorInfo enters as 0,
        // combined with the 31 multiplier in the same order as equals.
        var result = if (isEmbedded) 1 else 0
        result = 31 * result + slotId
        result = 31 * result + (iccId?.hashCode() ?: 0)
        result = 31 * result + (odaOperatorInfo?.hashCode() ?: 0)
        result = 31 * result + (if (simState) 1 else 0)
        result = 31 * result + simName.hashCode()
        result = 31 * result + simIcon
        result = 31 * result + subId
        return result
    }
}
