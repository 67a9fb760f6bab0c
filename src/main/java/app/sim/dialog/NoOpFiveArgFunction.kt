package app.sim.dialog

import android.content.Context

/** Always returns empty text. */
internal val NoOpFiveArgFunction = { _: Context, _: String, _: String, _: String, _: String -> "" }
