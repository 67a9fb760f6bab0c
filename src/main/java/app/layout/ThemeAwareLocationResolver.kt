/*
 * Supplies start and end ids for location layouts, and the factory returns it only for location 1.
 * The choice is type 0 versus any other type, then the new-layout flag; primary and secondary ids
 * stay at the interface default of 0.
 */
package app.layout

import app.layout.metrics.LayoutMetrics
import app.res.ResourceIds

/**
 * Theme-aware location layout resolver
 *
 * Selects different location layouts based on type and on whether the new layout is enabled
 */
class ThemeAwareLocationResolver : LayoutResolver {

    override fun getStartResId(type: Int): Int {
        return if (type == 0) {
            if (LayoutMetrics.isNewLayoutEnabled()) {
                ResourceIds.RES_ID_LOCATION_START_NEW
            } else {
                ResourceIds.RES_ID_LOCATION_START
            }
        } else {
            // Example: type 2 with the new layout enabled returns RES_ID_LOCATION_START_ALT_NEW.
            if (LayoutMetrics.isNewLayoutEnabled()) {
                ResourceIds.RES_ID_LOCATION_START_ALT_NEW
            } else {
                ResourceIds.RES_ID_LOCATION_START_ALT
            }
        }
    }

    override fun getEndResId(type: Int): Int {
        // Uses the same branch order as getStartResId, reading the flag again on this call.
        return if (type == 0) {
            if (LayoutMetrics.isNewLayoutEnabled()) {
                ResourceIds.RES_ID_LOCATION_END_NEW
            } else {
                ResourceIds.RES_ID_LOCATION_END
            }
        } else {
            if (LayoutMetrics.isNewLayoutEnabled()) {
                ResourceIds.RES_ID_LOCATION_END_ALT_NEW
            } else {
                ResourceIds.RES_ID_LOCATION_END_ALT
            }
        }
    }
}
