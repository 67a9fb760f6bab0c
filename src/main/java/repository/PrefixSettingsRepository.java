/*
 * Keeps prefix (office link) settings as rows of a content provider at OFFICE_LINK_URI and maps
 * them to and from PrefixSettingsItem objects. Inserts and lookups both go through toFilterMap,
 * which keeps only fields that isEmptyValue counts as set. backup reads every row through getAll
 * and writes a header line built from projection, then one tab-separated line per row. restore
 * parses those lines into an in-memory MatrixCursor and rebuilds items. It then drops items that
 * clash with stored rows by name or start number and bulk-inserts the rest. The projection array
 * fixes the column names that backup writes and restore looks up.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;

import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PrefixSettingsRepository extends CallSettingsCrudRepository<PrefixSettingsItem> {
    public static final Uri OFFICE_LINK_URI =
            Uri.parse("content://com.android.phone.callsettings/office_link");

    /**
     * The order matters: backup's header follows it, and restore reads columns by projection[0] to
     * projection[3].
     */
    public final String[] projection = {
            "name", "number", "start_number", "set_auto"
    };

    @Override
    public int insert(PrefixSettingsItem item) {
        ContentResolver cr = getResolver();
        ContentValues cv = toContentValues(toFilterMap(item));
        // On success the provider returns a row URI, and the method returns the number in its last
        // path segment; a null URI gives -1.
        Uri uri = cr.insert(OFFICE_LINK_URI, cv);
        if (uri == null) {
            LogUtils.logInfo("PrefixSettingsRepository", "insert() : Fail");
            return -1;
        }
        return Integer.parseInt(uri.getLastPathSegment());
    }

    @Override
    public HashMap<String, String> toFilterMap(PrefixSettingsItem item) {
        HashMap<String, String> valueMap = new HashMap<>();
        // A null item yields an empty map, so nothing is inserted or filtered on.
        if (item == null) {
            return valueMap;
        }

        // Unset fields are left out of the map, so they add no insert value and no query filter;
        // for example, setAuto of -1 adds no "set_auto" entry.
        if (!isEmptyValue(item.name)) {
            valueMap.put("name", item.name);
        }

        if (!isEmptyValue(item.number)) {
            valueMap.put("number", String.valueOf(item.number));
        }

        if (!isEmptyValue(item.startNumberList)) {
            valueMap.put("start_number", String.valueOf(item.startNumberList));
        }

        if (!isEmptyValue(item.setAuto)) {
            valueMap.put("set_auto", String.valueOf(item.setAuto));
        }

        return valueMap;
    }

    // -1 marks an unset value, same as null or empty
    @Override
    public boolean isEmptyValue(Object value) {
        // The check compares string forms, so the integer -1 and the string "-1" both count as
        // unset, as do null and "".
        return value == null || value.toString().isEmpty() || value.toString().equals(Integer.toString(-1));
    }

    @Override
    public int update(PrefixSettingsItem newItem, PrefixSettingsItem oldItem) {
        return update(newItem, oldItem, OFFICE_LINK_URI);
    }

    @Override
    public int delete(PrefixSettingsItem item) {
        return delete(item, OFFICE_LINK_URI);
    }

    @Override
    public PrefixSettingsItem getItem(PrefixSettingsItem item) {
        ContentResolver cr = getResolver();
        HashMap<String, String> valueMap = toFilterMap(item);
        // The filter comes from the item's set fields. The first matching row overwrites all four
        // fields of the same object passed in. With no match, or on an exception, the item comes
        // back unchanged.
        String selection = toSelection(valueMap);
        ArrayList<String> args = toSelectionArgs(valueMap);
        try (Cursor cursor = cr.query(OFFICE_LINK_URI, projection, selection, args.toArray(new String[0]), null);) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIdx = cursor.getColumnIndex("name");
                int numberIdx = cursor.getColumnIndex("number");
                int startNumberIdx = cursor.getColumnIndex("start_number");
                int autoIdx = cursor.getColumnIndex("set_auto");

                item.name = cursor.getString(nameIdx);
                item.number = cursor.getString(numberIdx);
                item.startNumberList = cursor.getString(startNumberIdx);
                item.setAuto = cursor.getInt(autoIdx);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("PrefixSettingsRepository", e, "getItem fail!");
        }
        return item;
    }

    @Override
    public int insertAll(List<PrefixSettingsItem> values) {
        ContentResolver cr = getResolver();
        ArrayList<ContentValues> varray = new ArrayList<>();
        // Every item adds one ContentValues, even an empty one, so the size check below fails only
        // when the list itself is empty.
        for (PrefixSettingsItem u : values) {
            ContentValues cv = toContentValues(toFilterMap(u));
            varray.add(cv);
        }
        if (varray.size() == 0) {
            LogUtils.logInfo("PrefixSettingsRepository", "insertAll() : Fail. ContentValue is empty!");
            return -1;
        }
        // Returns the provider's bulk insert count, which restore compares with zero.
        return cr.bulkInsert(OFFICE_LINK_URI, varray.toArray(new ContentValues[varray.size()]));
    }

    @Override
    public List<PrefixSettingsItem> getAll() {
        ContentResolver cr = getResolver();
        ArrayList<PrefixSettingsItem> list = new ArrayList<>();
        // A null selection reads every row. A failure part way through is logged, and the rows
        // read so far are returned.
        try (Cursor cursor = cr.query(OFFICE_LINK_URI, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int nameIdx = cursor.getColumnIndex("name");
                    int numberIdx = cursor.getColumnIndex("number");
                    int startNumberIdx = cursor.getColumnIndex("start_number");
                    int autoIdx = cursor.getColumnIndex("set_auto");

                    String name = cursor.getString(nameIdx);
                    String number = cursor.getString(numberIdx);
                    String startNumberList = cursor.getString(startNumberIdx);
                    int setAuto = cursor.getInt(autoIdx);

                    list.add(new PrefixSettingsItem(name, number, startNumberList, setAuto));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("PrefixSettingsRepository", e, "getAll fail!");
        }
        return list;
    }

    @Override
    public List<String> backup() {
        List<String> values = new ArrayList<>();
        // The header is the column names joined by tabs: "name\tnumber\tstart_number\tset_auto".
        String firstRow = Arrays.stream(projection)
                .reduce((s1, s2) -> joinWithTab(s1, s2)).orElse("");
        LogUtils.logInfo("PrefixSettingsRepository", "backup: projection=%s", firstRow);

        values.add(firstRow);
        List<PrefixSettingsItem> items = getAll();
        for (int i = 0; i < items.size(); i++) {
            PrefixSettingsItem item = items.get(i);
            // Start numbers are stored tab-separated, which would add columns to a tab-separated
            // row, so tabs become ';'. For example, "12\t34" gives the row
            // "Office\t100\t12;34\t1".
            String startNumberList = convertSeparators(item.startNumberList, true);
            String nextRow = item.name + '\t' + item.number + '\t'
                             + startNumberList + '\t' + item.setAuto;
            values.add(nextRow);
        }
        return values;
    }

    @Override
    public void restore(List<String> data) {
        // Restore runs only when the office link feature flag is on.
        if (!TuiFunctionFeature.INSTANCE.supportOfficeLink) {
            LogUtils.logInfo("PrefixSettingsRepository", "restore: Skip. EXTENTION_LINE_SERVICE_SETTING isn't supported");
            return;
        }

        if (data == null || data.isEmpty()) {
            LogUtils.logInfo("PrefixSettingsRepository", "restore: No backup data");
            return;
        }
        LogUtils.logVerbose("PrefixSettingsRepository", "restore: " + data);

        // Copying keeps the caller's list intact while the header line is removed as the column
        // row.
        List<String> rows = new ArrayList<>(data);
        String columns = rows.remove(0);

        // Commas are also taken as column separators, in the header and in each row, by turning
        // them into tabs.
        if (columns.contains(",")) {
            columns = columns.replaceAll(",", "\t");
        }

        // MatrixCursor.addRow throws when a row's value count differs from the header's column
        // count. Such a row is logged and skipped, and the rest are still read.
        try (MatrixCursor cursor = new MatrixCursor(columns.split("\t"))) {
            for (String row : rows) {
                if (row.contains(",")) {
                    row = row.replaceAll(",", "\t");
                }
                try {
                    cursor.addRow(row.split("\t"));
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("PrefixSettingsRepository", e, "Fail restore data : %s", row);
                }
            }

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                List<PrefixSettingsItem> items = new ArrayList<>();
                do {
                    // These defaults remain when set_auto or start_number is missing from the
                    // header: start numbers stay "\t" and setAuto stays -1.
                    PrefixSettingsItem item = new PrefixSettingsItem(null, null, "\t", -1);
                    try {
                        item.name = cursor.getString(cursor.getColumnIndex(projection[0]));
                        item.number = cursor.getString(cursor.getColumnIndex(projection[1]));
                        // getColumnIndex gives -1 for a column not in the header, so the optional
                        // columns are read only when present. A non-numeric set_auto makes getInt
                        // throw NumberFormatException, which drops only that row's item.
                        int autoIdx = cursor.getColumnIndex(projection[3]);
                        if (autoIdx >= 0) {
                            item.setAuto = cursor.getInt(autoIdx);
                        }
                        int startNumberIdx = cursor.getColumnIndex(projection[2]);
                        String startNumberList = startNumberIdx >= 0 ? cursor.getString(startNumberIdx) : null;
                        // Turns backup ';' separators back into tabs, so "12;34" becomes "12\t34".
                        // An empty or "-1" value keeps the default.
                        startNumberList = convertSeparators(startNumberList, false);
                        if (!isEmptyValue(startNumberList)) {
                            item.startNumberList = startNumberList;
                        }

                        LogUtils.logInfo("PrefixSettingsRepository",
                                "restore: name=%s number=%s startNumberList=%s setAuto=%s",
                                LogUtils.logSafe(item.name), LogUtils.maskSensitive(item.number),
                                item.startNumberList, item.setAuto);
                        items.add(item);
                    } catch (NumberFormatException e) {
                        LogUtils.logErrorWithThrowable("PrefixSettingsRepository", e, "restore: exception occurred. %s", item);
                    }
                } while (cursor.moveToNext());

                if (items.size() > 0) {
                    // Items are checked against rows already in the provider before the bulk
                    // insert. The log shows whether insertAll reported more than zero rows.
                    items = filterDuplicatedItems(items);
                    LogUtils.logInfo("PrefixSettingsRepository", "restore: inserted=%s %s items",
                            insertAll(items) > 0, items.size());
                }
            }
        } catch (Exception e) {
            LogUtils.logError("PrefixSettingsRepository", "restore e : %s", e);
        }
    }

    // Backup rows use ';' between start numbers, the provider uses '\t'
    public final String convertSeparators(String data, boolean safeCsvDelimType) {
        // Null or empty input comes back unchanged. Passing true turns tabs into ';' for backup;
        // passing false turns ';' into tabs for restore.
        if (!TextUtils.isEmpty(data)) {
            if (safeCsvDelimType) {
                if (data.contains("\t")) {
                    data = data.replaceAll("\t", ";");
                }
            } else {
                if (data.contains(";")) {
                    data = data.replaceAll(";", "\t");
                }
            }
        }

        return data;
    }

    public static String joinWithTab(String s1, String s2) {
        return s1.concat("\t").concat(s2);
    }

    /**
     * Returns a copy of items without those that clash with a stored row. A clash is the same
     * name, or a different name that shares any start number. For example, a stored "A" with
     * "12\t34" removes a candidate "B" with "34", and removes any candidate named "A". Candidates
     * are not compared with each other.
     */
    public final List<PrefixSettingsItem> filterDuplicatedItems(List<PrefixSettingsItem> items) {
        ContentResolver resolver = getResolver();
        List<PrefixSettingsItem> finalItems = new ArrayList<>();
        finalItems.addAll(items);

        for (PrefixSettingsItem item : items) {
            // The default "\t" splits into an empty array, so an item without start numbers can
            // only be removed by a name match.
            String[] numbers = item.startNumberList.split("\t");
            // The provider is queried again for each candidate, so the cost grows with candidates
            // times stored rows.
            try (Cursor cursor = resolver.query(OFFICE_LINK_URI, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        boolean duplicatedItem = false;
                        String name = cursor.getString(cursor.getColumnIndex(projection[0]));
                        String startNumberList = cursor.getString(
                                cursor.getColumnIndex(projection[2])
                        );
                        String[] previousNumbers = startNumberList.split("\t");

                        if (!name.equals(item.name)) {
                            for (String number : numbers) {
                                for (String perviousNumber : previousNumbers) {
                                    if (perviousNumber.equals(number)) {
                                        LogUtils.logInfo("PrefixSettingsRepository",
                                                "filterDuplicatedItems() duplicated start number (%s, %s)",
                                                LogUtils.maskSensitive(number),
                                                LogUtils.maskSensitive(perviousNumber));
                                        duplicatedItem = true;
                                        break;
                                    }
                                }
                                if (duplicatedItem) {
                                    finalItems.remove(item);
                                    // One shared number is enough, so checking the candidate's
                                    // other numbers against this row stops here.
                                    break;
                                }
                            }
                        } else {
                            LogUtils.logInfo("PrefixSettingsRepository",
                                    "filterDuplicatedItems() duplicated name (%s, %s)",
                                    item.name, name);
                            finalItems.remove(item);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                // Only SQLException is caught here; other exceptions reach restore's outer catch,
                // and nothing is inserted.
                LogUtils.logError("PrefixSettingsRepository", "filterDuplicatedItems() query fail!");
            }
        }

        return finalItems;
    }
}
