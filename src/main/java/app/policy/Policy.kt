/*
 * An allow/block check whose defaults allow everything and derive isBlocked as the negation of
 * isAllowed.
 */
package app.policy

interface Policy {
    fun isAllowed(): Boolean = true
    fun isBlocked(): Boolean = !isAllowed()
}
