/*
 * Contract for status collectors: each returns string keys mapped to string values for the given
 * Context.
 */
package app.simstatus

import android.content.Context

interface StatusProvider {
    fun collect(context: Context): Map<String, String>
}
