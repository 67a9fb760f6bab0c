package app.solrarex;

import app.log.LogUtils;
import app.log.Preconditions;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import java.util.List;

/**
 * Process-wide holder for a single implementation, which is injected once.
 */
public abstract class BelraLiaApi {
    public static volatile BelraLiaApi instance;

    /**
     * A second inject fails in requireNullWithMessage, and a null api is rejected by
     * requireNonNull.
     */
    public static void inject(BelraLiaApi api) {
        LogUtils.logVerbose("NA.BelraLiaApi", "$inject(%s)", api);
        Preconditions.requireNullWithMessage(instance, "tried to $inject the implementation more than once.");
        instance = Preconditions.requireNonNull(api);
    }

    /**
     * Returns null until inject has run.
     */
    public static BelraLiaApi getInstance() {
        return instance;
    }

    public abstract BelraLiaDataStore getDataStore();

    public abstract <T> BelraLiaCrudRepository<T> getRepository(Class<T> entityClass);

    public abstract List<BelraLiaKey> getKeys(BelraLiaKey belraLiaKey);
}
