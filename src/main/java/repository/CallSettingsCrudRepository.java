/*
 * Base for settings repositories that work through a ContentResolver. Each subclass turns an
 * entity into a column-to-value map with toFilterMap and decides which values count as empty. The
 * helpers turn that map into ContentValues, a "key =?" selection joined with AND, and positional
 * selection args. All three skip empty values by the same test, so placeholders and args stay
 * aligned. delete and update build on these helpers and return -1 instead of calling the resolver
 * when there is no usable filter or no values.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import app.context.AppContext;

import app.callsettings2.CrudRepository;
import app.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class CallSettingsCrudRepository<T> implements CrudRepository<T> {

    public abstract HashMap<String, String> toFilterMap(T entity);

    /**
     * A null map gives an empty ContentValues rather than null, so callers can test size().
     */
    public ContentValues toContentValues(HashMap<String, String> filterMap) {
        ContentValues cv = new ContentValues();

        if (filterMap == null) {
            return cv;
        }

        for (Map.Entry<String, String> each : filterMap.entrySet()) {
            if (isEmptyValue(each.getValue())) {
                continue;
            }
            cv.put(each.getKey(), each.getValue());
        }
        return cv;
    }

    public abstract boolean isEmptyValue(Object filter);

    /**
     * Walks the same entry set and skips the same entries as toSelection. The n-th arg therefore
     * fills the n-th "=?" placeholder.
     */
    public ArrayList<String> toSelectionArgs(HashMap<String, String> filterMap) {
        ArrayList<String> args = new ArrayList<>();

        if (filterMap == null) {
            return args;
        }

        for (Map.Entry<String, String> each : filterMap.entrySet()) {
            if (isEmptyValue(each.getValue())) {
                continue;
            }
            args.add(each.getValue());
        }
        return args;
    }

    public String toSelection(HashMap<String, String> filterMap) {
        // Returns null for a null or empty map. It also returns null when every value is empty,
        // which the final length check catches.
        if (filterMap == null || filterMap.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> each : filterMap.entrySet()) {
            if (isEmptyValue(each.getValue())) {
                continue;
            }

            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            // For example, {a:"1", b:"2"} becomes "a =? AND b =?" with args ["1","2"]. The order
            // follows the map's iteration order.
            sb.append(each.getKey());
            sb.append(" =?");
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public ContentResolver getResolver() {
        return AppContext.getContext().getContentResolver();
    }

    public int delete(T entity, Uri uri) {
        ContentResolver resolver = getResolver();

        HashMap<String, String> filterMap = toFilterMap(entity);
        String selection = toSelection(filterMap);
        ArrayList<String> selectionArgs = toSelectionArgs(filterMap);

        // Refuses to delete without a filter, returning -1 instead of calling the resolver.
        if (selection == null) {
            LogUtils.logInfo("CallSettingsCrudRepository", "delete() : entity should not be null or empty");
            return -1;
        }

        return resolver.delete(uri, selection, selectionArgs.toArray(new String[0]));
    }

    public int update(T filter, T newValue, Uri uri) {
        ContentResolver resolver = getResolver();

        // The filter supplies the WHERE clause, and newValue separately supplies the columns to
        // set.
        HashMap<String, String> filterMapFilter = toFilterMap(filter);
        String selection = toSelection(filterMapFilter);
        ArrayList<String> selectionArgs = toSelectionArgs(filterMapFilter);

        HashMap<String, String> filterMapNewValue = toFilterMap(newValue);
        ContentValues values = toContentValues(filterMapNewValue);

        // This check runs before the filter check. When both are empty, the "ContentValue is
        // empty" message is the one logged.
        if (values.size() == 0) {
            LogUtils.logInfo("CallSettingsCrudRepository", "update() : ContentValue is empty!");
            return -1;
        }

        if (selection == null) {
            LogUtils.logInfo("CallSettingsCrudRepository", "update() : filter should not be null or empty");
            return -1;
        }

        return resolver.update(uri, values, selection, selectionArgs.toArray(new String[0]));
    }
}
