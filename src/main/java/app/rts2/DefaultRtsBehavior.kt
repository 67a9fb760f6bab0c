/*
 * Fallback RtsBehavior in which only getMessage produces text: it picks a generic reject string
 * resource by cause and formats the cause number into it. The title and the LTE message are always
 * null, no notification is ever shown, and removal does nothing.
 */
package app.rts2

import android.content.Context
import app.dialogres.StringResIds

class DefaultRtsBehavior : RtsBehavior {

    override fun getMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        val resources = context.resources
        // Cause 0 yields no message. Other causes share a few resources: 14 reuses the cause-7
        // string, 22 reuses the cause-16 string, and 5 falls through to the generic one.
        val content = if (rejectCase != 0) {
            val resId = when (rejectCase) {
                7 -> StringResIds.defaultRejectCause7Message
                14 -> StringResIds.defaultRejectCause7Message
                2, 3, 6 -> StringResIds.defaultRejectCause2Message
                16, 17 -> StringResIds.defaultRejectCause16Message
                22 -> StringResIds.defaultRejectCause16Message
                else -> StringResIds.defaultRejectMessage
            }
            resources.getString(resId, rejectCase)
        } else {
            null
        }
        return content
    }

    override fun getTitle(
        context: Context,
    ): CharSequence? {
        return null
    }


    override fun getLteMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        return null
    }

    override fun showRejectNotification(
        context: Context,
        rejectCase: Int,
        rejectMessage: CharSequence?,
        slotId: Int,
    ): Boolean {
        return false
    }

    override fun removeRtsNotification(
        context: Context,
        slotId: Int,
    ) {}
}
