package app.context

import android.content.Context

/** The application context, as the Kotlin callers name it (`import app.context.getContext`). */
fun getContext(): Context = AppContext.getContext()
