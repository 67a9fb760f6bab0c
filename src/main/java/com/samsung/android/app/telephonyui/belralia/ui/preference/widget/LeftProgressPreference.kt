/*
 * Preference row whose layout, set at construction, holds a title, summary, icon and a progress
 * container that can be shown or hidden. The setters write straight to views cached by
 * onBindViewHolder, so they have no effect before the first bind. Only progress visibility is also
 * kept in a field and applied again on every bind. Each bind looks the views up afresh, since a
 * recycled holder may carry different view instances.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import app.simcard.LayoutIds
import app.simcard.ViewIds

open class LeftProgressPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    private var progressContainer: View? = null

    // Remembered so the state can be applied once the view is bound
    private var progressVisible = false

    private var titleView: TextView? = null

    private var summaryView: TextView? = null

    private var iconView: ImageView? = null

    init {
        layoutResource = LayoutIds.leftProgressPreference
    }

    fun setIconDrawable(drawable: Drawable?) {
        iconView?.setImageDrawable(drawable)
    }

    fun setIconVisible(visible: Boolean) {
        iconView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setProgressVisible(visible: Boolean) {
        // The flag is stored before the view is touched, so a call made before binding still takes
        // effect at the next bind.
        progressVisible = visible
        progressContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSummaryResId(resId: Int) {
        summaryView?.setText(resId)
    }

    fun setTitleResId(resId: Int) {
        titleView?.setText(resId)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        progressContainer = holder.findViewById(ViewIds.progressContainer)
        setProgressVisible(progressVisible)
        // These casts throw if the bound layout lacks any of these ids, while the progress
        // container is looked up without a cast and may stay null.
        titleView = holder.findViewById(ViewIds.title) as TextView
        summaryView = holder.findViewById(ViewIds.summary) as TextView
        iconView = holder.findViewById(ViewIds.icon) as ImageView
    }

    override fun restoreHierarchyState(container: Bundle) {
        super.restoreHierarchyState(container)
    }

}
