/*
 * Counts the messages stored on a SIM through the sms provider and opens the messaging app's SIM
 * message screen for a given slot.
 */
package app.sim4

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.context.AppContext
import app.log.LogUtils
import app.util2.PackageUtil

object SimMessageUtils {
    private const val logHeader = "NU.SimMessageUtils"
    @JvmStatic
    fun getSimMessageCount(subId: Int): Int {
        var count = 0
        val uri = Uri.parse("content://sms/icc_subId")
        val SIM_URI = Uri.withAppendedPath(uri, subId.toString())
        try {
            val cursor = AppContext.getContext().contentResolver.query(SIM_URI, null, null, null, null)
            cursor.use {
                count = it?.count ?: 0
            }
        } catch (e: Exception) {
            LogUtils.logError(logHeader, "Exception e = " + e)
        }
        LogUtils.logInfo(logHeader, "Sim Message Count = " + count)
        return count
    }
    /**
     * Returns early when the message picker check fails. Otherwise it starts the explicit
     * component with ACTION_VIEW and the slot extra, and any launch failure is only logged.
     */
    @JvmStatic
    fun startMessageAppToMove(context: Context, logicalSlotId: Int) {
        LogUtils.logInfo(logHeader, "startMessageAppToMove logicalSlotId = " + logicalSlotId)
        if (!PackageUtil.canUseSamsungMessagePicker(AppContext.getContext())) {
            return
        }
        val intent = Intent()
        intent.setClassName("com.samsung.android.messaging","com.samsung.android.messaging.ui.view.setting.simmessage.ManageSimMessagesActivity")
        intent.setAction(Intent.ACTION_VIEW)
        intent.putExtra("sim_slot", logicalSlotId)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logError(logHeader, "Exception e = " + e)
        }
    }
}
