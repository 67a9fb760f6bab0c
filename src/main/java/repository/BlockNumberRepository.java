/*
 * Keeps a list of blocked phone numbers in two stores and merges them on read. Entries with reject
 * match 0 go to the platform BlockedNumbers provider. Entries with any other match type go to the
 * call settings reject_num table, and while the messaging package is enabled they also get a
 * mirror row in the message spam-filter provider. Reads take BlockedNumbers rows first and
 * reject_num rows second, each newest first by _id, and can fill in contact names afterwards.
 * Backup writes a tab-separated header and rows; restore parses them, calls reset, then re-inserts
 * the rows in chunks through restoreInsertAll.
 */
package repository;

import static app.log.LogUtils.logError;
import static app.log.LogUtils.logErrorWithThrowable;
import static app.log.LogUtils.logInfo;
import static app.log.LogUtils.logVerbose;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;

import app.carrier2.SalesCodeFeature;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import app.callsettings2.LivePreference;
import app.task.BackgroundExecutor;
import app.util2.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BlockNumberRepository extends CallSettingsCrudRepository<BlockNumberItem> {
    private final static String TAG = "CM." + BlockNumberRepository.class.getSimpleName();

    /**
     * Column layout of the reject_num table: index 0 is the row id, 1 the number and 2 the match
     * type. getAll reads by these positions, backup joins them into its header line, and restore
     * uses them to find columns when a backup has three columns.
     */
    public final String[] rejectProjection = new String[] { "_id", "reject_number", "reject_match" };
    /**
     * Used only by restore, when the parsed header has more than three columns; index 1 gives the
     * number column and index 3 the match column.
     */
    public final String[] autoRejectProjection = new String[] { "_id", "autoreject_number", "autoreject_checked",
            "autoreject_match" };
    /**
     * Single-column projection for lookupContactName, which reads column 0 of the first matching
     * row.
     */
    public final String[] displayNameProjection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
    /**
     * Message spam-filter provider. A mirrored block is a row with filter_type 0, the number in
     * filter, and the reject match in criteria.
     */
    public static final Uri spamFilterUri = Uri.parse("content://mms-sms/spam-filter");
    public static final Uri rejectNumUri = Uri.parse("content://com.android.phone.callsettings/reject_num");

    /**
     * Null, an empty string and the text "-1" all count as empty, so a reject match of -1 is left
     * out of filter maps just like a missing number. For example, getRejectMatch() returning -1
     * becomes "-1" and is treated as unset.
     */
    @Override
    public boolean isEmptyValue(Object value) {
        return value == null || (value.toString().isEmpty() || value.toString().equals(Integer.toString(-1)));
    }

    /**
     * Looks for a spam-filter row with filter_type 0 and the same number and criteria, and returns
     * true as soon as the cursor has a first row. A null cursor or no match returns false. The
     * try-with-resources block closes the cursor on the early return too.
     */
    public final boolean isMessageBlocked(String number, int rejectMatch) {
        boolean duplicated = false;
        String[] selectionColumnList = new String[1];
        selectionColumnList[0] = "filter";
        String selection = "filter_type = ? AND filter = ? AND criteria = ?";
        ArrayList<String> selectionList = new ArrayList<>();
        selectionList.add("0");
        selectionList.add(number);
        selectionList.add(Integer.toString(rejectMatch));
        String[] selectionArgs = selectionList.toArray(new String[0]);

        try (Cursor cursor = getResolver().query(spamFilterUri, selectionColumnList, selection, selectionArgs, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                logInfo(TAG, "checkAlreadyMessageBlocked cursor count = %s", cursor.getCount());
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        }
        return duplicated;
    }

    @Override
    public HashMap<String, String> toFilterMap(BlockNumberItem item) {
        HashMap<String, String> map = new HashMap<>();
        if (item == null) {
            return map;
        }
        if (!isEmptyValue(item.getNumber())) map.put("reject_number", item.getNumber());
        if (!isEmptyValue(item.getRejectMatch())) map.put("reject_match", String.valueOf(item.getRejectMatch()));
        return map;
    }

    @Override
    public int insert(BlockNumberItem item) {
        // The empty-number check runs before any provider is touched, and it returns -1 exactly as
        // a failed insert does.
        ContentResolver resolver = getResolver();
        if (TextUtils.isEmpty(item.getNumber())) {
            logInfo(TAG, "insert() : number is empty!");
            return -1;
        }
        logInfo(TAG, "insert() number = %s, rejectMatch = %s", LogUtils.logSafe(item.getNumber()), item.getRejectMatch());
        Uri uri;
        // Match 0 is stored only in BlockedNumbers. Its IllegalArgumentException is caught and
        // handled as a failed insert; the log records whether the blocked-number storage package
        // is enabled.
        if (item.getRejectMatch() == 0) {
            try {
                ContentValues values = new ContentValues();
                values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, item.getNumber());
                uri = resolver.insert(BlockedNumbers.CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                logError(TAG, "insert err : %s", e.toString());
                logInfo(TAG, "insert check blocknumber storage : %s", PackageUtil.isPackageEnabled2("com.android.blockednumber"));
                uri = null;
            }
        } else {
            // Other match types go to reject_num, with reject_checked forced to 1 on top of the
            // filtered number and match columns.
            ContentValues values = toContentValues(toFilterMap(item));
            values.put("reject_checked", 1);
            uri = resolver.insert(rejectNumUri, values);
        }
        if (uri == null) {
            logInfo(TAG, "insert fail");
            return -1;
        }
        logInfo(TAG, "insert success. uri = %s", uri);
        // The spam-filter mirror is added only after the call settings row exists, and only for
        // non-zero match types. addMessageBlock itself skips a row that is already present.
        if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName()) && item.getRejectMatch() != 0) addMessageBlock(item.getNumber(), item.getRejectMatch());
        // The result is the provider row id taken from the returned uri; for example, a uri ending
        // in /reject_num/42 returns 42.
        String nStrId = uri.getLastPathSegment();
        return Integer.parseInt(nStrId);
    }

    /**
     * Restore-time version of insertAll. Items are sorted into three batches (BlockedNumbers,
     * reject_num, spam filter) and each batch is bulk-inserted on its own. A failure in one batch
     * is logged and does not stop the others. The spam-filter batch is built without the existence
     * check that addMessageBlock does, and the messaging package state is read once for the whole
     * list.
     */
    public void restoreInsertAll(List<BlockNumberItem> itemList) {
        ContentResolver resolver = getResolver();
        ArrayList<ContentValues> matchEntrySameList = new ArrayList<>();
        ArrayList<ContentValues> matchEntrySameExcludedList = new ArrayList<>();
        ArrayList<ContentValues> messageContentValueList = new ArrayList<>();
        boolean isMessagePackageEnabled = PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName());

        for (BlockNumberItem item : itemList) {
            ContentValues value = new ContentValues();
            if (item.getRejectMatch() == 0) {
                value.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, item.getNumber());
                matchEntrySameList.add(value);
            } else {
                ContentValues insertValues = toContentValues(toFilterMap(item));
                insertValues.put("reject_checked", 1);
                matchEntrySameExcludedList.add(insertValues);

                if (isMessagePackageEnabled) {
                    ContentValues messageContentValues = new ContentValues();
                    messageContentValues.put("filter_type", 0);
                    messageContentValues.put("filter", item.getNumber());
                    messageContentValues.put("enable", 1);
                    messageContentValues.put("criteria", item.getRejectMatch());
                    messageContentValueList.add(messageContentValues);
                }
            }
        }

        if (!matchEntrySameList.isEmpty()) {
            ContentValues[] contentValues = matchEntrySameList.toArray(new ContentValues[matchEntrySameList.size()]);
            try {
                resolver.bulkInsert(BlockedNumbers.CONTENT_URI, contentValues);
            } catch (Exception e) {
                logError(TAG, "restoreInsertAll matchEntrySameList : %s", e.toString());
            }
        }
        if (!matchEntrySameExcludedList.isEmpty()) {
            ContentValues[] contentValues = matchEntrySameExcludedList.toArray(new ContentValues[matchEntrySameExcludedList.size()]);
            try {
                resolver.bulkInsert(rejectNumUri, contentValues);
            } catch (Exception e) {
                logError(TAG, "restoreInsertAll matchEntrySameExcludedList : %s", e.toString());
            }
        }
        if (!messageContentValueList.isEmpty()) {
            ContentValues[] messageContentValues = messageContentValueList.toArray(new ContentValues[messageContentValueList.size()]);
            try {
                resolver.bulkInsert(spamFilterUri, messageContentValues);
            } catch (Exception e) {
                logError(TAG, "restoreInsertAll messageContentValueList : %s", e.toString());
            }
        }
    }

    /**
     * Joins two strings with a tab. backup reduces rejectProjection with it into the header
     * "_id\treject_number\treject_match".
     */
    public static String join(String element1, String element2) {
        return element1.concat("\t").concat(element2);
    }

    /**
     * Adds a spam-filter row for the number unless isMessageBlocked already finds one, so calling
     * it twice leaves a single row. Insert failures are logged and not thrown, and the caller gets
     * no result.
     */
    public final void addMessageBlock(String number, int rejectMatch) {
        if (isMessageBlocked(number, rejectMatch)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("filter_type", 0);
        values.put("filter", number);
        values.put("enable", 1);
        values.put("criteria", rejectMatch);
        try {
            Uri uri = getResolver().insert(spamFilterUri, values);
            if (uri != null) {
                String nStrId = uri.getLastPathSegment();
                logInfo(TAG, "addMessageBlockNumber success. %s", Integer.parseInt(nStrId));
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "addMessageBlockNumber fail!");
        }
    }

    /**
     * Deletes spam-filter rows using the same three-part selection that isMessageBlocked checks.
     * It returns early when isMessageBlocked finds nothing, and delete failures are only logged.
     */
    public final void deleteMessageBlock(String number, int rejectMatch) {
        if (!isMessageBlocked(number, rejectMatch)) {
            logInfo(TAG, "deleteMessageBlockNumber number is not exist");
            return;
        }
        String selection = "filter_type = ? AND filter = ? AND criteria = ?";
        ArrayList<String> selectionList = new ArrayList<>();
        selectionList.add("0");
        selectionList.add(number);
        selectionList.add(Integer.toString(rejectMatch));
        String[] selectionArgs = selectionList.toArray(new String[0]);
        try {
            int count = getResolver().delete(spamFilterUri, selection, selectionArgs);
            logInfo(TAG, "deleteMessageBlockNumber. count = %s", count);
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "deleteMessageBlockNumber fail!");
        }
    }

    /**
     * Queries the contacts PhoneLookup filter uri with the URL-encoded number and returns the
     * display name of the first match. The result is "" when there is no match, the cursor is
     * null, or the stored name is null.
     */
    public final String lookupContactName(String phoneNumber) {
        String contactName = "";
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        try (Cursor cursor = getResolver().query(lookupUri, displayNameProjection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) contactName = cursor.getString(0);
        }
        return contactName != null ? contactName : "";
    }

    /**
     * Sets names in place on the given items. Below 500 items each number gets its own PhoneLookup
     * query; at 500 or more, one query over all phone data rows builds a number-to-name map. For
     * example, 499 items cost 499 lookups and 500 items cost one query. If the bulk path throws,
     * it falls back to per-number lookups.
     */
    public final void setContactNames(ContentResolver resolver, ArrayList<BlockNumberItem> blockNumList) {
        String contactName;

        // Small lists are looked up number by number, larger ones through a single contacts query
        if (blockNumList.size() < 500) {
            setContactNamesByLookup(blockNumList);
            return;
        }

        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER };
        String selection = CommonDataKinds.Phone.MIMETYPE + " = ? ";
        String[] selectionArgs = new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
        try (Cursor cursor = resolver.query(CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null)) {
            HashMap<String, String> contactNameMap = new HashMap<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each contact is keyed under both its separator-stripped number and its
                    // separator-stripped normalized number, so either form can match. When two
                    // contacts share a key, the later row overwrites the earlier one.
                    String number = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
                    String normalizedNumber = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NORMALIZED_NUMBER)));
                    contactName = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                    if (!TextUtils.isEmpty(number)) contactNameMap.put(number, contactName);
                    if (!TextUtils.isEmpty(normalizedNumber)) contactNameMap.put(normalizedNumber, contactName);
                } while (cursor.moveToNext());
            }
            for (BlockNumberItem blockNumItem : blockNumList) {
                // Matching uses the item's number exactly as stored. An item with no map entry
                // keeps its current name, while setContactNamesByLookup would overwrite it with
                // "".
                contactName = contactNameMap.get(blockNumItem.getNumber());
                if (!TextUtils.isEmpty(contactName)) blockNumItem.setName(contactName);
            }
        } catch (Exception e) {
            logError(TAG, " fail contact name : %s", e);
            setContactNamesByLookup(blockNumList);
        }
    }

    /**
     * Makes one contacts query per item and always overwrites the name, with "" when no contact
     * matches.
     */
    public final void setContactNamesByLookup(ArrayList<BlockNumberItem> blockNumList) {
        for (BlockNumberItem blockNumItem : blockNumList) {
            String phoneNumber = blockNumItem.getNumber();
            blockNumItem.setName(lookupContactName(phoneNumber));
        }
    }

    /**
     * Runs on the background worker. It fills names into the same list object that getLiveAll has
     * already delivered, and returns that list as the callback result.
     */
    private Object syncContactNames(ArrayList<BlockNumberItem> blockNumList, ContentResolver resolver) {
        logInfo(TAG, "start sync contact name  - block count : %s", blockNumList.size());
        setContactNames(resolver, blockNumList);
        logInfo(TAG, " end sync contact name");
        return blockNumList;
    }

    /**
     * Casts the worker result back to the item list and publishes it. The cast is unchecked, and
     * the object passed is the list returned by syncContactNames.
     */
    public static void deliverList(final CallSettingsLiveData callSettingsLiveData, Object list) {
        ArrayList<BlockNumberItem> resultList = (ArrayList<BlockNumberItem>) list;
        callSettingsLiveData.setValue(resultList);
    }

    @Override
    public LivePreference<List<BlockNumberItem>> getLiveAll() {
        CallSettingsLiveData<List<BlockNumberItem>> callSettingsLiveData = new CallSettingsLiveData<>();
        ContentResolver resolver = getResolver();
        ArrayList<BlockNumberItem> blockNumList = new ArrayList<>();

        try (Cursor cursor = resolver.query(BlockedNumbers.CONTENT_URI, null, null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BlockNumberItem blockNumItem = new BlockNumberItem();
                    blockNumItem.setNumber(cursor.getString(cursor.getColumnIndex(BlockedNumbers.COLUMN_ORIGINAL_NUMBER)));
                    blockNumItem.setRejectMatch(0);
                    blockNumList.add(blockNumItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "BlockedNumberContract getLiveAll fail!");
        }

        try (Cursor cursor = resolver.query(rejectNumUri, rejectProjection, null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BlockNumberItem blockNumItem = new BlockNumberItem();
                    blockNumItem.setNumber(cursor.getString(1));
                    blockNumItem.setRejectMatch(cursor.getInt(2));
                    // reject_num rows with match 0 are never returned. They are deleted while the
                    // cursor is still being read, so match 0 entries come only from
                    // BlockedNumbers.
                    if (blockNumItem.getRejectMatch() == 0) {
                        resolver.delete(rejectNumUri, "_id = ?", new String[] { cursor.getString(0) });
                    } else blockNumList.add(blockNumItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "getLiveAll fail!");
        }

        // Contact names are filled in on a background worker and delivered afterwards
        BackgroundExecutor.generalWorker.scheduleWithCallback(() -> syncContactNames(blockNumList, resolver), result -> deliverList(callSettingsLiveData, result));

        callSettingsLiveData.setValue(blockNumList);
        return callSettingsLiveData;
    }

    @Override
    public int insertAll(List<BlockNumberItem> itemList) {
        ContentResolver resolver = getResolver();
        ArrayList<ContentValues> matchEntrySameList = new ArrayList<>();
        ArrayList<ContentValues> matchEntrySameExcludedList = new ArrayList<>();

        for (BlockNumberItem item : itemList) {
            ContentValues value = new ContentValues();
            if (item.getRejectMatch() == 0) {
                value.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, item.getNumber());
                matchEntrySameList.add(value);
            } else {
                ContentValues insertValues = toContentValues(toFilterMap(item));
                insertValues.put("reject_checked", 1);
                matchEntrySameExcludedList.add(insertValues);

                if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName())) {
                    addMessageBlock(item.getNumber(), item.getRejectMatch());
                }
            }
        }
        int insertCount = 0;
        if (!matchEntrySameList.isEmpty()) {
            try {
                ContentValues[] contentValues = matchEntrySameList.toArray(new ContentValues[matchEntrySameList.size()]);
                // An IllegalArgumentException from BlockedNumbers is logged and leaves insertCount
                // at 0 for that part. The reject_num insert below has no catch of its own.
                insertCount = resolver.bulkInsert(BlockedNumbers.CONTENT_URI, contentValues);
            } catch (IllegalArgumentException e) {
                logError(TAG, "insert err : %s", e.toString());
                logInfo(TAG, "insert check blocknumber storage : %s", PackageUtil.isPackageEnabled2("com.android.blockednumber"));
            }
        }
        if (!matchEntrySameExcludedList.isEmpty()) {
            ContentValues[] contentValues = matchEntrySameExcludedList.toArray(new ContentValues[matchEntrySameExcludedList.size()]);
            insertCount += resolver.bulkInsert(rejectNumUri, contentValues);
        }
        return insertCount;
    }

    @Override
    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        Cursor rejectCursor = null;
        try {
            cursor = getResolver().query(BlockedNumbers.CONTENT_URI, new String[] { BlockedNumbers.COLUMN_ID }, null, null, null);
            rejectCursor = getResolver().query(rejectNumUri, new String[] { "count(*) AS count" }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) count = cursor.getCount();
            if (rejectCursor != null && rejectCursor.moveToFirst()) count += rejectCursor.getInt(0);

        } catch (Exception e) {
            logError(TAG, "getCount fail : %s", e);
        } finally {
            if (rejectCursor != null) rejectCursor.close();
            if (cursor != null) cursor.close();
        }
        logInfo(TAG, "getCount : %s", count);
        return count;
    }

    @Override
    public List<BlockNumberItem> getAll() {
        ContentResolver resolver = getResolver();
        List<BlockNumberItem> blockNumList = new ArrayList<>();

        try (Cursor cursor = resolver.query(BlockedNumbers.CONTENT_URI, null, null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BlockNumberItem blockNumItem = new BlockNumberItem();
                    blockNumItem.setNumber(cursor.getString(cursor.getColumnIndex(BlockedNumbers.COLUMN_ORIGINAL_NUMBER)));
                    blockNumItem.setRejectMatch(0);
                    blockNumList.add(blockNumItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "BlockedNumberContract getAll fail!");
        }

        try (Cursor cursor = resolver.query(rejectNumUri, rejectProjection, null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BlockNumberItem blockNumItem = new BlockNumberItem();
                    blockNumItem.setNumber(cursor.getString(1));
                    blockNumItem.setRejectMatch(cursor.getInt(2));
                    if (blockNumItem.getRejectMatch() == 0) {
                        resolver.delete(rejectNumUri, "_id = ?", new String[] { cursor.getString(0) });
                    } else blockNumList.add(blockNumItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "getAll fail!");
        }
        logVerbose(TAG, "getAll() success");
        return blockNumList;
    }

    @Override
    public List<String> backup() {
        List<String> backupList = new ArrayList<>();
        String projection = Arrays.stream(rejectProjection).reduce((s1, s2) -> join(s1, s2)).orElse("");
        logInfo(TAG, "backup: projection=%s", projection);
        backupList.add(projection);

        List<BlockNumberItem> itemList = getAll();
        int count = itemList.size();
        for (int i = count - 1; i >= 0; i--) {
            BlockNumberItem blockNumItem = itemList.get(i);
            // The first field is the item's position in the getAll list, not its provider _id;
            // with three items the lines start with 2, 1 and 0. restore reads only the number and
            // match columns.
            String record = i + "\t" + blockNumItem.getNumber() + "\t" + blockNumItem.getRejectMatch();
            backupList.add(record);
        }
        return backupList;
    }

    @Override
    public void restore(List<String> dataList) {
        // Null or empty input returns before reset, so the existing blocked numbers stay in place.
        if (dataList == null || dataList.isEmpty()) {
            logInfo(TAG, "restore: No backup data");
            return;
        }
        logVerbose(TAG, "restore: " + dataList);
        List<String> bulkDataList = new ArrayList<>(dataList);
        String headerPart = bulkDataList.remove(0);
        // Commas are turned into tabs in the header and in every row, so both comma- and
        // tab-separated backups are accepted.
        String headerStr = headerPart.contains(",") ? headerPart.replaceAll(",", "\t") : headerPart;

        try {
            try (MatrixCursor cursor = new MatrixCursor(headerStr.split("\t"))) {
                for (String dataPart : bulkDataList) {
                    String dataStr = dataPart.contains(",") ? dataPart.replaceAll(",", "\t") : dataPart;
                    // MatrixCursor.addRow throws IllegalArgumentException when a row's field count
                    // differs from the header's. Because that happens before reset, the catch
                    // below leaves the stored blocked numbers untouched.
                    cursor.addRow(dataStr.split("\t"));
                }
                // Everything is cleared once all rows have been parsed.
                reset();

                // A backup holding only a header still clears every store before returning here.
                if (cursor.getCount() <= 0) return;
                List<BlockNumberItem> blockNumList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    // Rows are inserted in chunks of at most 5000
                    int count = cursor.getCount();
                    // With 12000 rows, last is 2, so three passes insert 5000, 5000 and 2000 rows.
                    // With exactly 5000 rows, the second pass collects nothing, and
                    // restoreInsertAll skips every empty batch.
                    int last = count / 5000;
                    int KITKAT_LIMIT = 5000;
                    int index = 0;
                    for (int loopCount = 0; loopCount <= last; loopCount++) {
                        int innerCount = 0;
                        while (innerCount < count && innerCount < KITKAT_LIMIT && index < count) {
                            BlockNumberItem blockNumItem = new BlockNumberItem();
                            // The header width decides the column names: more than three columns
                            // uses autoRejectProjection, otherwise rejectProjection.
                            // MatrixCursor.getInt parses the stored text of the match column.
                            if (cursor.getColumnCount() > 3) {
                                blockNumItem.setNumber(cursor.getString(cursor.getColumnIndex(autoRejectProjection[1])));
                                blockNumItem.setRejectMatch(cursor.getInt(cursor.getColumnIndex(autoRejectProjection[3])));
                            } else {
                                blockNumItem.setNumber(cursor.getString(cursor.getColumnIndex(rejectProjection[1])));
                                blockNumItem.setRejectMatch(cursor.getInt(cursor.getColumnIndex(rejectProjection[2])));
                            }
                            blockNumList.add(blockNumItem);
                            innerCount++;
                            index++;
                            cursor.moveToNext();
                        }
                        // Each chunk is inserted before the next one is read, and clearing the
                        // list lets the next pass reuse it.
                        restoreInsertAll(blockNumList);
                        blockNumList.clear();
                    }
                }
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "restore: exception occurred.");
        }
    }

    @Override
    public void reset() {
        ContentResolver resolver = getResolver();
        try {
            int deletedRow = resolver.delete(BlockedNumbers.CONTENT_URI, null, null);
            logInfo(TAG, "reset: BlockedNumbers Provider deletedRow = %s", deletedRow);
            deletedRow = resolver.delete(rejectNumUri, null, null);
            logInfo(TAG, "reset: rejectNum table deletedRow = %s", deletedRow);
            if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName())) {
                String where = "filter_type = ?";
                ArrayList<String> whereArgs_list = new ArrayList<>();
                whereArgs_list.add("0");
                deletedRow = resolver.delete(spamFilterUri, where, whereArgs_list.toArray(new String[0]));
                logInfo(TAG, "reset: Message spam filter provider deletedRow = %s", deletedRow);
            }
        } catch (Exception e) {
            logErrorWithThrowable(TAG, e, "reset fail!");
        }
    }

    @Override
    public int delete(BlockNumberItem item) {
        int result = 0;
        ContentResolver resolver = getResolver();
        logInfo(TAG, "delete() number = %s, rejectMatch = %s", LogUtils.logSafe(item.getNumber()), item.getRejectMatch());
        // Match 0 entries are removed through a provider call, "unblocking_provider_number", with
        // the number as its argument. The result is the "delete_result" int from the returned
        // Bundle, or 0 when no Bundle comes back.
        if (item.getRejectMatch() == 0) {
            Bundle result_bundle = resolver.call(Uri.parse("content://com.android.phone.callsettings"), "unblocking_provider_number", item.getNumber(), null);
            if (result_bundle != null) result = result_bundle.getInt("delete_result");
        } else {
            HashMap<String, String> fieldMap = toFilterMap(item);
            String selection = toSelection(fieldMap);
            ArrayList<String> selectionArgs = toSelectionArgs(fieldMap);
            // When toSelection returns null for the filter map, delete returns -1 before touching
            // any provider.
            if (selection == null) {
                logInfo(TAG, "delete() : entity should not be null or empty");
                return -1;
            }
            // The spam-filter mirror is removed before the reject_num row, using the same number
            // and match type. The method returns the reject_num delete count.
            if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName()) && item.getRejectMatch() != 0) deleteMessageBlock(item.getNumber(), item.getRejectMatch());
            result = resolver.delete(rejectNumUri, selection, selectionArgs.toArray(new String[0]));
        }
        return result;
    }
}
