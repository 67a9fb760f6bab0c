/*
 * The base type for the popups that PopupFactory creates; show returns true only when a dialog was
 * shown. logTag uses the base class name, so all subclasses log under one tag.
 */
package app.telephony.dataprompt

import android.content.Context
import android.content.DialogInterface

abstract class AllowDataPopup(
    var context: Context,
    var dismissListener: DialogInterface.OnDismissListener
) {
    val logTag = "CU.${AllowDataPopup::class.java.simpleName}"
    abstract fun show(): Boolean
}
