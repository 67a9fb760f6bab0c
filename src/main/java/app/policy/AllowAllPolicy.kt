/*
 * A Policy that always permits: isAllowed returns true and isBlocked returns false.
 */
package app.policy

class AllowAllPolicy : Policy {
    override fun isAllowed(): Boolean = true
    override fun isBlocked(): Boolean = false
}
