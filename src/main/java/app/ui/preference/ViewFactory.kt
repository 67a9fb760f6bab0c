/*
 * Inflates preference header, footer and apply-button views, and sets the header and footer text
 * from a string resource.
 */
package app.ui.preference

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.simcard.LayoutIds
import app.simcard.ViewIds

@SuppressLint("InflateParams")
internal fun inflateApplyButtonLayout(inflater: LayoutInflater): View {
    // A null root means no parent layout params are applied, so the caller must attach the view
    // itself.
    return inflater.inflate(LayoutIds.applyButtonLayout, null)
}

@SuppressLint("InflateParams")
internal fun inflateFooterTextView(
    inflater: LayoutInflater,
    @StringRes textResId: Int
): View {
    return inflater.inflate(LayoutIds.footerTextView, null).apply {
        // The !! throws if the inflated layout has no view with this id.
        findViewById<TextView>(ViewIds.footerText)!!.setText(textResId)
    }
}

@SuppressLint("InflateParams")
internal fun inflateHeaderTextView(
    inflater: LayoutInflater,
    @StringRes textResId: Int
): View {
    return inflater.inflate(LayoutIds.headerTextView, null).apply {
        findViewById<TextView>(ViewIds.headerText)!!.setText(textResId)
    }
}
