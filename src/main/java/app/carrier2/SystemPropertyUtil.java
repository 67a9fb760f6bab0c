/*
 * Thin readers of system and per-slot telephony properties that turn raw strings into defaults,
 * integers or flags. Each call reads the property live and keeps no state. The SA-mode check
 * parses a hex value and logs the result, and the SSU check also requires the isVzwOrTmo feature
 * flag.
 */
package app.carrier2;

import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.LogUtils;
import sem.SemTelephonyManager;

public class SystemPropertyUtil {
    public static String getDualRatSupport() {
        return SemSystemProperties.get("persist.radio.support.dualrat", "-1");
    }

    public static int getSimOnOffState(int slotId) {
        // Unset values default to "1". The value is parsed with Integer.parseInt, so a non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(SemTelephonyManager.semGetTelephonyProperty(slotId, "persist.radio.sim.onoff", "1"));
    }

    public static String getSsuStatus() {
        return SemSystemProperties.get("ssu.status", "1");
    }

    public static String getSsuSupport() {
        return SemSystemProperties.get("ssu.support", "0");
    }

    public static String getProductName() {
        return SemSystemProperties.get("ro.product.product.name", "");
    }

    public static boolean isFiveGSaEnabledForAtt(int slotId) {
        boolean ret = false;
        String efRatMode = SemSystemProperties.get(slotId == 1? "ril.sim.ef_rat_mode2": "ril.sim.ef_rat_mode1");

        if (!TextUtils.isEmpty(efRatMode)) {
            try {
                // The value is hexadecimal, so "05" gives 5 and true, "06" gives false, "FF" gives
                // 255 and true, and "100" gives 256 and false. Unparsable text is logged and
                // yields false.
                int mode = Integer.parseInt(efRatMode, 16);
                if (mode == 5 ||
                        (mode >= 7 && mode <= 255)) {
                    ret = true;
                }
            } catch (NumberFormatException e) {
                LogUtils.logError("FT.PropertyUtil", "NumberFormatException");
            }
        }

        LogUtils.logInfo("FT.PropertyUtil", "is5gSaEnableModeForAtt ret = %s, efRatMode = %s", ret, efRatMode);
        return ret;
    }

    public static boolean isEsimSlotSwitchEnabled() {
        return "tsds2".equals(SemSystemProperties.get("persist.ril.esim.slotswitch", ""));
    }

    public static boolean isSsuSupportedAndLocked() {
        boolean result = true;
        boolean isSsuSupported = TuiFunctionFeature.INSTANCE.isVzwOrTmo && "1".equals(getSsuSupport());
        // The status is matched case-insensitively, so "LOCK" also counts, and an unset status
        // defaults to "1", which is not locked.
        boolean isSsuStatusLocked = "lock".equals(getSsuStatus().toLowerCase());
        LogUtils.logInfo("FT.PropertyUtil", "isSsuSupported = %s, isSsuStatusLocked = %s", isSsuSupported, isSsuStatusLocked);
        if (!isSsuSupported || !isSsuStatusLocked) {
            result = false;
        }
        return result;
    }

    public static boolean isDualRatDisabled() {
        String mode = getDualRatSupport();
        // The "-1" default for an unset property means dual RAT is not disabled.
        return "0".equals(mode) || "2".equals(mode);
    }
}
