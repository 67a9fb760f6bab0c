package app.sim.dialog

import android.content.Context

/** Always returns empty text. */
internal val NoOpThreeArgFunction = { _: Context, _: String, _: String -> "" }
