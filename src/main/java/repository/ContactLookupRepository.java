/*
 * Looks up phone contacts through the Android PhoneLookup provider and maps each result row into a
 * ContactItem. get and getItem both build a filter URI from the item's number with phoneLookupUri,
 * and both reject numbers that isEmptyValue treats as empty. get collects every matching row,
 * while getItem copies only the first match into the item it was given. getByUri runs the same
 * projection against a URI the caller supplies.
 */
package repository;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.log.LogUtils;
import app.viewmodel.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactLookupRepository extends CallSettingsCrudRepository<ContactItem> {

  /**
   * Order matters here: every reader uses getLong(0) through getString(4), so reordering this
   * array shifts every field.
   */
  public final String[] PROJECTION = new String[] {
      ContactsContract.PhoneLookup._ID,
      ContactsContract.PhoneLookup.NUMBER,
      ContactsContract.PhoneLookup.DISPLAY_NAME,
      ContactsContract.PhoneLookup.PHOTO_URI,
      ContactsContract.PhoneLookup.LOOKUP_KEY };

  @Override
  public List<ContactItem> get(ContactItem filter) {
    // A number of "-1" also counts as empty. This returns null rather than an empty list, and a
    // null filter throws.
    if (isEmptyValue(filter.number)) {
      LogUtils.logInfo("ContactLookupRepository", "getItem() fail!! number must be not null!");
      return null;
    }

    ContentResolver resolver = getResolver();
    List<ContactItem> contactItems = new ArrayList<>();

    // If reading throws part way, the catch keeps the rows already added, so the caller can get a
    // partial list, and the success log still runs.
    try (Cursor cursor = resolver.query(phoneLookupUri(filter.number), PROJECTION, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        do {

          ContactItem item = new ContactItem(-1L, null, null, null, null);

          item.id = cursor.getLong(0);
          item.number = cursor.getString(1);
          item.displayName = cursor.getString(2);
          item.photoUri = cursor.getString(3);
          item.lookup = cursor.getString(4);

          contactItems.add(item);

        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable("ContactLookupRepository", e, "get fail!");
    }
    LogUtils.logVerbose("ContactLookupRepository", "get() success");

    return contactItems;
  }

  /**
   * Unlike get, the URI is used as given, so it must expose the PROJECTION columns. A null cursor
   * yields an empty list, not null.
   */
  @Override
  public List<ContactItem> getByUri(Uri uri) {
    ContentResolver resolver = getResolver();
    List<ContactItem> contactItems = new ArrayList<>();
    try (Cursor cursor = resolver.query(uri, PROJECTION, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          ContactItem item = new ContactItem(-1L, null, null, null, null);
          item.id = cursor.getLong(0);
          item.number = cursor.getString(1);
          item.displayName = cursor.getString(2);
          item.photoUri = cursor.getString(3);
          item.lookup = cursor.getString(4);

          contactItems.add(item);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable("ContactLookupRepository", e, "get fail!");
    }

    LogUtils.logVerbose("ContactLookupRepository", "get(Uri) success : " + uri);

    return contactItems;
  }

  @Override
  public HashMap<String, String> toFilterMap(ContactItem contactItem) {
    // No filter map is built for contacts, so this returns null rather than an empty map.
    return null;
  }

  @Override
  public boolean isEmptyValue(Object value) {
    // Integer -1, Long -1L and the string "-1" all count as empty because their text is "-1",
    // while 0 does not.
    return value == null || value.toString().isEmpty() || value.toString().equals(Integer.toString(-1));
  }

  public final Uri phoneLookupUri(String number) {
    // Uri.encode escapes the number before it becomes a path segment, so "+12 34" becomes
    // "%2B12%2034".
    return Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
  }

  /**
   * Fills the given item in place from the first matching row and returns that same object. With
   * no match it comes back unchanged.
   */
  @Override
  public ContactItem getItem(final ContactItem item) {
    if (isEmptyValue(item.number)) {
      LogUtils.logInfo("ContactLookupRepository", "getItem() fail!! number must be not null!");
      return null;
    }

    ContentResolver resolver = getResolver();

    try (Cursor cursor = resolver.query(phoneLookupUri(item.number), PROJECTION, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        item.id = cursor.getLong(0);
        item.number = cursor.getString(1);
        item.displayName = cursor.getString(2);
        item.photoUri = cursor.getString(3);
        item.lookup = cursor.getString(4);
      }

    } catch (Exception e) {
      LogUtils.logErrorWithThrowable("ContactLookupRepository", e, "getItem fail!");
    }
    LogUtils.logVerbose("ContactLookupRepository", "getItem() success");

    return item;
  }
}
