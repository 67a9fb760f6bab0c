/*
 * Picks primary and secondary layout resource ids from a two-by-two grid: type 0 versus any other
 * type, then landscape versus portrait. Context is never read, and the two methods share no state,
 * so each call depends only on its two arguments.
 */
package app.layout

import android.content.Context
import app.res.ResourceIds

/**
 * Compact device layout resolver
 *
 * Selects the layout by type and the landscape flag
 */
class CompactLayoutResolver : LayoutResolver {
    override fun getPrimaryLayoutResId(
        context: Context,
        isLandscape: Boolean,
        type: Int
    ): Int {
        // Example: type 3 in portrait skips the type-0 branch and yields
        // RES_ID_COMPACT_PRIMARY_ALT_PORTRAIT.
        return if (type == 0) {
            if (isLandscape) {
                ResourceIds.RES_ID_COMPACT_PRIMARY_LANDSCAPE
            } else {
                ResourceIds.RES_ID_COMPACT_PRIMARY_PORTRAIT
            }
        } else {
            if (isLandscape) {
                ResourceIds.RES_ID_COMPACT_PRIMARY_ALT_LANDSCAPE
            } else {
                ResourceIds.RES_ID_COMPACT_PRIMARY_ALT_PORTRAIT
            }
        }
    }

    override fun getSecondaryLayoutResId(
        context: Context,
        isLandscape: Boolean,
        type: Int
    ): Int {
        // Same grid as the primary method, with secondary ids.
        return if (type == 0) {
            if (isLandscape) {
                ResourceIds.RES_ID_COMPACT_SECONDARY_LANDSCAPE
            } else {
                ResourceIds.RES_ID_COMPACT_SECONDARY_PORTRAIT
            }
        } else {
            if (isLandscape) {
                ResourceIds.RES_ID_COMPACT_SECONDARY_ALT_LANDSCAPE
            } else {
                ResourceIds.RES_ID_COMPACT_SECONDARY_ALT_PORTRAIT
            }
        }
    }
}
