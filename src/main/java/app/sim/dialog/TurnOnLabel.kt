package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Turn-on button label. */
internal val TurnOnLabel = { ctx: Context, _: String, _: String ->
    ctx.getString(StringRes.dlg_turn_on)
}
