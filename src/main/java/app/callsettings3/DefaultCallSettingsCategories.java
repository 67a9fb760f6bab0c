/*
 * Fallback builder whose root entry, ROOT_SD, lists the root keys followed by the basic,
 * other-settings and about-phone chunk keys, in that order.
 */
package app.callsettings3;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;

public class DefaultCallSettingsCategories extends CallSettingsCategories {
    @Override
    public void addRootCategories() {
        currentList =
                CallSettingsApi
                        .getInstance()
                        .getSettingKeys(CallSettingsKey.ROOT_SD);
        // Each addAll appends to the list returned for ROOT_SD, so that list is extended in place.
        currentList.addAll(
                CallSettingsApi.getInstance()
                        .getSettingKeys(CallSettingsKey.CHUNKING_BASIC_SETTINGS));
        currentList.addAll(CallSettingsApi
                                .getInstance()
                                .getSettingKeys(CallSettingsKey.CHUNKING_OTHER_SETTINGS_SD));
        currentList.addAll(
                CallSettingsApi.getInstance()
                        .getSettingKeys(CallSettingsKey.CHUNKING_ABOUT_PHONE));

        keyMap.put(CallSettingsKey.ROOT_SD, this.currentList);
    }

    @Override
    public void addOtherCategories() {
        // Puts the fetched list directly without assigning currentList, which still refers to the
        // last list built by buildCategories.
        keyMap.put(CallSettingsKey.OTHER_CALL_SETTINGS_SD, CallSettingsApi
                        .getInstance()
                                .getSettingKeys(CallSettingsKey.OTHER_CALL_SETTINGS_SD));
    }


}
