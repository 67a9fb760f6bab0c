// Stand-in for the vendor's SESL members of the stock material AppBarLayout and AppCompat
// SearchView: whether the bar is collapsed is read from the stock bar's scroll offset, the search
// field is the stock SearchView's text field; the custom heights and the search view's animation
// switch have no stock counterpart and change nothing. Java calls SeslAppBar.x(view, ...).
@file:JvmName("SeslAppBar")

package sesl

import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

fun AppBarLayout.seslIsCollapsed(): Boolean {
    val behavior = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
    return totalScrollRange > 0 && behavior != null && behavior.topAndBottomOffset <= -totalScrollRange
}

fun AppBarLayout.seslSetCustomHeight(height: Int) {
}

fun AppBarLayout.seslSetCustomHeightProportion(enabled: Boolean, proportion: Float) {
}

fun SearchView.seslGetAutoCompleteView(): AutoCompleteTextView =
    findViewById<AutoCompleteTextView>(androidx.appcompat.R.id.search_src_text)!!

fun SearchView.seslSetSviEnabled(enabled: Boolean) {
}
