/*
 * Null-object behavior: execute does nothing, shouldShow returns false, and title and message are
 * null, so no dialog ever appears.
 */
package roaming.warning

import android.content.Context

class NoopRoamingFailBehavior : RoamingFailBehavior {
    override fun execute(context: Context) {}
    override fun shouldShow(context: Context): Boolean {
        return false
    }

    override fun getTitle(context: Context): CharSequence? {
        return null
    }

    override fun getMessage(context: Context): CharSequence? {
        return null
    }
}
