package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Three-line summary message built from the first eSIM and the second PSIM names. */
internal val EsimPsimSummaryMessage = { context: Context, esim1name: String, esim2name: String, psim1name: String, psim2name: String, primarySimName: String ->
    context.getString(StringRes.summary_header) + "\n" +
        context.getString(StringRes.summary_esim_line, esim1name) + "\n" +
        context.getString(StringRes.summary_pair_line, esim1name, psim2name)
}
