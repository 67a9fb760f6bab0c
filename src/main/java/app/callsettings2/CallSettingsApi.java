package app.callsettings2;

import app.log.LogUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.List;

/**
 * Process-wide holder for the call-settings implementation that the Application injects at start:
 * its data store, its repositories by item class, and the menu keys under a key.
 */
public abstract class CallSettingsApi {
    public static volatile CallSettingsApi instance;

    /**
     * Each call replaces the implementation held before.
     */
    public static void inject(CallSettingsApi api) {
        LogUtils.logVerbose("CM.CallSettingsApi", "$inject(%s)", new Object[]{api});
        instance = api;
    }

    /**
     * Returns null until inject has run.
     */
    public static CallSettingsApi getInstance() {
        return instance;
    }

    public abstract CallSettingsDataStore getDataStore();

    public abstract <T> CrudRepository<T> getRepository(Class<T> type);

    public abstract List<CallSettingsKey> getSettingKeys(CallSettingsKey key);
}
