/*
 * A RecyclerView whose measured height is capped by a stored pixel value, which starts at the
 * minimum list height resource. Calling adjustHeight or adjustHeightForIme registers a
 * MeasureHeightListener, which waits for the first layout that gives the view a size. The listener
 * then computes the space left on screen and passes it to setMeasureHeight. That call stores the
 * value and requests a new layout, so onMeasure applies the new cap.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import res.ResourceIds

class FixedHeightRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var measureHeight = 0

    init {
        initDefaultHeight()
    }

    private fun initDefaultHeight() {
        measureHeight = context.resources.getDimensionPixelOffset(ResourceIds.MIN_LIST_HEIGHT)
    }

    fun adjustHeight(actionBar: ActionBar, upperViewOfCurrentView: View, addNumberView: View) {
        adjustHeightForIme(actionBar, upperViewOfCurrentView, addNumberView, imeHeight = 0)
    }

    fun adjustHeightForIme(actionBar: ActionBar, upperViewOfCurrentView: View, addNumberView: View, imeHeight: Int) {
        // The list is passed twice: once as the view whose layout is observed and once as the
        // target whose height is set.
        viewTreeObserver.addOnGlobalLayoutListener(MeasureHeightListener(
            this, actionBar, upperViewOfCurrentView, imeHeight, addNumberView, this))
    }

    // The height is capped at the computed value, whatever the parent offers.
    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val fixedHeightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, fixedHeightSpec)
    }

    fun setMeasureHeight(height: Int) {
        measureHeight = height
        // Without this, the new cap would only take effect at the next unrelated layout pass.
        requestLayout()
    }
}
