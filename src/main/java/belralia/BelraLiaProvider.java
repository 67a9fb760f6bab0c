/*
 * Implements BelraLiaApi by forwarding key lookups to a menu config that is created on first use,
 * and by returning the shared data store and repositories obtained from the provider registry.
 */
package belralia;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.belralia.datastore.BelraLiaDataStoreImpl;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaCrudRepository;
import app.solrarex.BelraLiaDataStore;
import app.provider.ProviderRegistry;
import solrarex.BelraLiaMenuConfig;

import java.util.List;

/**
 * Implementation of {@link BelraLiaApi}; key lookups are delegated to a lazily created {@link BelraLiaMenuConfig}.
 */
public final class BelraLiaProvider extends BelraLiaApi {

    public volatile BelraLiaMenuConfig delegate;

    @Override
    public List<BelraLiaKey> getKeys(BelraLiaKey key) {
        return getDelegate().getKeys(key);
    }

    @Override
    public BelraLiaDataStore getDataStore() {
        return BelraLiaDataStoreImpl.getInstance();
    }

    @Override
    public <T> BelraLiaCrudRepository<T> getRepository(Class<T> clazz) {
        return ProviderRegistry.getInstance().getService(clazz);
    }

    /**
     * Uses double-checked locking. The volatile field makes a published config visible to other
     * threads. The lock on BelraLiaMenuConfig.class is shared by every provider instance, so
     * concurrent first calls on one provider create only one config.
     */
    public final BelraLiaMenuConfig getDelegate() {
        if (delegate == null) {
            synchronized (BelraLiaMenuConfig.class) {
                if (delegate == null) {
                    delegate = new BelraLiaMenuConfig();
                }
            }
        }
        return delegate;
    }
}
