/*
 * Supplies the call-settings API with its backing objects. Setting keys come from one shared
 * CallSettingsMenuConfig, the data store from the CallSettingsStore singleton, and repositories
 * from ServiceRegistry, looked up by their class. Launcher.start hands an instance of it to
 * CallSettingsApi.inject.
 */
package app.launcher;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.CrudRepository;
import app.datastore.CallSettingsStore;
import app.feature.CallSettingsMenuConfig;
import app.registry.ServiceRegistry;

import java.util.List;

public final class SettingsProvider extends CallSettingsApi {

    @Override
    public List<CallSettingsKey> getSettingKeys(CallSettingsKey key) {
        return getDelegate().resolveKeys(key);
    }

    @Override
    public CallSettingsDataStore getDataStore() {
        return CallSettingsStore.getInstance();
    }

    @Override
    public <T> CrudRepository<T> getRepository(Class<T> type) {
        return ServiceRegistry.getInstance().getService(type);
    }

    public final CallSettingsMenuConfig getDelegate() {
        return Holder.getInstance();
    }

    /**
     * Holds the single CallSettingsMenuConfig that getDelegate returns. It is built when Holder is
     * first used, so every SettingsProvider shares the same object.
     */
    public static class Holder {
        public static final CallSettingsMenuConfig instance = new CallSettingsMenuConfig();
        public static CallSettingsMenuConfig getInstance() { return instance; }
    }
}
