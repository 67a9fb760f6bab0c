package app.solrarex;

import app.log.LogUtils;

import java.util.List;

public interface BelraLiaCrudRepository<T> {
    int insert(T t);

    T fetch(T t);

    int delete(T t);

    int update(T oldItem, T newItem);

    /**
     * These defaults log an error and return null. Callers must null-check unless the repository
     * overrides them.
     */
    default BelraLiaLivePreference<List<T>> getLiveAll() {
        LogUtils.logError("BelraLiaCrudRepository", "getLiveAll: Not implemented on this repository");
        return null;
    }

    default BelraLiaLivePreference<T> insertLive(T o) {
        LogUtils.logError("BelraLiaCrudRepository", "liveInsert: Not implemented on this repository -%s");
        return null;
    }
}
