/*
 * Builds an AlertDialog whose buttons call into the given ButtonActions.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.Context

interface DialogCreator {
    fun createDialog(context: Context?, button: ButtonActions): AlertDialog
}
