/*
 * Wraps one URI as a (Context) -> Unit function that, when invoked, reports a change to that URI
 * through the context's ContentResolver.
 */
package com.samsung.android.app.telephonyui.callsettings.provider

import android.content.Context
import android.net.Uri

internal class NotifyUriLambda(private val uri: Uri) : (Context) -> Unit {
    override fun invoke(context: Context) = notifyContext(context)

    private fun notifyContext(context: Context) {
        context.contentResolver.notifyChange(uri, null)
    }
}
