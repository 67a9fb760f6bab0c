/*
 * Listener for confirm and cancel actions and for isSuwTheme theme switches.
 */
package app.simcard2

interface SetupCallback {
    fun onConfirm()

    fun onCancel()

    fun onThemeChanged(isSuwTheme: Boolean)
}
