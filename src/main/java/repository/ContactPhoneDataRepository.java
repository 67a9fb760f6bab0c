/*
 * Reads and writes phone-number rows of the platform contacts provider, turning each cursor row
 * into a ContactPhoneItem and each item back into column/value pairs. toFilterMap is the single
 * conversion from item to columns. get and getItem turn its map into a selection with bound
 * arguments, and insert and insertAll turn it into ContentValues. update and delete pass the items
 * and contentUri to the inherited overloads. isEmptyValue decides which item fields count as
 * unset, so an item built with the -1/null placeholder values produces an empty map. Query
 * failures are logged and yield an empty or partial list instead of an exception.
 */
package repository;

import viewmodel.ContactPhoneItem;
import app.log.LogUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactPhoneDataRepository extends CallSettingsCrudRepository<ContactPhoneItem> {
    public static final Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    /**
     * Column order here fixes the indexes read in every query loop: 0 _id, 1 NUMBER, 2
     * DISPLAY_NAME, 3 PHOTO_ID, 4 NUMBER again, so phoneNumber is filled from the same column as
     * number.
     */
    public final String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
       };

    @Override
    public boolean isEmptyValue(Object value) {
        // Treats null, an empty string and anything whose text is "-1" as unset; because it
        // compares toString output, both the long id -1L and the int photoId -1 match, while 0
        // does not.
        return (value == null) || value.toString().isEmpty() ||
                value.toString().equals(Integer.toString(-1));
    }

    @Override
    public List<ContactPhoneItem> getAll() {
        ContentResolver resolver = getResolver();
        List<ContactPhoneItem> list = new ArrayList<>();
        // Queries every phone row with no selection or sort order; try-with-resources closes the
        // cursor even when mapping a row throws.
        try (Cursor cursor = resolver.query(contentUri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The placeholder values are all overwritten by the column reads below.
                    ContactPhoneItem item = new ContactPhoneItem(-1L, null, null, -1, null);
                    item.id = cursor.getLong(0);
                    item.number = cursor.getString(1);
                    item.displayName = cursor.getString(2);
                    item.photoId = cursor.getInt(3);
                    item.phoneNumber = cursor.getString(4);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception stops the loop, but rows added before it stay in the returned list.
            LogUtils.logErrorWithThrowable("ContactPhoneDataRepository", e, "getAll fail!");
        }

        LogUtils.logVerbose("ContactPhoneDataRepository","getAll() success");
        return list;
    }

    @Override
    public List<ContactPhoneItem> getByUri(Uri uri) {
        ContentResolver resolver = getResolver();
        List<ContactPhoneItem> list = new ArrayList<>();

        // Same mapping as getAll, but the caller's URI decides which rows are returned.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContactPhoneItem item = new ContactPhoneItem(-1L, null, null, -1, null);
                    item.id = cursor.getLong(0);
                    item.number = cursor.getString(1);
                    item.displayName = cursor.getString(2);
                    item.photoId = cursor.getInt(3);
                    item.phoneNumber = cursor.getString(4);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("ContactPhoneDataRepository", e, "get fail!");
        }

        LogUtils.logVerbose("ContactPhoneDataRepository", "get(Uri) success : %s", uri);
        return list;
    }

    @Override
    public List<ContactPhoneItem> get(ContactPhoneItem filter) {
        ContentResolver resolver = getResolver();
        // The filter's non-empty fields become both the WHERE clause and its arguments; building
        // both from one map keeps them in step.
        HashMap<String, String> contentMap = toFilterMap(filter);
        String selection = toSelection(contentMap);
        ArrayList<String> selectionArgs = toSelectionArgs(contentMap);
        List<ContactPhoneItem> list = new ArrayList<>();
        try (Cursor cursor = resolver.query(contentUri, projection, selection,
                        selectionArgs.toArray(new String[0]), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContactPhoneItem item = new ContactPhoneItem(-1L, null, null, -1, null);
                    item.id = cursor.getLong(0);
                    item.number = cursor.getString(1);
                    item.displayName = cursor.getString(2);
                    item.photoId = cursor.getInt(3);
                    item.phoneNumber = cursor.getString(4);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("ContactPhoneDataRepository", e, "get fail!");
        }

        LogUtils.logVerbose("ContactPhoneDataRepository","get() success");
        return list;
    }

    @Override
    public ContactPhoneItem getItem(ContactPhoneItem filter) {
        ContentResolver resolver = getResolver();
        HashMap<String, String> contentMap = toFilterMap(filter);
        String selection = toSelection(contentMap);
        ArrayList<String> selectionArgs = toSelectionArgs(contentMap);

        try (Cursor cursor = resolver.query(contentUri, projection, selection,
                selectionArgs.toArray(new String[0]), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used, and it is written into the filter object
                // itself; when nothing matches, the filter is returned unchanged, so the return
                // value alone does not show a miss.
                filter.id = cursor.getLong(0);
                filter.number = cursor.getString(1);
                filter.displayName = cursor.getString(2);
                filter.photoId = cursor.getInt(3);
                filter.phoneNumber = cursor.getString(4);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("ContactPhoneDataRepository", e, "getItem fail!");
        }

        LogUtils.logVerbose("ContactPhoneDataRepository","getItem() success");
        return filter;
    }

    @Override
    public int insert(ContactPhoneItem item) {
        ContentResolver resolver = getResolver();
        HashMap<String, String> contentMap = toFilterMap(item);
        ContentValues contentValues = toContentValues(contentMap);
        // An item with every field unset would insert an empty row, so -1 is returned before the
        // provider is called.
        if (contentValues.size() == 0) {
            LogUtils.logInfo("ContactPhoneDataRepository", "insert() : ContentValue is empty!");
            return -1;
        }

        // Returns 0 when the provider gives back no URI and 1 when it returns one; the URI itself
        // is not kept.
        Uri result = resolver.insert(contentUri, contentValues);
        if (result == null) {
            return 0;
        } else {
            LogUtils.logVerbose("ContactPhoneDataRepository", "insert() success");
            return 1;
        }
    }

    @Override
    public int insertAll(List<ContactPhoneItem> list) {
        ContentResolver resolver = getResolver();
        List<ContentValues> contentValuesList = new ArrayList<>();
        // Every item adds a ContentValues, even one whose map came out empty.
        for (ContactPhoneItem item : list) {
            HashMap<String, String> contentMap = toFilterMap(item);
            ContentValues contentValues = toContentValues(contentMap);
            contentValuesList.add(contentValues);
        }

        // So -1 only signals an empty input list; otherwise the result is the count bulkInsert
        // reports.
        if (contentValuesList.size() == 0) {
            LogUtils.logInfo("ContactPhoneDataRepository", "insertAll() : ContentValue is empty!");
            return -1;
        }

        return resolver.bulkInsert(contentUri, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    @Override
    public int update(ContactPhoneItem filter, ContactPhoneItem update) {
        // Hands both items and the phone content URI to the inherited three-argument overload,
        // which does the work.
        return update(filter, update, contentUri);
    }

    @Override
    public int delete(ContactPhoneItem filter) {
        // Hands the filter and the phone content URI to the inherited two-argument overload.
        return delete(filter, contentUri);
    }

    @Override
    public HashMap<String, String> toFilterMap(ContactPhoneItem item) {
        HashMap<String, String> contentMap = new HashMap<String, String>();
        // A null item yields an empty map rather than an exception.
        if (item == null) {
            return contentMap;
        }

        // For example, an item built as (-1L, null, null, -1, null) yields an empty map, while id
        // 5 adds _id = "5".
        if (!isEmptyValue(item.id)) {
            contentMap.put(ContactsContract.CommonDataKinds.Phone._ID, String.valueOf(item.id));
        }

        if (!isEmptyValue(item.number)) {
            contentMap.put(ContactsContract.CommonDataKinds.Phone.NUMBER, item.number);
        }

        if (!isEmptyValue(item.displayName)) {
            contentMap.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, item.displayName);
        }

        if (!isEmptyValue(item.photoId)) {
            contentMap.put(ContactsContract.CommonDataKinds.Phone.PHOTO_ID, String.valueOf(item.photoId));
        }

        // Uses the same NUMBER key as number, so when both are set phoneNumber's value replaces
        // number's.
        if (!isEmptyValue(item.phoneNumber)) {
            contentMap.put(ContactsContract.CommonDataKinds.Phone.NUMBER, item.phoneNumber);
        }

        return contentMap;
    }
}
