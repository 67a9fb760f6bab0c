package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Single-line message naming both eSIMs. */
internal val EsimPairMessage: (Context, String, String, String, String) -> String =
    { context, e1, e2, _, _ ->
        context.getString(StringRes.esim_pair_message, e1, e2)
    }
