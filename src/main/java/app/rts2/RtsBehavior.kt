/*
 * Per-carrier strategy that the warning controllers query for reject message text and title, for
 * whether a posted notification replaces the dialog, and for removing the slot's notification.
 */
package app.rts2

import android.content.Context

interface RtsBehavior {

    fun getMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence?

    fun getTitle(
        context: Context,
    ): CharSequence?

    fun getLteMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence?

    fun showRejectNotification(
        context: Context,
        rejectCase: Int,
        rejectMessage: CharSequence?,
        slotId: Int,
    ): Boolean

    fun removeRtsNotification(
        context: Context,
        slotId: Int,
    )

}
