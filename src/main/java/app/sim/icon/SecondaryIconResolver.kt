/*
 * Picks the secondary SIM icon drawable with the same decision tree as the primary resolver,
 * returning the secondary set of drawables and keeping no state. Foldables split on landscape and
 * then on sub display, while other devices split on landscape and then on tablet, and the
 * new-layout flag decides first in portrait. In portrait, a global setting switches between plain
 * and _on icons.
 */
package app.sim.icon

import android.content.Context
import android.provider.Settings
import app.carrier2.DeviceFeatures.INSTANCE as DeviceFeatures
import app.layout.metrics.LayoutMetrics
import app.res.DrawableRes

/**
 * 보조 아이콘 리소스를 해석하는 클래스
 */
class SecondaryIconResolver : IconResolver {
    /**
     * simIndex is accepted for the interface but never read here.
     */
    override fun getIconResId(
        context: Context,
        simIndex: Int,
        isLandScape: Boolean,
        isTablet: Boolean,
        isSubDisplay: Boolean,
        dataKey: String
    ): Int {
        // On foldables isTablet is never consulted; on other devices isSubDisplay is never
        // consulted.
        return if (DeviceFeatures.isFoldable) {
            if (isLandScape) {
                if (isSubDisplay) DrawableRes.secondary_fold_land_sub else DrawableRes.secondary_fold_land
            } else {
                // The key named by dataKey defaults to 0 when absent, giving the plain icon; any
                // other stored number selects the _on icon.
                if (Settings.Global.getInt(context.contentResolver, dataKey, 0) == 0) {
                    if (isSubDisplay) DrawableRes.secondary_fold_port_sub else DrawableRes.secondary_fold_port
                } else {
                    if (isSubDisplay) DrawableRes.secondary_fold_port_sub_on else DrawableRes.secondary_fold_port_on
                }
            }
        } else {
            if (isLandScape) {
                if (!isTablet) DrawableRes.secondary_phone_land else DrawableRes.secondary_tablet_land
            } else {
               if (Settings.Global.getInt(context.contentResolver, dataKey, 0) == 0) {
                    // When the new layout is enabled, the tablet flag makes no difference in
                    // portrait.
                    if (LayoutMetrics.isNewLayoutEnabled()) 
                        DrawableRes.secondary_new_layout_port
                    else if (!isTablet)
                        DrawableRes.secondary_phone_port
                    else
                        DrawableRes.secondary_tablet_port
                } else {
                    if (LayoutMetrics.isNewLayoutEnabled())
                        DrawableRes.secondary_new_layout_port_on
                    else if (!isTablet)
                        DrawableRes.secondary_phone_port_on
                    else
                        DrawableRes.secondary_tablet_port_on
                }
            }
        }
    }
}
