/*
 * Formats the PSIM dialog title resource with its string argument.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val PsimDialogTitle: (Context, String) -> String = { ctx, p2 ->
    ctx.getString(StringRes.psim_dialog_title, p2)
}
