package app.callsettings3;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

/**
 * The storage that registrars fill. put and register are the names some registrars use for
 * onSettingChanged; all three hand the description to the same listener.
 */
public interface PreferenceStorage extends CallSettingsKeyBasedVolatileStorage {
    default void put(CallSettingsKey key, PreferenceInfo info) {
        onSettingChanged(key, info);
    }

    default void register(CallSettingsKey key, PreferenceInfo info) {
        onSettingChanged(key, info);
    }
}
