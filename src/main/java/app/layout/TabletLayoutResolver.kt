/*
 * Chooses tablet layout ids from three inputs: type 0 versus any other type, whether the display
 * device type is 5, and landscape versus portrait, giving eight ids per method. The two methods
 * reach the display check by different routes: the primary method asks the imported helper with
 * the context, while the secondary one reads semDisplayDeviceType from the resource configuration.
 * Nothing is cached, so a configuration change shows up on the next call.
 */
package app.layout

import android.content.Context
import app.cynelor.ImagePathUtils as MediaUtils
import app.res.ResourceIds
import sem.semDisplayDeviceType

/**
 * Tablet device layout resolver
 *
 * Selects the layout by type, display device type and the landscape flag
 */
class TabletLayoutResolver : LayoutResolver {
    override fun getPrimaryLayoutResId(
        context: Context,
        isLandscape: Boolean,
        type: Int
    ): Int {
        return if (type == 0) {
            // The helper is called afresh in each type branch; its answer depends on the context
            // passed in, not on isLandscape.
            if (MediaUtils.isSemDisplayType5(context)) {
                // Dedicated layouts for display device type 5
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_PRIMARY_SPECIAL_LANDSCAPE  // Landscape
                } else {
                    ResourceIds.RES_ID_TABLET_PRIMARY_SPECIAL_PORTRAIT  // Portrait
                }
            } else {
                // Other display device types
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_PRIMARY_LANDSCAPE  // Landscape
                } else {
                    ResourceIds.RES_ID_TABLET_PRIMARY_PORTRAIT  // Portrait
                }
            }
        } else {
            // Any other type follows the same strategy
            if (MediaUtils.isSemDisplayType5(context)) {
                // Dedicated layouts for display device type 5
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_PRIMARY_ALT_SPECIAL_LANDSCAPE  // Landscape
                } else {
                    ResourceIds.RES_ID_TABLET_PRIMARY_ALT_SPECIAL_PORTRAIT  // Portrait
                }
            } else {
                // Other display device types
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_PRIMARY_ALT_LANDSCAPE  // Landscape
                } else {
                    ResourceIds.RES_ID_TABLET_PRIMARY_ALT_PORTRAIT  // Portrait
                }
            }
        }
    }

    override fun getSecondaryLayoutResId(
        context: Context, isLandscape: Boolean, type: Int
    ): Int {
        // Read from the given context's configuration, so a context carrying a different
        // configuration changes which ids are chosen.
        val deviceType = context.getResources().getConfiguration().semDisplayDeviceType
        // Only an exact match of 5 picks the special ids; every other value falls to the regular
        // tablet ids.
        val isSpecialTablet = deviceType == 5

        return if (type == 0) {
            if (isSpecialTablet) {
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_SECONDARY_SPECIAL_LANDSCAPE
                } else {
                    ResourceIds.RES_ID_TABLET_SECONDARY_SPECIAL_PORTRAIT
                }
            } else {
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_SECONDARY_LANDSCAPE
                } else {
                    ResourceIds.RES_ID_TABLET_SECONDARY_PORTRAIT
                }
            }
        } else {
            // Example: type 1, landscape and device type 5 lead here and return
            // RES_ID_TABLET_SECONDARY_ALT_SPECIAL_LANDSCAPE.
            if (isSpecialTablet) {
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_SECONDARY_ALT_SPECIAL_LANDSCAPE
                } else {
                    ResourceIds.RES_ID_TABLET_SECONDARY_ALT_SPECIAL_PORTRAIT
                }
            } else {
                if (isLandscape) {
                    ResourceIds.RES_ID_TABLET_SECONDARY_ALT_LANDSCAPE
                } else {
                    ResourceIds.RES_ID_TABLET_SECONDARY_ALT_PORTRAIT
                }
            }
        }
    }
}
