package app.callsettings3;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

/**
 * Search entry for a row of a sub-screen: the screen is the one the parent key opens (its fragment
 * class, as bindPreference hands it to the parent row) and carries the parent's title.
 */
public class NormalItem extends CallSettingItem {

    public NormalItem(Context context, CallSettingsKey parentKey, CallSettingsKey key) {
        super(context, parentKey, key);
    }

    @Override
    public String getPreferenceKey() {
        return CallSettingsPreferenceFactory.getFragmentName(secondaryInfo);
    }

    @Override
    public String getFragmentName() {
        return context.getResources().getString(secondaryInfo.getTitleResId());
    }
}
