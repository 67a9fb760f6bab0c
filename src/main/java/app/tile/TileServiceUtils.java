/*
 * Static checks that decide whether quick-panel network and VoLTE tiles are offered and whether
 * settings may be changed. Operator and IMS feature flags drive isNetworkTileSupported and
 * isVolteMenuEnabled. Two Settings.Global flags report whether the network mode was set from the
 * quick panel or dimmed by a radio technology change. isSettingsChangeAllowed asks a
 * restriction-policy content provider.
 */
package app.tile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import app.carrier2.ImsFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;

public class TileServiceUtils {
    /**
     * True only when none of the three listed operators is current and the O2 network-mode entry
     * is not enabled.
     */
    public static boolean isNetworkTileSupported() {
        return !SalesCodeFeature.CarrierOperator.XAA.isCurrentOperator()
            && !SalesCodeFeature.CarrierOperator.USC.isCurrentOperator()
            && !SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator()
            && !NetworkModeFeatures.NetworkModeList.O2.isEnabled();
    }

    /**
     * Returns false only when network tiles are supported and neither slot 0 nor slot 1 supports
     * VoLTE. When tiles are unsupported, the IMS check is skipped and the result is true.
     */
    public static boolean isVolteMenuEnabled() {
        if (isNetworkTileSupported()) {
            ImsFeature imsFeature = ImsFeature.INSTANCE;
            if (!imsFeature.isVoLteSupportedWithVoLteSim(0)
                && !imsFeature.isVoLteSupportedWithVoLteSim(1)) {
                LogUtils.logInfo("CU.TileServiceUtils", "VolteCall Menu will be disabled by ims api");
                return false;
            }
        }
        return true;
    }

    public static boolean isQuickPanelNetworkMode(Context context) {
        // Only a stored value of exactly 1 counts as enabled; an absent setting reads as 0 and
        // gives false.
        boolean isNetworkModeByQuickPanel = Settings.Global.getInt(context.getContentResolver(),
            "set_network_mode_by_quick_panel", 0) == 1;
        LogUtils.logInfo("CU.TileServiceUtils", "isNetworkModeByQuickPanel enabled: %s",
            isNetworkModeByQuickPanel);
        return isNetworkModeByQuickPanel;
    }

    public static boolean isNetworkModeDimByRatChange(Context context) {
        boolean isNetworkModeDimByRatChange = Settings.Global.getInt(context.getContentResolver(),
            "set_network_mode_by_rat_change", 0) == 1;
        LogUtils.logInfo("CU.TileServiceUtils", "isNetworkModeDimByRatChange enabled: %s",
            isNetworkModeDimByRatChange);
        return isNetworkModeDimByRatChange;
    }

    /**
     * Defaults to allowed. A null cursor, an empty result or a first row holding "true" leaves the
     * result true, and only a first row with any other value denies. The boolean goes to the
     * provider as the selection argument "true" or "false".
     */
    public static boolean isSettingsChangeAllowed(Context context, boolean queryArg) {
        Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy3");
        boolean allowed = true;
        String[] selectionArgs = {String.valueOf(queryArg)};
        Cursor cursor = context.getContentResolver().query(uri, null, "isSettingsChangesAllowed", selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    if (!"true".equals(cursor.getString(cursor.getColumnIndex("isSettingsChangesAllowed")))) {
                        LogUtils.logInfo("CU.TileServiceUtils", "isSettingsChangesAllowed false");
                        allowed = false;
                    }
                }
            }
            cursor.close();
        }
        return allowed;
    }
}
