/*
 * Holds a slot, ICC ID and type, compared field by field so equal content counts as one entry in
 * sets and maps. toString masks the ICC ID before it reaches logs.
 */
package app.sim4

import app.log.LogUtils

class UpdatedProfileInfo(val slotId: Int, val iccId: String?, val type: String?) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UpdatedProfileInfo) {
            return false
        }
        if (this.slotId != other.slotId) {
            return false
        }
        if (this.iccId != other.iccId) {
            return false
        }
        return this.type == other.type
    }

    public override fun hashCode(): Int {
        // Uses the same fields as equals, with null as 0; for slotId 1 and both strings null:
        // (1*31+0)*31+0 = 961.
        return (((this.slotId.hashCode() * 31) + (this.iccId?.hashCode() ?: 0)) * 31) + (this.type?.hashCode() ?: 0)
    }

    public override fun toString(): String {
        return "[UpdatedProfileInfo](slotId=" + this.slotId + ", iccId=" + LogUtils.maskSensitive(this.iccId) + ", type=" + this.type + ")"
    }
}
