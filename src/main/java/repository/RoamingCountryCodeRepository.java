/*
 * Stores roaming country-code prefixes in the phone call-settings content provider, as rows of
 * name, number and a set_checked flag. The class tries to keep exactly one checked row. When
 * insert or update checks a row, the previously checked row is found first and unchecked
 * afterwards. If that uncheck changes nothing, the write is rolled back. When a delete leaves no
 * checked row, the default entry is re-checked. toFilterMap turns an item into both the written
 * values and the selection used to find existing rows. isEmptyValue decides which fields take
 * part.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.log.LogUtils;
import app.res.ArrayIds;
import app.viewmodel.RoamingCountryCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoamingCountryCodeRepository extends CallSettingsCrudRepository<RoamingCountryCode> {
    public static final Uri COUNTRY_CODE_URI = Uri.parse("content://com.android.phone.callsettings/country_code");
    private static final String TAG = "RoamingCountryCodeRepository";
    /**
     * Column order used by every query. In set_checked, 1 marks the currently selected prefix and
     * 0 or absent means not selected.
     */
    public final String[] PROJECTION = {"_id", "name", "number", "set_checked"};
    public Context context;
    public ContentResolver resolver;

    public RoamingCountryCodeRepository(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public int insert(RoamingCountryCode item) {
        // Both name and number are required. A null value, an empty value or the literal "-1"
        // rejects the item with -1 before the provider is touched.
        if( isEmptyValue(item.number) || isEmptyValue(item.name) ) {
            LogUtils.logInfo(TAG, "insert() : code or name is empty!");
            return -1;
        }
        LogUtils.logInfo(TAG, "insert() name = %s, number = %s", item.name, LogUtils.logSafe(item.number));

        long selectedId = -1;

        // The previous selection must be read before the insert; afterwards the new checked row
        // would also match set_checked = 1.
        if( item.checked ) {
            selectedId = getCurrentSelectedId();
        }

        ContentValues value = toContentValues(toFilterMap(item));
        Uri uri = resolver.insert(COUNTRY_CODE_URI, value);

        if( uri == null ) {
            LogUtils.logInfo(TAG, "insert fail");
            return -1;
        }else if( selectedId > 0 ){
            if( uncheckById(selectedId) <= 0 ){
                LogUtils.logInfo(TAG, "selected prefix is not unique! undo insert!");
                delete(item);

                return -1;
            }
        }

        LogUtils.logInfo(TAG, "insert success. uri = %s", uri);
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * Returns the number of rows the provider reports as changed. A result of 0 or less tells
     * insert and update that the earlier selection could not be cleared.
     */
    public final int uncheckById(long id){
        ContentValues val = new ContentValues();
        val.put("set_checked", 0);

        return getResolver().update(COUNTRY_CODE_URI, val,
                "_id =?",
                new String[] {Integer.toString((int)id)});
    }

    /** Marks the default WORLD CALL entry as checked. */
    public final void resetToDefault(){
        ContentValues val = new ContentValues();
        val.put("set_checked", 1);

        // Only the row whose name and number both match this pair is checked. The outcome is
        // logged and not returned, so callers cannot tell if no such row exists.
        int res = getResolver().update(COUNTRY_CODE_URI, val,
                "name =? and number =?",
                new String[] {"WORLD CALL", "009130010"});
        LogUtils.logInfo(TAG,(res > 0) ? "resetToDefaultChecked success" : "resetToDefaultChecked fail!" );

    }

    @Override
    public int update(RoamingCountryCode oldItem, RoamingCountryCode newItem) {
        ContentValues values = toContentValues(toFilterMap(newItem));
        HashMap<String, String> filter = toFilterMap(oldItem);
        String selection = toSelection(filter);
        ArrayList<String> selectionArgs = toSelectionArgs(filter);

        // toFilterMap always adds set_checked, so values holds at least one column for any
        // non-null newItem.
        if (values.size() == 0) {
            LogUtils.logInfo(TAG, "update() : ContentValue is empty!");
            return -1;
        }

        // toSelection is not shown here. A null result makes update refuse to run rather than
        // match rows without a filter.
        if (selection == null) {
            LogUtils.logInfo(TAG, "update() : filter should not be null or empty");
            return -1;
        }

        long selectedId = -1;

        // A lookup is needed only when the checked flag changes. Renaming an entry without
        // touching its selection skips the uniqueness handling.
        if( oldItem.checked != newItem.checked ){
            selectedId = getCurrentSelectedId();
        }

        int result = resolver.update(COUNTRY_CODE_URI, values, selection, selectionArgs.toArray(new String[0]));

        if( selectedId > 0 ){
            if( uncheckById(selectedId) <= 0 ){
                LogUtils.logInfo(TAG, "selected prefix is not unique! undo update!");
                // The undo finds the row by the new item's fields, since the update already
                // rewrote it, and writes the old item's fields back.
                HashMap<String, String> undoFilter = toFilterMap(newItem);
                LogUtils.logInfo(TAG, "undo update. %s",
                        resolver.update(COUNTRY_CODE_URI, toContentValues(toFilterMap(oldItem)),
                                toSelection(undoFilter), toSelectionArgs(undoFilter).toArray(new String[0])));

                return -1;
            }
        }

        return result;
    }

    @Override
    public List<RoamingCountryCode> getAll() {
        final List<RoamingCountryCode> itemList = new ArrayList<>();
        // Reads every row in provider order. An exception is logged and the rows read so far are
        // returned, so a failure yields a partial or empty list, never null.
        try (Cursor cursor = resolver.query(COUNTRY_CODE_URI, PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final int idIdx = cursor.getColumnIndex("_id");
                    final int nameIdx = cursor.getColumnIndex("name");
                    final int numberIdx = cursor.getColumnIndex("number");
                    final int checkIdx = cursor.getColumnIndex("set_checked");

                    final long id = cursor.getLong(idIdx);
                    final String name = cursor.getString(nameIdx);
                    final String number = cursor.getString(numberIdx);
                    final boolean checked = cursor.getInt(checkIdx) == 1;
                    final RoamingCountryCode crItem = new RoamingCountryCode(id, name, number, checked);

                    itemList.add(crItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getAll fail!");
        }
        return itemList;
    }

    @Override
    public void reset() {
        // Clears the whole table before reloading it from resources. The two string arrays are
        // paired by index, so the number array needs at least as many entries as the names array.
        getResolver().delete(COUNTRY_CODE_URI, null, null);
        String[] items = context.getResources().getStringArray(ArrayIds.roamingCountryNames);
        String[] numbers = context.getResources().getStringArray(ArrayIds.roamingCountryNumbers);
        ContentValues[] bulkInsertValues = new ContentValues[items.length];
        for (int i = 0; i < items.length; i++) {
            ContentValues cvs = new ContentValues();
            cvs.put("name", items[i]);
            cvs.put("number", numbers[i]);
            // The first resource entry becomes the checked selection; the other rows get no
            // set_checked value.
            if (i == 0) {
                cvs.put("set_checked", 1);
            }
            bulkInsertValues[i] = cvs;
        }
        resolver.bulkInsert(COUNTRY_CODE_URI, bulkInsertValues);
    }

    @Override
    public boolean isEmptyValue(Object item) {
        // The string "-1" counts as empty, so an item field holding -1, or its string form, is
        // treated as unset. For example, a number of "-1" is left out of filters and fails the
        // insert check.
        return item == null || item.toString().isEmpty() || item.toString().equals(Integer.toString(-1));
    }

    @Override
    public int delete(RoamingCountryCode item) {
        // The inherited delete reports failure as -1. In that case the re-check below is skipped.
        int res = delete(item, COUNTRY_CODE_URI);
        if (res == -1) {
            return -1;
        }
        LogUtils.logInfo(TAG, "delete() name = %s, number = %s", item.name, LogUtils.logSafe(item.number));

        // If the deleted row was the selected one, no row is left with set_checked = 1, and the
        // default entry is re-selected.
        if( getCurrentSelectedId() < 0 ){
            resetToDefault();
        }

        return res;
    }

    /** get id of currently checked prefix.
     *
     * @return id if success, -1 otherwise. */
    public final long getCurrentSelectedId(){
        long checked = -1;

        // Only the first matching row is used; if several rows are checked, the id from the
        // provider's first row wins. A query error or no match leaves -1.
        try (Cursor cursor = getResolver().query(COUNTRY_CODE_URI, PROJECTION,
                "set_checked =?",
                new String[] {"1"}, null)) {

            if ((cursor != null) && cursor.moveToFirst()) {
                final int idIdx = cursor.getColumnIndex("_id");
                checked = cursor.getLong(idIdx);
            }

        } catch (Exception e) {
            LogUtils.logError(TAG, "find current checked id is fail!");
        }

        LogUtils.logInfo(TAG, "getCurrentSelectedId : %s", checked);

        return checked;
    }

    @Override
    public RoamingCountryCode getItem(RoamingCountryCode item) {
        HashMap<String, String> filterMap = toFilterMap(item);
        String selection = toSelection(filterMap);

        ArrayList<String> selectionArgs = toSelectionArgs(filterMap);

        // The filter always includes set_checked, so the lookup matches only rows whose checked
        // state equals the item's.
        try (Cursor cursor = resolver.query(COUNTRY_CODE_URI, PROJECTION, selection, selectionArgs.toArray(new String[0]), null)) {

            // Fills the passed item in place from the first match and returns that same object.
            // With no match it comes back unchanged, so callers cannot tell "found" from "not
            // found" by the return value alone.
            if ((cursor != null) && cursor.moveToFirst()) {
                final int idIdx = cursor.getColumnIndex("_id");
                final int nameIdx = cursor.getColumnIndex("name");
                final int numberIdx = cursor.getColumnIndex("number");
                final int checkIdx = cursor.getColumnIndex("set_checked");

                item.id = cursor.getLong(idIdx);
                item.name = cursor.getString(nameIdx);
                item.number = cursor.getString(numberIdx);
                item.checked = cursor.getInt(checkIdx) == 1 ? true : false;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getItem fail!");
        }

        return item;
    }

    @Override
    public HashMap<String, String> toFilterMap(RoamingCountryCode item) {
        HashMap<String, String> filterMap = new HashMap<>();

        if (item == null) {
            return filterMap;
        }
        if (!isEmptyValue(item.name)) {
            filterMap.put("name", item.name);
        }
        if (!isEmptyValue(item.number)) {
            filterMap.put("number", String.valueOf(item.number));
        }
        // The boolean is boxed, and its text is "true" or "false", never empty or "-1". So
        // set_checked is always added: name "A", number "123", unchecked gives {name=A,
        // number=123, set_checked=0}.
        if (!isEmptyValue(item.checked)) {
            filterMap.put("set_checked", item.checked ? "1" : "0");
        }
        return filterMap;
    }

}
