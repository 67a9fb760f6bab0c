/*
 * Strategy each RoamingFailWarning delegates to: what execute does, and whether a dialog shows and
 * what it says.
 */
package roaming.warning

import android.content.Context

interface RoamingFailBehavior {
    fun execute(context: Context)
    fun shouldShow(context: Context): Boolean
    fun getTitle(context: Context): CharSequence?
    fun getMessage(context: Context): CharSequence?
}
