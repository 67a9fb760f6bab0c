/*
 * A one-shot global layout listener that sizes a FixedHeightRecyclerView. It starts from the
 * screen height without the status bar and subtracts the action bar, the view above the list and
 * the keyboard height. In landscape it adds back the difference between the upper view and the
 * add-number view. It raises the result to at least the minimum list height, then asks the adapter
 * to rebind.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget

import android.content.res.Configuration
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.ActionBar
import res.ResourceIds
import accessibility.DisplayMetricsUtils

/**
 * To calculate the available view height excluding other view's height.
 */
class MeasureHeightListener(
    private val view: View,
    private val actionBar: ActionBar,
    private val upperViewOfCurrentView: View,
    private val imeHeight: Int,
    private val addNumberView: View,
    private val recyclerView: FixedHeightRecyclerView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Layout passes before the view has a real size are ignored, and the listener stays
        // registered for later passes.
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            // It removes itself first, so the layout that setMeasureHeight requests does not run
            // this calculation again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Example: a 2000 px screen, a 150 px action bar, a 300 px upper view and no keyboard
            // give 1550 in portrait. In landscape, with a 100 px add-number view, this becomes
            // 1550 + (300 - 100) = 1750. A result below the minimum list height is replaced by
            // that minimum.
            recyclerView.setMeasureHeight(
                ((DisplayMetricsUtils.getHeightExcludeStatusBar(view.context) - actionBar.height - upperViewOfCurrentView.height - imeHeight)
                    .let {
                        if (view.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            it + (upperViewOfCurrentView.height - addNumberView.height)
                        } else {
                            it
                        }
                    }).coerceAtLeast(view.context.resources.getDimensionPixelOffset(ResourceIds.MIN_LIST_HEIGHT)))
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
