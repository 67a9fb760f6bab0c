/*
 * Finds views in an activity layout that may still sit behind a ViewStub: if the stub is found it
 * is inflated first, and the let block then returns null so the elvis operator falls through to a
 * lookup of the real view by its own id.
 */
package app.cu.stub

import accessibility.DisplayMetricsUtils
import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import app.res.ResourceIds2
import com.google.android.material.bottomnavigation.BottomNavigationView

object ActivityViewFinder {
    private fun inflateStub(stub: ViewStub?) {
        stub?.apply {
            // A stub that was already inflated has no parent, and calling inflate on it again
            // would throw, so it is skipped.
            if (parent != null) {
                inflate()
            }
        }
    }

    fun findBottomNavigation(activity: Activity): BottomNavigationView = activity.findViewById<ViewStub>(ResourceIds2.mainBottomNavigationStub)?.let {
        inflateStub(it)
        null
    } ?: activity.findViewById<View>(ResourceIds2.mainBottomNavigation) as BottomNavigationView

    fun findCallTextView(activity: Activity): TextView? = activity.findViewById<ViewStub?>(ResourceIds2.callTextStub)?.let {
        inflateStub(it)
        null
    } ?: activity.findViewById<TextView>(ResourceIds2.callText).also { DisplayMetricsUtils.limitTextScale(activity, it) }
}
