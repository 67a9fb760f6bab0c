/*
 * Resolves feature names to Feature2 constants and reports whether each is enabled, either through
 * its checker or through a boolean stored under its key in the BelraLiaApi data store.
 */
package app.esim;

import android.text.TextUtils;

import app.solrarex.BelraLiaApi;

import java.util.Arrays;

public class FeatureGate {

    public enum Feature2 {
        UNKNOWN("", () -> alwaysEnabled());

        public final String key;
        public final EnabledCheck checker;

        Feature2(String key, EnabledCheck checker) {
            this.key = key;
            this.checker = checker;
        }

        public static Feature2[] allFeatures() {
            return new Feature2[]{UNKNOWN};
        }

        /**
         * Matches the constant's name(), not key. A null or unknown name falls back to UNKNOWN,
         * whose checker makes isFeatureEnabled true.
         */
        public static Feature2 fromName(String name) {
            return Arrays.stream(values()).filter(f -> {
                return matchesName(name, f);
            }).findAny().orElse(UNKNOWN);
        }

        public static boolean matchesName(String name, Feature2 f) {
            return f.name().equals(name);
        }

        public static boolean alwaysEnabled() {
            return true;
        }

        @FunctionalInterface
        public interface EnabledCheck {
            boolean isEnabled();
        }

        public String getKey() {
            return this.key;
        }

        public boolean isEnabled() {
            return this.checker.isEnabled();
        }
    }

    public static boolean isFeatureEnabled(String name) {
        return Feature2.fromName(name).isEnabled();
    }

    public static boolean isEnabledInPrefs(String name) {
        Feature2 f = Feature2.fromName(name);
        // An empty key, as UNKNOWN has, returns false before the data store is queried.
        return !TextUtils.isEmpty(f.getKey()) && BelraLiaApi.getInstance().getDataStore().getBoolean(f.getKey(), false);
    }
}
