package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Cancel button label. */
internal val CancelButtonAltLabel = { ctx: Context, _: String, _: String, _: String, _: String ->
    ctx.getString(StringRes.cancel)
}
