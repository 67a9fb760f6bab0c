package app.esim;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * Reads a user restriction (UserManager.DISALLOW_...) for a given user.
 */
public final class UserRestrictionChecker {

    private UserRestrictionChecker() {
    }

    /** True when the restriction is set for the user; a device without a UserManager has none. */
    public static boolean hasUserRestriction(Context context, String key, int userId) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.hasUserRestriction(key, UserHandle.of(userId));
    }
}
