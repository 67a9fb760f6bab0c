/*
 * Reads Wi-Fi calling settings. queryWfcInt fetches one integer column from a content provider,
 * getVoWifiMenuType reads the preference_menu column through it, and the isVoWifiMenuType
 * predicates classify that value, each one issuing a fresh query. The other two checks use
 * PackageUtil.isComponentEnabled and a system setting instead.
 */
package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;

import app.log.LogUtils;
import app.context.AppContext;

public final class WifiUtil {
    /**
     * Returns defValue for a null cursor or no rows, but 0, not defValue, when one of the caught
     * exceptions is thrown. Only the first row is read, and try-with-resources closes the cursor.
     */
    public static int queryWfcInt(Context context, String preferenceMenu, int defValue) {
        int value = defValue;
        try (Cursor cursor = context.getContentResolver().query(new Uri.Builder().scheme("content").authority("com.sec.unifiedwfc.wfcprovider").appendPath("wfc_fw_support").build(), new String[]{preferenceMenu}, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    value = cursor.getInt(cursor.getColumnIndex(preferenceMenu));
                    LogUtils.logInfo("UT.WifiUtils", "getInt() %s : %s", preferenceMenu, value);
                }
            }
        } catch (NumberFormatException | IllegalStateException | SQLiteException e) {
            value = 0;
            LogUtils.logErrorWithThrowable("UT.WifiUtils", e, e.toString());
        }
        return value;
    }

    public static int getVoWifiMenuType() {
        int voWifiMenuType = queryWfcInt(AppContext.getContext(), "preference_menu", 0);
        LogUtils.logInfo("UT.WifiUtils", "getVoWifiMenuType : %s", voWifiMenuType);
        return voWifiMenuType;
    }

    public static boolean isVoWifiMenuTypeDuos() {
        boolean isDuos = true;
        // Only menu type 3 counts.
        if (getVoWifiMenuType() != 3) {
            isDuos = false;
        }
        LogUtils.logInfo("UT.WifiUtils", "isVoWifiMenuTypeDuos : %s", isDuos);
        return isDuos;
    }

    public static boolean isVoWifiMenuTypePreferredMode() {
        boolean isPreferredMode = true;
        // Any non-zero menu type counts; 0 does not.
        if (getVoWifiMenuType() == 0) {
            isPreferredMode = false;
        }
        LogUtils.logInfo("UT.WifiUtils", "isVoWifiMenuTypePreferredMode : %s", isPreferredMode);
        return isPreferredMode;
    }

    public static boolean isVoWifiMenuTypeSingle(int pstnSlot) {
        int menuType = getVoWifiMenuType();
        boolean isSingle = false;
        // Slot 0 matches type 1 and slot 1 matches type 2; any other slot gives false.
        if (pstnSlot == 0) {
            isSingle = menuType == 1;
        } else if (pstnSlot == 1) {
            isSingle = menuType == 2;
        }
        LogUtils.logInfo("UT.WifiUtils", "isVoWifiMenuTypeSingle : %s", isSingle);
        return isSingle;
    }

    public static boolean isVoWifiUnifiedInstalled() {
        boolean isUnifiedInstalled = PackageUtil.isComponentEnabled("com.sec.unifiedwfc", "com.sec.unifiedwfc.LaunchUnifiedActivity");
        LogUtils.logInfo("UT.WifiUtils", "isVoWifiUnifiedInstalled : %s", isUnifiedInstalled);
        return isUnifiedInstalled;
    }

    public static boolean isWifiDuosSettingEnabled() {
        int menuEnable = Settings.System.getInt(AppContext.getContext().getContentResolver(), "vowifi_menu_enable", 0);
        LogUtils.logInfo("UT.WifiUtils", "isWifiDuosSettingEnabled : %s", menuEnable);
        // An unset setting reads 0, so only an explicit value of 3 gives true.
        return menuEnable == 3;
    }
}
