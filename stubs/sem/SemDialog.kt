// Stand-in for the vendor framework's semSetAnchor on dialogs (it shows a dialog next to the view
// that opened it). A stock dialog shows centred and has nothing to anchor, so this does nothing.
// Java calls SemDialog.semSetAnchor(dialog, view), or (dialog, x, y) for a point on the screen.
@file:JvmName("SemDialog")

package sem

import android.content.DialogInterface
import android.view.View

fun DialogInterface.semSetAnchor(anchor: View?) {
}

fun DialogInterface.semSetAnchor(anchor: View?, type: Int) {
}

fun DialogInterface.semSetAnchor(x: Int, y: Int) {
}
