package app.callsettings3;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

/**
 * Holds the typed builder some registrars use for a PreferenceInfo. It builds through
 * PreferenceInfo.Builder and adds only the type of the preference class.
 */
public final class CallSettingsData {
    private CallSettingsData() {
    }

    public static final class PreferenceBuilder<T extends Preference> {
        private final PreferenceInfo.Builder builder;

        public PreferenceBuilder(CallSettingsKey key, Class<? extends Preference> preferenceClass, int titleResId) {
            this.builder = new PreferenceInfo.Builder(key, preferenceClass, titleResId);
        }

        public PreferenceBuilder<T> withSummary(String summary) {
            builder.withSummary(summary);
            return this;
        }

        public PreferenceBuilder<T> withSummaryResId(int summaryResId) {
            builder.withSummaryResId(summaryResId);
            return this;
        }

        public PreferenceBuilder<T> withEnabled() {
            builder.withEnabled();
            return this;
        }

        public PreferenceInfo build() {
            return builder.build();
        }
    }
    /** The untyped form of PreferenceBuilder; its args are given one by one. */
    public static final class Builder {
        private final PreferenceInfo.Builder builder;

        public Builder(CallSettingsKey key, Class<? extends Preference> preferenceClass, int titleResId) {
            this.builder = new PreferenceInfo.Builder(key, preferenceClass, titleResId);
        }

        public Builder withSummary(String summary) {
            builder.withSummary(summary);
            return this;
        }

        public Builder withSummaryResId(int summaryResId) {
            builder.withSummaryResId(summaryResId);
            return this;
        }

        public Builder withArgs(Object... args) {
            builder.withArgs(args);
            return this;
        }

        public Builder withEnabled() {
            builder.withEnabled();
            return this;
        }

        public PreferenceInfo build() {
            return builder.build();
        }
    }
}
