/*
 * Reuses one Toast per helper so each new message replaces the one shown before it, instead of
 * queueing behind it.
 */
package calls.settings

import android.content.Context
import android.widget.Toast

class ToastHelper(private val context: Context) {

    private var toast: Toast? = null

    fun cancelToast() {
        toast?.cancel()
        toast = null
    }

    fun showToast(stringId: Int) {
        showToastById(stringId)
    }

    fun showToastById(stringId: Int, length: Int = Toast.LENGTH_SHORT) {
        var message: String = context.getString(stringId)
        showToastText(message, length)
    }

    /**
     * The duration applies only when the toast is first created; later calls change just the text.
     * Cancelling before show restarts the display with the new message.
     */
    fun showToastText(message: String, length: Int = Toast.LENGTH_SHORT) {
        if (toast == null) {
            toast = Toast.makeText(context, message, length)
        } else {
            toast?.setText(message)
        }

        toast?.cancel()
        toast?.show()
    }
}
