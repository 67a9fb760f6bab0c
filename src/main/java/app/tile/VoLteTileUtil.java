/*
 * Enables or disables the VoLTE tile service component according to the hasVoLte feature flag,
 * returning the result of the component update.
 */
package app.tile;

import android.content.Context;

import app.carrier2.TuiFunctionFeature;
import app.util2.PackageUtil;

/**
 *
 * util for VoLTE tile quick panel
 *
 */
public class VoLteTileUtil {
    public static boolean isVolteTileEnabled(Context context) {
        return updateVolteTile(context, TuiFunctionFeature.INSTANCE.hasVoLte);
    }

    /**
     * Also callable directly to force the tile's state regardless of the feature flag.
     */
    public static boolean updateVolteTile(Context context, boolean enabled) {
        return PackageUtil.setComponentEnabled(context, enabled, "com.samsung.android.app.telephonyui.carrierui.tile.VoLteTileService");
    }
}
