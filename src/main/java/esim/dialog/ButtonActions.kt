/*
 * Holds optional positive and negative callbacks that dialogs invoke on clicks; setters return
 * this for chaining, and running an unset callback does nothing.
 */
package esim.dialog

class ButtonActions {
    private var positiveAction: ButtonCallback? = null
    private var negativeAction: ButtonCallback? = null

    fun setPositiveAction(action: ButtonCallback) = apply { positiveAction = action }
    fun setNegativeAction(action: ButtonCallback) = apply { negativeAction = action }

    fun runNegative() {
        negativeAction?.run { onClick() }
    }

    fun runPositive() {
        positiveAction?.run { onClick() }
    }

    fun interface ButtonCallback {
        fun onClick()
    }
}
