/*
 * Reports whether call blocking is in force, from two sources: rows in the system blocked-number
 * provider and the unknown_mode system setting. canAccessBlockProvider guards the provider, and
 * hasAutoRejectRecord calls it before querying.
 */
package calls.settings;

import android.content.Context;
import android.database.Cursor;
import android.provider.BlockedNumberContract;
import android.provider.Settings;

import app.log.LogUtils;

import app.util2.PackageUtil;

import app.carrier2.FactoryUtilFeature;

public class BlockNumberReceiverUtils {
    public static boolean canAccessBlockProvider(Context context) {
        // Three gates apply in order: factory binary, provider package enabled, then the current
        // user's permission to block. Failing any one returns false.
        if (FactoryUtilFeature.isFactoryBinary()) {
            LogUtils.logInfo("CU.BlockNumberReceiverUtils", "canAccessBlockProvider: This is FactoryBinary so cannot access Block provider");
            return false;
        } else if (!PackageUtil.isPackageEnabled2("com.android.providers.blockednumber")) {
            LogUtils.logInfo("CU.BlockNumberReceiverUtils", "canAccessBlockProvider: The BLOCK PROVIDER is not enabled");
            return false;
        } else {
            try {
                if (BlockedNumberContract.canCurrentUserBlockNumbers(context)) {
                    return true;
                }
                LogUtils.logInfo("CU.BlockNumberReceiverUtils", "canAccessBlockProvider: The context can't be access Block provider");
                return false;
            } catch (IllegalArgumentException e) {
                LogUtils.logError("CU.BlockNumberReceiverUtils", "IllegalArgumentException");
                return false;
            }
        }
    }

    public static boolean hasAutoRejectRecord(Context context) {
        boolean exist = false;
        if (canAccessBlockProvider(context)) {
            // try-with-resources closes the cursor. A null cursor or zero rows both leave exist
            // false, and a single row is enough for true.
            try (Cursor cursor = context.getContentResolver().query(BlockedNumberContract.BlockedNumbers.CONTENT_URI, null, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    exist = true;
                }
            }
        }
        LogUtils.logInfo("CU.BlockNumberReceiverUtils", "isExistAutoRejectRecord : %s", Boolean.valueOf(exist));
        return exist;
    }

    public static boolean isUnknownModeEnabled(Context context) {
        // A missing setting reads as 0; any nonzero value, not only 1, counts as enabled.
        int unknownMode = Settings.System.getInt(context.getContentResolver(), "unknown_mode", 0);
        LogUtils.logInfo("CU.BlockNumberReceiverUtils", "unknownMode : %s", Integer.valueOf(unknownMode));
        if (unknownMode != 0) {
            return true;
        }
        return false;
    }

    public static boolean shouldBlockCall(Context context) {
        // This short-circuits: the setting is read only when no blocked-number row exists.
        return hasAutoRejectRecord(context) || isUnknownModeEnabled(context);
    }
}
