/*
 * Reports whether the current user's storage is still locked, by asking UserManager.isUserUnlocked
 * through a chain of Optional calls that tolerates null.
 */
package app.util2;

import android.content.Context;
import android.os.UserManager;

import app.log.LogUtils;

import java.util.Optional;

public class EncryptionUtil {
    public static boolean isFbeLocked(Context context) {
        // A null context or a missing UserManager falls back to unlocked, so this returns false.
        // isUserUnlocked falls back to false instead, so with a null context both methods return
        // false.
        boolean unlocked = Optional.ofNullable(context).map(ctx -> getUserManager(ctx)).map(UserManager::isUserUnlocked).orElse(Boolean.TRUE);
        LogUtils.logInfo("UT.DeviceEncryptionUtil", "isFbeLocked = %s", !unlocked);
        return !unlocked;
    }

    public static boolean isUserUnlocked(Context context) {
        return Optional.ofNullable(context).map(ctx -> getUserManagerService(ctx)).map(UserManager::isUserUnlocked).orElse(Boolean.FALSE);
    }

    public static UserManager getUserManager(Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static UserManager getUserManagerService(Context context) {
        return context.getSystemService(UserManager.class);
    }
}
