package app.callsettings3;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.List;

/**
 * Immutable description of one preference row. Array and list fields are stored as passed, without
 * copying.
 */
public final class PreferenceInfo
{
    public final boolean enabled;
    public final List<Integer> itemIds;
    public final String key;
    public final Class<? extends Preference> preferenceClass;
    public final Object[] args;
    public final int titleResId;
    public final int summaryResId;
    public final String summary;


    public PreferenceInfo(String key, Class<? extends Preference> preferenceClass, int titleResId, int summaryResId, boolean enabled,
                          String summary, Object[] args, List<Integer> itemIds) {
        this.key = key;
        this.preferenceClass = preferenceClass;
        this.titleResId = titleResId;
        this.summaryResId = summaryResId;
        this.enabled = enabled;
        this.summary = summary;
        this.args = args;
        this.itemIds = itemIds;
    }

    public final Class<? extends Preference> getPreferenceClass() {
        return preferenceClass;
    }

    public final int getSummaryResId() {
        return summaryResId;
    }

   public final int getTitleResId() {
        return titleResId;
    }

    public static final class Builder {
        public String key;
        public Class<? extends Preference> preferenceClass;
        public int titleResId;
        public boolean enabled;
        public Object[] args;
        public String summary;
        public List<Integer> itemIds;
        public int summaryResId;


        /**
         * A null key gives a null key string; otherwise the enum constant's name is used.
         */
        public Builder(CallSettingsKey key, Class<? extends Preference> preferenceClass, int titleResId) {
            this.key = (key == null ? null: key.name());
            this.preferenceClass = preferenceClass;
            this.titleResId = titleResId;
        }


        /**
         * Unset fields keep their defaults: enabled false, summaryResId 0, summary/args/itemIds
         * null.
         */
        public PreferenceInfo build() {
            return new PreferenceInfo(this.key,preferenceClass,titleResId,summaryResId,enabled,summary,args,itemIds);
        }

        public Builder withArgs(Object[] objectArr) {
            this.args = objectArr;
            return this;
        }

        public Builder withItemIds(List<Integer> ordinalOrder) {
            this.itemIds = ordinalOrder;
            return this;
        }

        public Builder withSummary(String summary) {
            this.summary = summary;
            return this;
        }


        public Builder withSummaryResId(int summaryResId) {
            this.summaryResId = summaryResId;
            return this;
        }


        /**
         * No way to set false explicitly; leaving this uncalled keeps the preference disabled.
         */
        public Builder withEnabled() {
            this.enabled = true;
            return this;
        }


    }
}
