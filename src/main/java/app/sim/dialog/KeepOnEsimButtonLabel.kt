package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Keep-on button label for the first eSIM. */
internal val KeepOnEsimButtonLabel = { ctx: Context, e1: String, _: String ->
    ctx.getString(StringRes.keep_on_button, e1)
}
