// Stand-in for the vendor's sem* members of android.content.res.Configuration (the pop-over window
// mode of the vendor's multi-window): a stock device never shows an app as a pop-over.
@file:JvmName("SemConfiguration")

package sem

import android.content.res.Configuration

fun Configuration.semIsPopOver(): Boolean = false
