package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Text naming both eSIMs. */
internal val EsimPairSummaryText: (Context, String, String) -> String = { ctx, e1, e2 ->
    ctx.getString(StringRes.esim_pair_description, e1, e2)
}
