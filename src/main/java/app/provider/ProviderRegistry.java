/*
 * Process-wide registry that hands out one BelraLiaCrudRepository per item class. Each repository
 * is created by BelraLiaRepositoryFactory on the first request for its class and reused after
 * that. The single instance is built lazily, using double-checked locking on a volatile field.
 */
package app.provider;

import app.belralia.data.BelraLiaRepositoryFactory;
import app.solrarex.BelraLiaCrudRepository;

import java.util.HashMap;
import java.util.Map;

public class ProviderRegistry {
    public Map<Class, BelraLiaCrudRepository> factories = new HashMap<Class, BelraLiaCrudRepository>();

    public static volatile ProviderRegistry instance;

    public static ProviderRegistry getInstance() {
        if(instance == null) {
            synchronized (ProviderRegistry.class) {
                if(instance == null) {
                    instance = new ProviderRegistry();
                }
            }
        }
        return instance;
    }

    public <T> BelraLiaCrudRepository<T> getService(Class<T> itemClass) {
        // computeIfAbsent calls the factory only for a class not yet in the map, so later requests
        // for that class return the cached repository.
        return factories.computeIfAbsent(itemClass, BelraLiaRepositoryFactory::createRepository);
    }
}
