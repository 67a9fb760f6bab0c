/*
 * Returns the fixed second-PSIM added title; the name argument is ignored.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val Psim2AddedDialogTitle: (Context, String) -> String = { ctx, _ ->
    ctx.getString(StringRes.psim2_added_dialog_title)
}
