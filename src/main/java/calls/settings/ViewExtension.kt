/*
 * Anchors a dialog to a view on tablets only. A NullPointerException or a missing anchor method is
 * logged, and the dialog stays unanchored.
 */
package calls.settings

import accessibility.DisplayMetricsUtils
import android.app.Dialog
import android.view.View
import app.log.LogUtils
import sem.semSetAnchor

fun Dialog.setAnchor(anchorView: View, type: Int) {
    if (DisplayMetricsUtils.isTablet(context)) {
        try {
            semSetAnchor(anchorView, type)
        } catch (nullPointerEx: NullPointerException) {
            LogUtils.logError("CU.ViewExtension", "setAnchor() : $nullPointerEx")
        } catch (noSuchMethodEx: NoSuchMethodError) {
            LogUtils.logError("CU.ViewExtension", "setAnchor() : $noSuchMethodEx")
        }
    }
}
