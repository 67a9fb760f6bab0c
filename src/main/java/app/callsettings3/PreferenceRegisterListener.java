package app.callsettings3;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

/**
 * The storage CallSettingsPreferenceFactory hands to ChunkingPreferenceRegistrar, written as a
 * lambda over its register method, which keeps each row. A row registered with no key of its own
 * takes the key it is registered under.
 */
@FunctionalInterface
public interface PreferenceRegisterListener extends PreferenceStorage {
    void keep(CallSettingsKey key, PreferenceInfo info);

    @Override
    default void onSettingChanged(CallSettingsKey key, PreferenceInfo info) {
        keep(key, info.key != null ? info : new PreferenceInfo(key.name(), info.preferenceClass,
                info.titleResId, info.summaryResId, info.enabled, info.summary, info.args, info.itemIds));
    }
}
