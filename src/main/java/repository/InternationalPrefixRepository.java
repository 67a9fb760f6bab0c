/*
 * Manages the international dialing prefixes held by a call settings content provider, where one
 * row with set_checked 1 marks the selected prefix. Insert and update first note which row is
 * selected, then write the change, then clear the old selection, and roll the change back if that
 * clearing touches no row. When a delete leaves no row selected, a fixed default row is selected
 * again. toFilterMap supplies both the values written and the name, code and checked filters used
 * to find rows.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.log.LogUtils;
import app.viewmodel.InternationalPrefix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InternationalPrefixRepository extends CallSettingsCrudRepository<InternationalPrefix> {
    private static final String TAG = "InternationalPrefixRepository";
    public static final Uri INT_PREFIX_URI = Uri
            .parse("content://com.android.phone.callsettings/int_prefix");
    public final String[] COLUMNS = { "_id", "name", "code", "set_checked" };

    @Override
    public int insert(InternationalPrefix entry) {
        // Name and code are both required; without them -1 is returned and the provider is not
        // touched.
        if (isEmptyValue(entry.code) || isEmptyValue(entry.name)) {
            LogUtils.logInfo(TAG, "insert() : code or name is empty!");
            return -1;
        }

        LogUtils.logInfo(TAG, "insert() name = %s, code = %s", entry.name, entry.code);
        
        // The previous selection is read before inserting; afterwards the new checked row would
        // also match the set_checked query.
        long prevId = -1;
        if (entry.isChecked) {
            prevId = getCurrentSelectedId();
        }

        int id = -1;
        ContentResolver resolver = getResolver();
        ContentValues cv = toContentValues(toFilterMap(entry));
        Uri uri = resolver.insert(INT_PREFIX_URI, cv);

        if (uri == null) {
            LogUtils.logInfo(TAG, "insert fail");
            return id;
        }

        // An id of 0 or below means there was no previous selection. If clearing the old row
        // changes nothing, the new entry is removed again and -1 is returned.
        if (prevId > 0) {
            if (clearCheckedById(prevId) <= 0) {
                LogUtils.logInfo(TAG, "selected prefix is not unique! undo insert!");
                delete(entry);
                return -1;
            }
        }

        LogUtils.logInfo(TAG, "insert success. uri = %s", uri);
        // The new row id is the last path segment of the returned uri, so a uri ending in
        // int_prefix/12 gives 12.
        id = Integer.parseInt(uri.getLastPathSegment());

        return id;
    }

    /**
     * Sets set_checked to 0 on the row with this _id and returns the updated row count, which
     * callers treat as failure when it is 0 or less.
     */
    public final int clearCheckedById(long id) {
        ContentValues cv = new ContentValues();
        cv.put("set_checked", 0);
        return getResolver()
                .update(INT_PREFIX_URI, cv, "_id =?", new String[] { Integer.toString((int) id) });
    }

    /**
     * Selects the row with the fixed built-in name and code; delete calls this when no selected
     * row is left.
     */
    public final void resetToDefaultChecked() {
        ContentValues cv = new ContentValues();
        cv.put("set_checked", 1);
        String[] filterValues = { "WORLD CALL", "009130010" };
        int result = getResolver().update(INT_PREFIX_URI, cv, "name =? and code =?", filterValues);
        LogUtils.logInfo(TAG, result > 0 ? "resetToDefaultChecked success" : "resetToDefaultChecked fail!");
    }

    @Override
    public int update(InternationalPrefix oldEntry, InternationalPrefix newEntry) {
        ContentResolver resolver = getResolver();
        ContentValues cv = toContentValues(toFilterMap(newEntry));
        // The old entry's name, code and checked state form the selection that finds the row,
        // while the new entry supplies the values written.
        HashMap<String, String> map = toFilterMap(oldEntry);
        String selection = toSelection(map);
        ArrayList<String> selectionArgs = toSelectionArgs(map);

        if (cv.size() == 0) {
            LogUtils.logInfo(TAG, "update() : ContentValue is empty!");
            return -1;
        }
        
        if (selection == null) {
            LogUtils.logInfo(TAG, "update() : filter should not be null or empty");
            return -1;
        }

        long prevId = -1;
        // The previous selection is looked up only when the checked state changes, for example
        // when a prefix that was unchecked becomes checked.
        if (oldEntry.isChecked != newEntry.isChecked) {
            prevId = getCurrentSelectedId();
        }

        int result = resolver
                .update(INT_PREFIX_URI, cv, selection, selectionArgs.toArray(new String[0]));

        // If the old selection cannot be cleared, the updated row is found by the new entry's
        // fields, its set_checked is reset to 0, and -1 is returned; name or code changes remain
        // written.
        if (prevId > 0) {
            if (clearCheckedById(prevId) <= 0) {
                LogUtils.logInfo(TAG, "selected prefix is not unique! undo update!");
                cv.put("set_checked", 0);
                HashMap<String, String> newMap = toFilterMap(newEntry);
                LogUtils.logInfo(TAG, "undo update. %s", resolver
                        .update(INT_PREFIX_URI, cv, toSelection(newMap),
                                toSelectionArgs(newMap).toArray(new String[0])));
                return -1;
            }
        }

        return result;
    }

    @Override
    public List<InternationalPrefix> getAll() {
        ContentResolver resolver = getResolver();
        List<InternationalPrefix> outList = new ArrayList<>();

        try (Cursor cursor = resolver.query(INT_PREFIX_URI, COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column indices are looked up for each row; a checked value other than 1 maps to
                // false, and an exception returns the rows read so far.
                do {
                    int idIndex = cursor.getColumnIndex(COLUMNS[0]);
                    int nameIndex = cursor.getColumnIndex(COLUMNS[1]);
                    int codeIndex = cursor.getColumnIndex(COLUMNS[2]);
                    int setCheckedIndex = cursor.getColumnIndex(COLUMNS[3]);

                    long id = cursor.getLong(idIndex);
                    String name = cursor.getString(nameIndex);
                    String code = cursor.getString(codeIndex);
                    boolean isChecked = cursor.getInt(setCheckedIndex) == 1;

                    outList.add(new InternationalPrefix(id, name, code, isChecked));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getAll fail!");
        }

        return outList;
    }

    @Override
    public boolean isEmptyValue(Object value) {
        return value == null || value.toString().isEmpty() || value.toString().equals(Integer.toString(-1));
    }

    @Override
    public int delete(InternationalPrefix entry) {
        // A -1 from the shared delete is returned at once; otherwise, if no row is left selected,
        // the default row is checked again.
        int result = delete(entry, INT_PREFIX_URI);

        if (result == -1) {
            return result;
        }

        LogUtils.logInfo(TAG, "delete() name = %s, code = %s", entry.name, entry.code);

        long id = getCurrentSelectedId();
        if (id < 0) {
            resetToDefaultChecked();
        }

        return result;
    }

    public final long getCurrentSelectedId() {
        // Returns the _id of the first row with set_checked 1, or -1 when no such row exists or
        // the query fails.
        long prevCheckedId = -1;

        try (Cursor c = getResolver().query(INT_PREFIX_URI, COLUMNS, "set_checked =?", new String[]{"1"}, null)) {
            if (c != null && c.moveToFirst()) {
                int idIndex = c.getColumnIndex(COLUMNS[0]);
                prevCheckedId = c.getLong(idIndex);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "find current checked id is fail!");
        }

        LogUtils.logInfo(TAG, "getCurrentSelectedId : %s", prevCheckedId);

        return prevCheckedId;
    }

    @Override
    public InternationalPrefix getItem(InternationalPrefix entry) {
        ContentResolver resolver = getResolver();
        // The entry's own name, code and checked state form the filter; the first matching row
        // overwrites all four fields, and no match leaves the entry as it was.
        HashMap<String, String> map = toFilterMap(entry);
        String selection = toSelection(map);
        ArrayList<String> selectionArgs = toSelectionArgs(map);

        try (Cursor cursor = resolver.query(INT_PREFIX_URI, COLUMNS, selection, selectionArgs.toArray(new String[0]), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(COLUMNS[0]);
                int nameIndex = cursor.getColumnIndex(COLUMNS[1]);
                int codeIndex = cursor.getColumnIndex(COLUMNS[2]);
                int setCheckedIndex = cursor.getColumnIndex(COLUMNS[3]);

                entry.id = cursor.getLong(idIndex);
                entry.name = cursor.getString(nameIndex);
                entry.code = cursor.getString(codeIndex);
                entry.isChecked = cursor.getInt(setCheckedIndex) == 1;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getItem fail!");
        }

        return entry;
    }

    @Override
    public HashMap<String, String> toFilterMap(InternationalPrefix entry) {
        HashMap<String, String> map = new HashMap<>();
        // A null entry gives an empty map, which update rejects as empty values.
        if (entry == null) {
            return map;
        }

        if (!isEmptyValue(entry.name)) {
            map.put("name", entry.name);
        }
        if (!isEmptyValue(entry.code)) {
            map.put("code", String.valueOf(entry.code));
        }
        // A true or false value prints as true or false, never empty or -1, so set_checked is sent
        // as 1 or 0 whenever isChecked holds a value, both when writing and when filtering.
        if (!isEmptyValue(entry.isChecked)) {
            map.put("set_checked", entry.isChecked ? "1" : "0");
        }

        return map;
    }
}
