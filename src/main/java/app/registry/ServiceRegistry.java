/*
 * Process-wide registry that caches one CrudRepository per item class, fetched from
 * CallSettingsRepositoryFactory on first request. The shared instance lives in the nested holder,
 * so it is created when SingletonHolder is first initialized.
 */
package app.registry;

import app.callsettings2.CrudRepository;

import java.util.HashMap;
import java.util.Map;

import repository.CallSettingsRepositoryFactory;

public class ServiceRegistry {
    public Map<Class, CrudRepository> factories = new HashMap<Class, CrudRepository>();

    public static ServiceRegistry getInstance(){
        return SingletonHolder.getInstance();
    }

    public <T> CrudRepository<T> getService(Class<T> itemClass) {
        // A class already in the map returns its cached repository without calling the factory
        // again.
        return factories.computeIfAbsent(itemClass, CallSettingsRepositoryFactory::getRepository);
    }

    public ServiceRegistry() {
    }
    
    public static class SingletonHolder {
        public static final ServiceRegistry instance = new ServiceRegistry();
        public static ServiceRegistry getInstance(){
            return instance;
        }
    }
}
