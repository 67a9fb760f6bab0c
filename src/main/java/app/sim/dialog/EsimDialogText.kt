/*
 * Fills the eSIM description with both eSIM names; the other four arguments go unused.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val EsimDialogText = { context: Context, esim1name: String, esim2name: String, psim1name: String, psim2name: String, primarySimName: String ->
    context.getString(StringRes.esims_description, esim1name, esim2name)
}
