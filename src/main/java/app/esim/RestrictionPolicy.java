package app.esim;

import android.content.Context;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * User restrictions (UserManager.DISALLOW_* keys such as "no_data_roaming") as the device policy
 * sets them for a user.
 */
public class RestrictionPolicy {
    /** Whether the restriction named by the key is set for the user. */
    public static boolean isRestricted(Context context, String key, int userId) {
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            return false;
        }
        Bundle restrictions = userManager.getUserRestrictions(UserHandle.of(userId));
        return restrictions != null && restrictions.getBoolean(key, false);
    }
}
