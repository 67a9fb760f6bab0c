/*
 * Fills the PSIM pair description with both PSIM names; the eSIM names are ignored.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val PsimPairDialogText = { context: Context, e1name: String, e2name: String, p1name: String, p2name: String ->
    context.getString(StringRes.psim_pair_description, p1name, p2name)
}
