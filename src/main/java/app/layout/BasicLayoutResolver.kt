/*
 * Maps a layout type to primary and secondary resource ids; context and the landscape flag are
 * never read, so rotation cannot change the result.
 */
package app.layout

import android.content.Context
import app.res.ResourceIds

/**
 * Basic device layout resolver
 *
 * Selects layouts by type only, ignoring the landscape flag
 */
class BasicLayoutResolver : LayoutResolver {
    override fun getPrimaryLayoutResId(
        context: Context,
        isLandscape: Boolean,
        type: Int
    ): Int {
        // Only type 0 gets the base layout; any other value, negative ones included, gets the ALT
        // layout.
        return if (type == 0) {
            ResourceIds.RES_ID_BASIC_PRIMARY
        } else {
            ResourceIds.RES_ID_BASIC_PRIMARY_ALT
        }
    }

    override fun getSecondaryLayoutResId(
        context: Context,
        isLandscape: Boolean,
        type: Int
    ): Int {
        return if (type == 0) {
            ResourceIds.RES_ID_BASIC_SECONDARY
        } else {
            ResourceIds.RES_ID_BASIC_SECONDARY_ALT
        }
    }
}
