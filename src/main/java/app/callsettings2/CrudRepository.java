package app.callsettings2;

import android.net.Uri;

import app.log.LogUtils;

import java.util.List;

/**
 * Repository of one item type. Every operation has a default that logs "Not implemented" and
 * returns 0, null or nothing, so a repository overrides only what it serves.
 */
public interface CrudRepository<T> {

    default int insert(T item) {
        LogUtils.logError("CrudRepository", "insert: Not implemented on this repository");
        return 0;
    }

    default int insertAll(List<T> items) {
        LogUtils.logError("CrudRepository", "insertAll: Not implemented on this repository");
        return 0;
    }

    default int delete(T item) {
        LogUtils.logError("CrudRepository", "delete: Not implemented on this repository");
        return 0;
    }

    default int update(T filter, T newValue) {
        LogUtils.logError("CrudRepository", "update: Not implemented on this repository");
        return 0;
    }

    default List<T> get(T filter) {
        LogUtils.logError("CrudRepository", "get: Not implemented on this repository");
        return null;
    }

    default T getItem(T filter) {
        LogUtils.logError("CrudRepository", "getItem: Not implemented on this repository");
        return null;
    }

    default List<T> getAll() {
        LogUtils.logError("CrudRepository", "getAll: Not implemented on this repository");
        return null;
    }

    default List<T> getByUri(Uri uri) {
        LogUtils.logError("CrudRepository", "getByUri: Not implemented on this repository");
        return null;
    }

    default int getCount() {
        LogUtils.logError("CrudRepository", "getCount: Not implemented on this repository");
        return 0;
    }

    default List<String> backup() {
        LogUtils.logError("CrudRepository", "backup: Not implemented on this repository");
        return null;
    }

    default void restore(List<String> data) {
        LogUtils.logError("CrudRepository", "restore: Not implemented on this repository");
    }

    default void reset() {
        LogUtils.logError("CrudRepository", "reset: Not implemented on this repository");
    }

    /**
     * Registers a callback for this repository's changes; liveDeleteAll removes it.
     */
    default void liveDelete(Callback<T> callback) {
        LogUtils.logError("CrudRepository", "liveDelete: Not implemented on this repository");
    }

    default void liveDeleteAll(Callback<T> callback) {
        LogUtils.logError("CrudRepository", "liveDeleteAll: Not implemented on this repository");
    }

    /*
     * Callers use these names for the operations above; each runs the repository's own one.
     */
    default int insert2(T item) {
        return insert(item);
    }

    default int delete2(T item) {
        return delete(item);
    }

    default int update2(T filter, T newValue) {
        return update(filter, newValue);
    }

    default T getItem2(T filter) {
        return getItem(filter);
    }

    default List<T> getAll2() {
        return getAll();
    }

    default void restore2(List<String> data) {
        restore(data);
    }

    /** All items as a live value that the repository fills in the background. */
    default LivePreference<List<T>> getLiveAll() {
        LogUtils.logError("CrudRepository", "getLiveAll: Not implemented on this repository");
        return null;
    }

    /**
     * Receives the item a repository reports as changed.
     */
    interface Callback<T> {
        void onResult(T item);
    }

    /** Inserts the item in the background; the live value receives the result. */
    default LivePreference<T> liveInsert(T item) {
        LogUtils.logError("CrudRepository", "liveInsert: Not implemented on this repository");
        return null;
    }

    /** The item matching the filter as a live value that the repository fills in the background. */
    default LivePreference<T> getLiveItem(T filter) {
        LogUtils.logError("CrudRepository", "getLiveItem: Not implemented on this repository");
        return null;
    }

    /** Marks the item as the chosen one (a null item clears the choice). */
    default void select(T item) {
        LogUtils.logError("CrudRepository", "select: Not implemented on this repository");
    }

    /** Another name callers use for insertAll. */
    default int insertAll2(List<T> items) {
        return insertAll(items);
    }
}
