package belralia;

import app.log.LogUtils;
import app.solrarex.BelraLiaCrudRepository;
import app.solrarex.BelraLiaLivePreference;

/**
 * The repository shape of the CSG and no-op repositories: getItem and setLiveItem are their names
 * for the API's fetch and insertLive, so the API's callers reach them under either name.
 */
public interface BelraLiaRepository<T> extends BelraLiaCrudRepository<T> {
    T getItem(T t);

    /** Logs an error and returns null unless the repository overrides it. */
    default BelraLiaLivePreference<T> setLiveItem(T t) {
        LogUtils.logError("BelraLiaRepository", "setLiveItem: Not implemented on this repository");
        return null;
    }

    @Override
    default T fetch(T t) {
        return getItem(t);
    }

    @Override
    default BelraLiaLivePreference<T> insertLive(T t) {
        return setLiveItem(t);
    }
}
