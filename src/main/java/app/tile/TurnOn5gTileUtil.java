/*
 * Enables or disables the turn-on-5G tile service component. isTurnOn5gTileEnabled computes the
 * flag from the turnOn5g feature and single-SIM mode, applies it, and returns whatever the
 * component update reports.
 */
package app.tile;

import android.content.Context;

import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.util2.PackageUtil;

/**
 *
 * util for turn on 5G tile quick panel
 *
 */
public class TurnOn5gTileUtil {
    public static boolean isTurnOn5gTileEnabled(Context context) {
        return updateTurnOn5gTile(context, TuiFunctionFeature.INSTANCE.turnOn5g && TuiUtilFeature.INSTANCE.isSingleSimMode());
    }

    /**
     * Passes the enabled flag and the tile's component class name straight to PackageUtil.
     */
    public static boolean updateTurnOn5gTile(Context context, boolean enabled) {
        return PackageUtil.setComponentEnabled(context, enabled, "com.samsung.android.app.telephonyui.carrierui.tile.TurnOn5gTileService");
    }
}
