/*
 * Returns the second-PSIM added title resource; psim2name is never used.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val Psim2AddedTitle = { context: Context, psim2name: String ->
    context.getString(StringRes.psim2_added_dialog_title)
}
