/*
 * Builds a three-line message from string resources, joined by newlines.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/**
 * Only the last line takes arguments: primarySimName, then psim2name; the other three names are
 * ignored.
 */
internal val PrimarySimMessage = { context: Context, esim1name: String, esim2name: String, psim1name: String, psim2name: String, primarySimName: String ->
    context.getString(StringRes.summary_header) + "\n" +
        context.getString(StringRes.summary_plain_line) + "\n" +
        context.getString(StringRes.summary_pair_line, primarySimName, psim2name)
}
