package app.callsettings.store;

import app.callsettings2.CallSettingsApi;

/**
 * The call-settings data store as the soft reset reads and writes it: each value by its key's
 * name, with a default for a key never stored, in the store that CallSettingsApi hands out.
 */
public final class CallSettingsDataStore {
    private static final CallSettingsDataStore INSTANCE = new CallSettingsDataStore();

    public static CallSettingsDataStore getInstance() {
        return INSTANCE;
    }

    private static app.callsettings2.CallSettingsDataStore store() {
        return CallSettingsApi.getInstance().getDataStore();
    }

    public boolean getLiveBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    public int getLiveInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public String getLiveString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public void putLiveBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public void putLiveInt(String key, int value) {
        store().putInt(key, value);
    }

    public void putLiveString(String key, String value) {
        store().putString(key, value);
    }
}
