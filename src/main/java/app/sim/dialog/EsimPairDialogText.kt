/*
 * Fills the eSIM pair description with the two eSIM names, in order.
 */
package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

internal val EsimPairDialogText = { context: Context, esim1name: String, esim2name: String ->
    context.getString(StringRes.esim_pair_description, esim1name, esim2name)
}
