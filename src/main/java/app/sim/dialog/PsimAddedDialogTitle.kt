/*
 * Returns the fixed PSIMs-added title; its string argument is ignored.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val PsimAddedDialogTitle: (Context, String) -> String = { ctx, _ ->
    ctx.getString(StringRes.psims_added_dialog_title)
}
