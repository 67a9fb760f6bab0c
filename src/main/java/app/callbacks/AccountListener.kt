/*
 * Callback told whether the current account is a child account.
 */
package app.callbacks

interface AccountListener {
    fun onChildAccountChanged(isChildAccount : Boolean)
}
