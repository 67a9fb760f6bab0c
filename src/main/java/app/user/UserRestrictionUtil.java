package app.user;

import android.os.UserManager;

import app.context.AppContext;

import java.util.Optional;

public final class UserRestrictionUtil {

    /**
     * Get a report of mobile network config restriction
     */
    public static boolean isMobileNetworkConfigRestricted() {
        // Optional turns a null UserManager from getSystemService into false instead of an
        // exception.
        return Optional.of(UserManager.class)
                .map(AppContext.getContext()::getSystemService)
                .map(UserRestrictionUtil::hasNoConfigMobileNetworks)
                .orElse(false);
    }

    /**
     * Get a report of current running user is system user
     */
    public static boolean isRunningAsSystemUser() {
        // Same pattern: a missing UserManager reports false.
        return Optional.of(UserManager.class)
                .map(AppContext.getContext()::getSystemService)
                .map(UserRestrictionUtil::isSystemUser)
                .orElse(false);
    }

    /**
     * Check UserRestriction policy of UserManager has mobile network configuration restriction
     */
    public static Boolean hasNoConfigMobileNetworks(UserManager userManager) {
        return userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_MOBILE_NETWORKS);
    }

    /**
     * Check current running user is system.
     */
    public static Boolean isSystemUser(UserManager userManager) {
        return userManager.isSystemUser();
    }
}
