package app.sim.dialog

import android.content.Context

/** Always returns empty text. */
internal val NoOpTextFunction = { _: Context, _: String -> "" }
