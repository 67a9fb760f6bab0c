/*
 * Draws the divider drawable under each RecyclerView child except the last, inset on both sides by
 * a dimension resource.
 */
package oda.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.simcard.DimenIds
import kotlin.math.roundToInt

class BottomDividerDecoration(private val context: Context?, orientation: Int) : DividerItemDecoration(context, orientation) {
    private val bounds = Rect()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || drawable == null) {
            return
        }
        // save and restore keep the clip set below from affecting later drawing on the same
        // canvas.
        canvas.save()
        // Without a context the inset is 0. With width 1000, 16 px side padding and a 24 px inset,
        // clipped dividers span from 40 to 960.
        val margin = context?.resources?.getDimensionPixelSize(DimenIds.dividerInset) ?: 0
        val left: Int
        val right: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft + margin
            right = (parent.width - parent.paddingRight) - margin
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = margin
            right = parent.width - margin
        }
        // No divider is drawn below the last child
        val childCount = parent.childCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps the divider with a child that is being moved by an
            // animation. The divider fills the last intrinsicHeight pixels inside the child's
            // decorated bounds.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = bottom - (drawable?.intrinsicHeight ?: 0)
            drawable!!.setBounds(left, top, right, bottom)
            drawable!!.draw(canvas)
        }
        canvas.restore()
    }
}
