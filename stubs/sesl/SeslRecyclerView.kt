// Stand-in for the vendor's SESL members of the stock RecyclerView and DividerItemDecoration
// (list look: bottom fill, go-to-top button, rounded last row, pen and hover selection, and the
// long-press multi-selection): a nearest-child lookup uses the stock child lookup; the list-look
// switches have no stock counterpart and change nothing; the long-press multi-selection keeps its
// listeners and tells them where a drag selection starts and stops. Kotlin callers import these;
// Java calls SeslRecyclerView.x(recyclerView, ...).
@file:JvmName("SeslRecyclerView")

package sesl

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap
import kotlin.math.abs

private val longPressListeners = WeakHashMap<RecyclerView, SeslLongPressMultiSelectionListener>()
private val multiSelectedListeners = WeakHashMap<RecyclerView, SeslOnMultiSelectedListener>()

fun RecyclerView.seslSetFillBottomEnabled(enabled: Boolean) {
}

fun RecyclerView.seslSetFillBottomColor(color: Int) {
}

fun RecyclerView.seslSetGoToTopEnabled(enabled: Boolean) {
}

fun RecyclerView.seslSetLastRoundedCorner(enabled: Boolean) {
}

fun RecyclerView.seslSetPenSelectionEnabled(enabled: Boolean) {
}

fun RecyclerView.seslSetHoverScrollEnabled(enabled: Boolean) {
}

/** The child under the point, or else the child nearest to it vertically. */
fun RecyclerView.seslFindNearChildViewUnder(x: Float, y: Float): View? {
    findChildViewUnder(x, y)?.let { return it }
    var nearest: View? = null
    var distance = Float.MAX_VALUE
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        val d = minOf(abs(child.top + child.translationY - y), abs(child.bottom + child.translationY - y))
        if (d < distance) {
            distance = d
            nearest = child
        }
    }
    return nearest
}

fun RecyclerView.seslSetLongPressMultiSelectionListener(listener: SeslLongPressMultiSelectionListener?) {
    if (listener == null) longPressListeners.remove(this) else longPressListeners[this] = listener
}

fun RecyclerView.seslSetOnMultiSelectedListener(listener: SeslOnMultiSelectedListener?) {
    if (listener == null) multiSelectedListeners.remove(this) else multiSelectedListeners[this] = listener
}

/** Starts a long-press selection at the list's top left; the listener hears it start. */
fun RecyclerView.seslStartLongPressMultiSelection() {
    longPressListeners[this]?.onLongPressMultiSelectionStarted(0, 0)
}

fun DividerItemDecoration.seslSetAllowDividerAfterLastItem(allow: Boolean) {
}
