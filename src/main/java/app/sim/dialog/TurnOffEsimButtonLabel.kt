package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Turn-off button label for the first eSIM. */
internal val TurnOffEsimButtonLabel = { ctx: Context, e1: String, _: String, _: String, _: String ->
    ctx.getString(StringRes.turn_off_button, e1)
}
