package app.esim.option

import app.log.LogUtils

/**
 * Two keys are equal when both iccId and portIndex match. hashCode uses the same two fields, so
 * keys work in hash maps and sets.
 */
public class IccPortKey(public val iccId: String, public val portIndex: Int) {
    override public fun equals(other: Any?): Boolean {
        // Return true if the objects are identical.
        // (This is just an optimization, not required for correctness.)
        if (this === other) {
            return true
        }

        // Check whether the other object is of this type.
        if (other !is IccPortKey) {
            return false
        }

        // Cast the other object to the appropriate type.
        val key = other as IccPortKey?

        // Check each significant field.
        return iccId == key!!.iccId && portIndex == key.portIndex
    }

    override public fun hashCode(): Int {
        var result = iccId.hashCode()
        result = 31 * result + portIndex.hashCode()
        return result
    }

    public override fun toString(): String {
        // iccId is masked so the key can be written to logs.
        return "iccId : " + LogUtils.maskSensitive(iccId) + ", portIndex : " + portIndex
    }
}
