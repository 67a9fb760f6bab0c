// Stand-in for the vendor framework's sem* members of android.app.Activity that the stock class
// lacks: whether the activity is resumed is read from the AndroidX lifecycle of the activity.
// Kotlin callers import these; Java calls SemActivity.x(activity).
@file:JvmName("SemActivity")

package sem

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle

fun ComponentActivity.semIsResumed(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
