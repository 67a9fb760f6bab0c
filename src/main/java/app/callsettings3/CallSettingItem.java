/*
 * Describes one entry of the call settings screens for a parent key and an item key. The
 * constructor resolves a PreferenceInfo for each key through the CallSettingsPreferenceFactory
 * singleton. The accessors then read from the item's own info (primaryInfo), and subclasses supply
 * the fragment name and the preference key.
 */
package app.callsettings3;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.List;

public abstract class CallSettingItem {
    public Context context;
    public CallSettingsKey primaryKey;
    public PreferenceInfo primaryInfo;
    public CallSettingsKey secondaryKey;
    public PreferenceInfo secondaryInfo;

    public abstract String getFragmentName();

    public abstract String getPreferenceKey();

    public CallSettingItem(Context context, CallSettingsKey parentKey, CallSettingsKey itemKey) {
        this.context = context;
        // The item itself is described by the second key.
        this.primaryKey = itemKey;
        this.secondaryKey = parentKey;
        // Both infos are looked up once, here, so the factory singleton has to be usable before
        // any item is constructed.
        this.primaryInfo = CallSettingsPreferenceFactory.getInstance().getItem(this.primaryKey);
        this.secondaryInfo = CallSettingsPreferenceFactory.getInstance().getItem(this.secondaryKey);
    }

    public final String getActionName() {
        return "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS";
    }

    public final Class<? extends Preference> getPreferenceClass() {
        // Asks the factory again rather than reading the cached primaryInfo.
        return CallSettingsPreferenceFactory.getInstance().getItem(this.primaryKey).getPreferenceClass();
    }

    public final CallSettingsKey getKey() {
        // Going through name() and valueOf yields the same constant that primaryKey holds.
        return CallSettingsKey.valueOf(this.primaryKey.name());
    }

    public List<Integer> getEntryIds() {
        // Hands out the info's own list, so a caller that changes it changes primaryInfo.
        return this.primaryInfo.itemIds;
    }

    public String getTitle() {
        // A resource id of 0 means there is none and gives null. Otherwise the id from
        // getSummaryResId is resolved to text.
        return this.primaryInfo.getSummaryResId() != 0 ? this.context.getResources().getString(this.primaryInfo.getSummaryResId()) : null;
    }

    public String getSummary() {
        // A resource id of 0 gives null. Otherwise the number itself is returned as text, so an id
        // of 42 becomes "42".
        return this.primaryInfo.getTitleResId() != 0 ? String.valueOf(this.primaryInfo.getTitleResId()) : null;
    }
}
