/*
 * The fallback when no region rule matches. It shows no dialog, sends a data connection intent
 * with both flags false, and returns false.
 */
package app.telephony.dataprompt

import android.content.Context
import android.content.DialogInterface
import app.log.LogUtils
import nordenia.NetworkUiUtils

class DefaultPopup(context: Context, dismissListener: DialogInterface.OnDismissListener) :
    AllowDataPopup(context, dismissListener) {

    override fun show(): Boolean {
        LogUtils.logInfo(logTag, "sendDataConnectionIntent should be sent for default case")
        NetworkUiUtils.sendDataConnectionIntent(context, false, false)
        return false
    }

}
