/*
 * Reject-warning behavior that turns a network reject cause into message text and posts a status
 * notification for causes RtsRejectUtil flags as notification causes. For those causes, getMessage
 * and getLteMessage both return the short "text(cause)" string. Otherwise they look up a
 * cause-specific string: the LTE path uses the local domain-aware table and the other path uses
 * RtsRejectUtil's table. removeRtsNotification clears both the slot's notification and its stored
 * previously rejected PLMN.
 */
package app.rts2

import android.content.Context
import app.dialogres.StringResIds
import app.log.LogUtils
import app.rts.RtsRejectUtil
import app.rts.RtsWarningNotificationManager
import app.util2.PackageUtil
import nordenia.NetworkUiUtils

class KttRtsBehavior : RtsBehavior {

    companion object {
        @JvmStatic
        fun buildRejectText(context: Context, slotId: Int, rejectCase: Int): CharSequence {
            // Tablets use a separate string, and the cause is appended in parentheses, so cause 7
            // gives the text followed by "(7)". slotId is not used.
            return if (PackageUtil.isTablet(context)) {
                "${context.getString(StringResIds.notificationRejectTextTablet)}($rejectCase)"
            } else {
                "${context.getString(StringResIds.notificationRejectText)}($rejectCase)"
            }
        }

        @JvmStatic
        fun getRtsTitle(context: Context): CharSequence {
            return context.getString(StringResIds.rtsNotificationTitle)
        }

        /**
         * Returns -1 for causes 0 and 15, which getLteMessage turns into a null message. Cause 7
         * picks the NR-specific string only when the domain equals "NR"; unlisted causes fall back
         * to the generic domain string.
         */
        fun getRejectCauseResId(rejectCase: Int, domain: String?): Int {
            return when (rejectCase) {
                0, 15 -> -1
                3 -> StringResIds.domainRejectCause3Message
                19, 22 -> StringResIds.domainRejectCause19Message
                6 -> StringResIds.domainRejectCause6Message
                7 -> if ("NR" == domain) StringResIds.domainRejectCause7NrMessage else StringResIds.domainRejectMessage
                8 -> StringResIds.domainRejectCause8Message
                else -> StringResIds.domainRejectMessage
            }
        }
    }

    override fun getMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        return if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
            getRejectText(context, slotId, rejectCase)
        } else {
            val resId = RtsRejectUtil.getRejectCauseResId(rejectCase)
            if (resId == -1) null else context.resources.getString(resId)
        }
    }

    override fun getTitle(context: Context): CharSequence {
        return getRtsTitle(context)
    }


    override fun getLteMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        return if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
            getRejectText(context, slotId, rejectCase)
        } else {
            val resId = getRejectCauseResId(rejectCase, rejectDomain)
            if (resId == -1) null else context.resources.getString(resId)
        }
    }

    override fun showRejectNotification(
        context: Context,
        rejectCase: Int,
        rejectMessage: CharSequence?,
        slotId: Int,
    ): Boolean {
        var result = false

        if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
            val title = getTitle(context)
            RtsWarningNotificationManager.getInstance().showRtsNotificationForLgtAndKtt(
                context,
                title,
                rejectMessage,
                rejectCase,
                slotId,
            )
        }
        // result is never reassigned, so this returns false in every case, even after a
        // notification was posted, and callers go on to their dialog check.
        return result
    }

    fun getRejectText(context: Context, slotId: Int, rejectCause: Int): CharSequence {
        return buildRejectText(context, slotId, rejectCause)
    }

    override fun removeRtsNotification(context: Context, slotId: Int) {
        if (RtsWarningNotificationManager.getInstance().hasRtsInformation(context, slotId)) {
            LogUtils.logInfo(
                "CU.NetworkWarning: RtsKttBehavior",
                "removeRtsNotification...",
            )
            RtsWarningNotificationManager.getInstance().removeRtsNotification(context, slotId)
            NetworkUiUtils.setPreviousRejectedPlmn(context, null, slotId)
        }
    }
}
