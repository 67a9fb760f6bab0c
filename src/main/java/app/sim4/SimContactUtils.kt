/*
 * Counts the contacts stored on a SIM through the icc adn provider and opens the contacts app's
 * move-contacts screen for a given SIM slot.
 */
package app.sim4

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.context.AppContext
import app.log.LogUtils
import app.util2.PackageUtil

object SimContactUtils {
    private const val logHeader = "NU.SimContactUtils"
    @JvmStatic
    fun getSimContactCount(subId: Int): Int {
        var count = 0
        val uri = Uri.parse("content://icc/adn/subId/")
        val projection = arrayOf("number")
        val SIM_URI = Uri.withAppendedPath(uri, subId.toString())
        try {
            val cursor = AppContext.getContext().contentResolver.query(SIM_URI, projection, null, null, null)
            cursor.use {
                count = it?.count ?: 0
            }
        } catch (e: Exception) {
            LogUtils.logError(logHeader, "Exception e = " + e)
        }
        LogUtils.logInfo(logHeader, "Sim Contact Count = " + count)
        return count
    }
    /**
     * Does nothing if the contacts app is not enabled. The explicit component asks to move
     * SIM-only contacts for the slot, and a failed launch is logged, not rethrown.
     */
    @JvmStatic
    fun startContactAppToMove(context: Context, logicalSlotId: Int) {
        LogUtils.logInfo(logHeader, "startContactAppToMove logicalSlotId = " + logicalSlotId)
        if (!PackageUtil.checkContactsAppEnabled(AppContext.getContext())) {
            return
        }
        val intent = Intent()
        intent.setClassName("com.samsung.android.app.contacts","com.samsung.android.contacts.managecontacts.movecontacts.MoveContactsActivity")
        intent.putExtra("moveSimOnlyContacts", true)
        intent.putExtra("selectedSimSlot", logicalSlotId)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.logError(logHeader, "Exception e = " + e)
        }
    }
}
