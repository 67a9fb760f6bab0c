/*
 * Keeps a list of phone numbers in a content-provider table, with reads, writes, a tab-separated
 * backup and its restore. Every query uses the same two-column projection sorted by _id
 * descending. Each read result is then given a contact display name, looked up in the contacts
 * provider by number. Writes are screened against the stored rows with PhoneNumberUtils.compare on
 * separator-stripped numbers, so a number already present in another format is not stored again.
 * Filter maps from toFilterMap, where an id of -1 or an empty number counts as absent, drive both
 * inserts and query selections.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem;

import app.callsettings2.LivePreference;
import app.carrier2.TuiFunctionFeature;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import app.task.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class RecordNumbersRepository extends CallSettingsCrudRepository<RecordNumbersItem> {
    public static final Uri ENHANCED_SELECTED_URI;
    /**
     * Column order matters: every reader takes index 0 as the row id and index 1 as the number,
     * and backup writes these names as its header line.
     */
    public final String[] projection;
    /**
     * The only column read from the contacts phone lookup in getContactName.
     */
    public final String[] displayNameProjection;

    static {
        ENHANCED_SELECTED_URI = Uri.parse("content://com.android.phone.callsettings/enhanced_selected_table");
    }

    public RecordNumbersRepository() {
        projection = new String[]{"_id", "enhanced_selected_number"};
        displayNameProjection = new String[]{"display_name"};
    }

    @Override
    public int insert(RecordNumbersItem entity) {
        LogUtils.logInfo("RecordNumbersRepository", "insert: entity.id=%s, entity.number=%s", entity.id, LogUtils.logSafe(entity.number));

        ContentValues values;
        Uri result;
        ContentResolver contentResolver = getResolver();
        values = toContentValues(toFilterMap(entity));

        // Empty input and an empty number both return -1 before the table is scanned for
        // duplicates; a number that compares equal to a stored one returns -10.
        if (values.size() == 0) {
            LogUtils.logInfo("RecordNumbersRepository", "insert() : ContentValue is empty!");
            return -1;
        } else if (isEmptyValue(entity.number)) {
            LogUtils.logInfo("RecordNumbersRepository", "insert() : number is empty!");
            return -1;
        } else if (isDuplicatedRow(entity.number)) {
            LogUtils.logInfo("RecordNumbersRepository", "insert() : duplicated row!");
            return -10;
        } else {
            result = contentResolver.insert(ENHANCED_SELECTED_URI, values);
            if (result == null) {
                return -1;
            }
            // The new row id is taken from the returned URI: a URI ending in 7 gives 7. A last
            // segment that is not an integer throws NumberFormatException.
            return Integer.parseInt(result.getLastPathSegment());
        }
    }

    @Override
    public int insertAll(List<RecordNumbersItem> entities) {
        // Rows whose number matches a stored row, or an earlier row of the same list, are dropped
        // before the bulk insert.
        List<RecordNumbersItem> rowsUniqued = removeDuplicatedRows(entities);
        ContentResolver resolver = getResolver();
        ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (RecordNumbersItem entity : rowsUniqued) {
            HashMap<String, String> map = toFilterMap(entity);
            ContentValues contentValues = toContentValues(map);
            contentValuesList.add(contentValues);
        }
        // Returns 0 without calling the provider when the list was empty or every entity was
        // dropped; otherwise returns the provider's count of inserted rows.
        if (contentValuesList.isEmpty()) {
            LogUtils.logInfo("RecordNumbersRepository", "insertAll() : ContentValue is empty!");
            return 0;
        }
        return resolver.bulkInsert(ENHANCED_SELECTED_URI,
                        contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    /**
     * Seeds a list with the stripped numbers already in the table, then keeps each entity that
     * addIfAbsent accepts. Because accepted numbers are appended, a later entity with the same
     * number in the input is rejected too. Example: with 555-1234 stored and input 5551234, 555
     * 9876, 5559876, only 555 9876 survives. If the query throws SQLException the seed list stays
     * empty and only in-list duplicates are removed.
     */
    public final List<RecordNumbersItem> removeDuplicatedRows(List<RecordNumbersItem> entities) {
        ArrayList<String> strippedNumbers = new ArrayList<String>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getResolver();
            cursor = contentResolver.query(ENHANCED_SELECTED_URI, projection, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String strippedNumber = PhoneNumberUtils.stripSeparators(cursor.getString(1));
                    strippedNumbers.add(strippedNumber);
                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            LogUtils.logError("RecordNumbersRepository", "removeDuplicatedRow() query fail!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities.stream().filter(entity ->
                addIfAbsent(strippedNumbers, entity)).collect(Collectors.toList());
    }

    /**
     * Returns true and records the stripped number when no recorded number compares equal to it.
     * The list is mutated, so results depend on the order in which entities are tested.
     */
    public static boolean addIfAbsent(ArrayList<String> strippedNumbers, RecordNumbersItem entitity) {
        String strippedNumber = PhoneNumberUtils.stripSeparators(entitity.number);
        boolean needToBeAdd = !strippedNumbers.stream().anyMatch((String number) ->
                PhoneNumberUtils.compare(strippedNumber, number));
        if (needToBeAdd) {
            strippedNumbers.add(strippedNumber);
        }
        return needToBeAdd;
    }

    @Override
    public List<RecordNumbersItem> getAll() {
        Cursor cursor = null;
        ContentResolver contentResolver = getResolver();
        ArrayList<RecordNumbersItem> selectedNumbers = new ArrayList<RecordNumbersItem>();
        // Rows are collected first and names are looked up only after the cursor is closed. Any
        // exception while reading is logged, and the rows read so far are still returned.
        try {
            cursor = contentResolver.query(ENHANCED_SELECTED_URI, projection, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RecordNumbersItem selectedNumberItem = new RecordNumbersItem(-1L, null, null);
                    selectedNumberItem.id = cursor.getLong(0);
                    selectedNumberItem.number = cursor.getString(1);
                    selectedNumbers.add(selectedNumberItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("RecordNumbersRepository", ex, "getAll fail!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (RecordNumbersItem selectedNumberItem : selectedNumbers) {
            selectedNumberItem.name = getContactName(selectedNumberItem.number);
        }
        LogUtils.logVerbose("RecordNumbersRepository", "getAll() success");
        return selectedNumbers;
    }

    public static boolean isSameNumber(String number, String otherNumber) {
        return PhoneNumberUtils.compare(number, otherNumber);
    }

    @Override
    public LivePreference<List<RecordNumbersItem>> getLiveAll()  {

        Cursor cursor = null;
        CallSettingsLiveData<List<RecordNumbersItem>> liveData = new CallSettingsLiveData<List<RecordNumbersItem>>();
        ContentResolver contentResolver = getResolver();
        ArrayList<RecordNumbersItem> selectedNumbers = new ArrayList<RecordNumbersItem>();
        try {
            cursor = contentResolver.query(ENHANCED_SELECTED_URI, projection, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RecordNumbersItem selectedNumberItem = new RecordNumbersItem(-1L, null, null);
                    selectedNumberItem.id = cursor.getLong(0);
                    selectedNumberItem.number = cursor.getString(1);
                    selectedNumbers.add(selectedNumberItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("RecordNumbersRepository", ex, "getLiveAll fail!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Contact names are looked up in the background and published afterwards
        BackgroundExecutor.generalWorker.scheduleWithCallback(
                () -> fillNames(selectedNumbers),
                listObject -> publishResult(liveData, listObject));
        // The list is published here with null names. The scheduled task fills names into these
        // same item objects, and publishResult then sets the list again.
        liveData.setValue(selectedNumbers);
        return liveData;
    }

    /**
     * Runs on the background worker and mutates the items in place, returning the same list as the
     * callback's result.
     */
    private Object fillNames(ArrayList selectedNumbers) {
        for(RecordNumbersItem item : (ArrayList<RecordNumbersItem>) selectedNumbers) {
            item.name = getContactName(item.number);
        }
        return selectedNumbers;
    }

    /**
     * The cast is unchecked: listObject is the list that fillNames returned.
     */
    public static void publishResult(CallSettingsLiveData<List<RecordNumbersItem>> callSettingsLiveData,
                                     Object listObject) {
        callSettingsLiveData.setValue((ArrayList<RecordNumbersItem>)listObject);
    }

    @Override
    public List<RecordNumbersItem> getByUri(Uri uri)  {

        Cursor cursor = null;
        ContentResolver contentResolver = getResolver();
        ArrayList<RecordNumbersItem> selectedNumbers = new ArrayList<RecordNumbersItem>();
        try {
            cursor = contentResolver.query(uri, projection, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RecordNumbersItem selectedNumberItem = new RecordNumbersItem(-1L, null, null);
                    selectedNumberItem.id = cursor.getLong(0);
                    selectedNumberItem.number = cursor.getString(1);
                    selectedNumbers.add(selectedNumberItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("RecordNumbersRepository", ex, "get fail!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (RecordNumbersItem selectedNumberItem : selectedNumbers) {
            selectedNumberItem.name = getContactName(selectedNumberItem.number);
        }
        LogUtils.logVerbose("RecordNumbersRepository", "get(Uri) success : %s", uri);
        return selectedNumbers;
    }

    @Override
    public List<RecordNumbersItem> get(RecordNumbersItem entity) {
        Cursor cursor = null;
        ContentResolver contentResolver = getResolver();

        HashMap<String, String> selectionMap = toFilterMap(entity);
        String selectionString = toSelection(selectionMap);
        ArrayList<String> selectionArgs = toSelectionArgs(selectionMap);
        ArrayList<RecordNumbersItem> selectedNumbers = new ArrayList<RecordNumbersItem>();

        // A number already stored, by PhoneNumberUtils.compare, skips the query: the given entity
        // itself is returned as the only result, keeping its own id. Otherwise the table is
        // queried with the selection built from the entity's non-empty fields.
        if (!isEmptyValue(entity.number) && isDuplicatedRow(entity.number)) {
            selectedNumbers.add(entity);
        } else {
            try {
                cursor = contentResolver.query(ENHANCED_SELECTED_URI, projection, selectionString, selectionArgs.toArray(new String[0]), "_id desc");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        RecordNumbersItem selectedNumberItem = new RecordNumbersItem(-1L, null, null);
                        selectedNumberItem.id = cursor.getLong(0);
                        selectedNumberItem.number = cursor.getString(1);
                        selectedNumbers.add(selectedNumberItem);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exception) {
                LogUtils.logErrorWithThrowable("RecordNumbersRepository", exception, "get fail!");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        for (RecordNumbersItem selectedNumberItem : selectedNumbers) {
            selectedNumberItem.name = getContactName(selectedNumberItem.number);
        }
        LogUtils.logVerbose("RecordNumbersRepository", "get() success");
        return selectedNumbers;
    }

    /**
     * Looks the number up in the contacts phone lookup and returns the first display name. It
     * returns null when there is no match or no cursor. The read methods call it once per row, so
     * each row costs one extra query.
     */
    public final String getContactName(String number) {
        ContentResolver contentResolver = getResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String contactName = null;
        Cursor cursor = contentResolver.query(uri, displayNameProjection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return contactName;
    }

    @Override
    public RecordNumbersItem getItem(RecordNumbersItem entity) {
        Cursor cursor = null;
        ContentResolver contentResolver = getResolver();

        HashMap<String, String> selectionMap = toFilterMap(entity);
        String selectionString = toSelection(selectionMap);
        ArrayList<String> selectionArgs = toSelectionArgs(selectionMap);

        // Inverse of the check in get: the table is queried only when the number is empty or not
        // yet stored. Every matching row overwrites the entity's id and number, so with the _id
        // desc order the row with the smallest _id is the one left.
        if (isEmptyValue(entity.number) || !isDuplicatedRow(entity.number)) {
            try {
                cursor = contentResolver.query(ENHANCED_SELECTED_URI, projection, selectionString, selectionArgs.toArray(new String[0]), "_id desc");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        entity.id = cursor.getLong(0);
                        entity.number = cursor.getString(1);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exception) {
                LogUtils.logErrorWithThrowable("RecordNumbersRepository", exception, "getItem fail!");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        entity.name = getContactName(entity.number);
        LogUtils.logVerbose("RecordNumbersRepository", "getItem() success");
        return entity;
    }

    @Override
    public int delete(RecordNumbersItem entity) {
        // delete and update both delegate to the base-class methods with this repository's table
        // URI.
        return delete(entity, ENHANCED_SELECTED_URI);
    }

    @Override
    public int update(RecordNumbersItem c1, RecordNumbersItem c2) {
        return update(c1, c2, ENHANCED_SELECTED_URI);
    }

    @Override
    public void reset() {
        // Deletes every row, since no selection is given, and logs the count the provider reports.
        LogUtils.logInfo("RecordNumbersRepository", "reset: deleted - "+ getResolver().delete(ENHANCED_SELECTED_URI, null, null));
    }

    @Override
    public List<String> backup() {
        List<String> backups = new ArrayList<String>();
        // The header line is the projection names joined by tabs: _id, then
        // enhanced_selected_number.
        String keys = Arrays.stream(projection).reduce((s1, s2) -> joinWithTab(s1, s2)).orElse("");
        LogUtils.logInfo("RecordNumbersRepository", "backup: projection=%s", keys);
        backups.add(keys);
        List<RecordNumbersItem> entityList = getAll();
        // getAll returns rows by _id descending, so walking backwards writes them by _id
        // ascending: ids 9 and 4 become the line for 4, then the line for 9.
        for (int i = entityList.size() -1; i>= 0; i--) {
            RecordNumbersItem entity = entityList.get(i);
            backups.add(entity.id +"\t"+ entity.number);
        }
        return backups;
    }

    public static String joinWithTab(String s1, String s2) {
        return s1.concat("\t").concat(s2);
    }

    @Override
    public void restore(List<String> backupData) {
        if (!TuiFunctionFeature.INSTANCE.recordingAllowed) {
            LogUtils.logInfo("RecordNumbersRepository", "restore: Skip. RECORD_CALLS isn't supported");
            return;
        }
        if (backupData == null || backupData.isEmpty()) {
            LogUtils.logInfo("RecordNumbersRepository", "restore: No backup data");
            return;
        }
        LogUtils.logVerbose("RecordNumbersRepository", "restore: "+ backupData);
        List<String> layersList = new ArrayList<String>(backupData);
        // The first line is the header naming the columns; removing it from a copy leaves
        // backupData untouched.
        String layers = layersList.remove(0);
        // Commas are turned into tabs in the header and in each row, so comma-separated and
        // tab-separated backups both parse.
        if(layers.contains(","))
            layers= layers.replaceAll(",", "\t");

        try (MatrixCursor cursor = new MatrixCursor(layers.split("\t"))) {
            for (String datum : layersList) {
                if(datum.contains(","))
                    datum = datum.replaceAll(",", "\t");
                // MatrixCursor.addRow throws IllegalArgumentException when a row has a different
                // number of fields than the header. The outer catch takes it, and the remaining
                // rows are then not restored.
                cursor.addRow(datum.split("\t"));
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    RecordNumbersItem item = new RecordNumbersItem(-1L, null, null);
                    try {
                        // getInt parses the stored string, so a non-numeric id throws
                        // NumberFormatException and only that row is skipped. Each row goes
                        // through insert, so empty or already stored numbers are not added. The
                        // backed-up id is passed to the provider as _id.
                        item.id = cursor.getInt(0);
                        item.number = cursor.getString(1);
                        LogUtils.logInfo("RecordNumbersRepository", "restore: %s, inserted=%s", item, insert(item) > 0);
                    } catch (NumberFormatException nfe) {
                        LogUtils.logErrorWithThrowable("RecordNumbersRepository", nfe, "restore: exception occurred. %s", item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logError("RecordNumbersRepository", "restore e : %s", e);
        }
    }

    @Override
    public HashMap<String, String> toFilterMap(RecordNumbersItem entity) {
        HashMap<String, String> values = new HashMap<String, String>();
        // A null entity gives an empty map, which insert treats as nothing to store.
        if (entity == null) {
            return values;
        }
        // The id -1 counts as empty, so the constructor's default id never reaches a selection or
        // an insert.
        if (!isEmptyValue(entity.id)) {
            values.put("_id", String.valueOf(entity.id));
        }
        if (!isEmptyValue(entity.number)) {
            values.put("enhanced_selected_number", entity.number);
        }
        return values;
    }

    public final boolean isDuplicatedRow(String number) {
        Cursor cursor = null;
        ContentResolver contentResolver = getResolver();
        // Scans every stored row and returns true at the first one whose stripped number compares
        // equal. A SQLException during the scan is logged and reported as no duplicate.
        String strippedNumberWithoutSpecials = PhoneNumberUtils.stripSeparators(number);
        try {
            cursor = contentResolver.query(ENHANCED_SELECTED_URI, projection, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String strippedNumber = PhoneNumberUtils.stripSeparators(cursor.getString(1));
                    if (PhoneNumberUtils.compare(strippedNumberWithoutSpecials, strippedNumber)) {
                        LogUtils.logInfo("RecordNumbersRepository", "isDuplicatedRow() same number(%s, %s)",
                                LogUtils.maskSensitive(strippedNumberWithoutSpecials),
                                LogUtils.maskSensitive(strippedNumber));
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException exception) {
            LogUtils.logError("RecordNumbersRepository", "isDuplicatedRow() query fail!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public boolean isEmptyValue(Object key) {
        // Empty means null, an empty string, or any value whose text is -1: the long -1L prints as
        // -1 and so counts as empty, as does the string "-1".
        return key == null || key.toString().isEmpty() || key.toString().equals(Integer.toString(-1));
    }

}
