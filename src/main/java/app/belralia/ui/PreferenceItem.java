/*
 * Immutable description of one preference row (key name, preference class, order, title and icon
 * resource ids, and summary), built through the nested Builder.
 */
package app.belralia.ui;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public final class PreferenceItem {
    public final String key;
    public final Class<? extends Preference> prefClass;
    public final int titleRes;
    public final int order;
    public final int iconRes;
    public final String summary;

    /**
     * Argument order is key, class, order, titleRes, iconRes, summary; order comes before titleRes
     * and both are ints, so swapping them still compiles.
     */
    public PreferenceItem(
            String key, Class<? extends Preference> prefClass, int order,
            int titleRes, int iconRes, String summary) {
        this.key = key;
        this.prefClass = prefClass;
        this.order = order;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.summary = summary;
    }

    public static final class Builder {
        public String key;
        public Class<? extends Preference> prefClass;
        public int order;
        public int titleRes;
        public String summary;
        public int iconRes;

        /**
         * Stores the key's enum name, or null for a null key. titleRes and iconRes stay 0 and
         * summary stays null unless their setters are called, and each setter returns this for
         * chaining.
         */
        public Builder(BelraLiaKey key, Class<? extends Preference> prefClass, int order) {
            this.key = key == null ? null : key.name();
            this.prefClass = prefClass;
            this.order = order;
        }

        public PreferenceItem build() {
            return new PreferenceItem(key, prefClass, order, titleRes, iconRes, summary);
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }
    }
}
