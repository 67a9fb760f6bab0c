package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Two-line message: the eSIM pair, then the primary SIM with the second PSIM. */
internal val EsimPairAddedMessage: (Context, String, String, String, String, String) -> String =
    { context, e1, e2, _, p2, primarySimName ->
        context.getString(StringRes.esim_pair_line, e1, e2) + "\n" +
            context.getString(StringRes.primary_psim_line, primarySimName, p2)
    }
