/*
 * Holds one eSIM push event; equals and hashCode cover all five fields, but toString leaves out
 * rspServerAddress and eventId.
 */
package app.esim

class EsimPushInfo(
    val rspServerAddress: String,
    val eventId: String,
    val operatorName: String?,
    var hash: String,
    var clickedNotNow: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is EsimPushInfo) {
            return false
        }

        if (rspServerAddress != other.rspServerAddress) {
            return false
        }
        if (eventId != other.eventId) {
            return false
        }
        if (operatorName != other.operatorName) {
            return false
        }

        if (hash != other.hash) {
            return false
        }

        return clickedNotNow == other.clickedNotNow
    }

    /**
     * Folds the fields in by multiplying by 31, with a null operatorName counted as 0 and the flag
     * as 1 or 0; hash and clickedNotNow are var, so changing them alters the code of an instance
     * already held in a hash set or map.
     */
    override fun hashCode(): Int {
        var result = rspServerAddress.hashCode()
        result = result * 31 + eventId.hashCode()
        result = result * 31 + (operatorName?.hashCode() ?: 0)
        result = result * 31 + hash.hashCode()
        result = result * 31 + if (clickedNotNow) 1 else 0
        return result
    }

    override fun toString(): String {
        return "[EsimPushInfo](hash=$hash, operatorName=$operatorName, clickedNotNow=$clickedNotNow)"
    }
}
