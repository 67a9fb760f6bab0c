// Stand-in for the vendor framework's Settings.System.semGetIntForUser / semPutIntForUser, which
// can't be added to the stock class. The app runs as the current user, so user -2 (the current
// user) is the stock per-app call.
package android.provider;

import android.content.ContentResolver;

public final class SemSettings {
    private SemSettings() {
    }

    public static final class System {
        private System() {
        }

        public static int semGetIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
            return Settings.System.getInt(resolver, name, def);
        }

        public static boolean semPutIntForUser(ContentResolver resolver, String name, int value, int userHandle) {
            return Settings.System.putInt(resolver, name, value);
        }
    }
}
