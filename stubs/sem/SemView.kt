// Stand-in for the vendor framework's rounded-corner methods on View (sem* members that the stock
// View lacks): the view clips itself to a rounded outline when corners are asked for (the corner
// colour is what shows behind it). Kotlin callers import these; Java calls SemView.x(view, ...).
@file:JvmName("SemView")

package sem

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** The four corners: top left 1, top right 2, bottom left 4, bottom right 8. */
const val SEM_ROUNDED_CORNERS_ALL = 15

private const val CORNER_RADIUS_DP = 26f

fun View.semSetRoundedCorners(corners: Int) {
    if (corners == 0) {
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = false
        return
    }
    val radius = CORNER_RADIUS_DP * resources.displayMetrics.density
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // A stock outline rounds all four corners or none: extend the rect past the edges
            // whose corners stay square.
            val top = if (corners and 3 == 0) -radius.toInt() else 0
            val bottom = if (corners and 12 == 0) view.height + radius.toInt() else view.height
            outline.setRoundRect(0, top, view.width, bottom, radius)
        }
    }
    clipToOutline = true
}

fun View.semSetRoundedCornerColor(corners: Int, color: Int) {
    semSetRoundedCorners(corners)
}
