/*
 * Formats the PSIM dialog title with the second PSIM's name.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val PsimDialogHeader = { context: Context, psim2name: String ->
    context.getString(StringRes.psim_dialog_title, psim2name)
}
