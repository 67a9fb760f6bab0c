/*
 * Reads, writes, backs up and restores answering-memo records in the answer_memos content provider
 * as RecordedMessageItem objects. getAll2 reads every row. toFilterMap turns an item's non-empty
 * fields into column/value pairs, and insert passes those to the provider. backup writes getAll2's
 * rows as tab-separated lines under a header of column names. restore2 parses such lines, or
 * comma-separated ones, through a MatrixCursor, clears the provider, and re-inserts each row
 * through insert.
 */
package repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.log.LogUtils;
import app.carrier2.TuiFunctionFeature;

import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordedMessageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RecordedMessageRepository extends CallSettingsCrudRepository<RecordedMessageItem> {

  public ContentResolver resolver;
  /**
   * Every query, insert, update and delete in this class targets this provider URI.
   */
  public static final Uri ANSWER_MEMO_URI = Uri.parse("content://com.android.phone.answermemo/answer_memos");

  public RecordedMessageRepository() {
    super();
    resolver = getResolver();
  }

  // Joins two values with a tab between them
  public static String joinWithTab(String first, String second) {
    return first.concat("\t").concat(second);
  }

  private static String orEmpty(String value) {
    return value == null ? "" : value;
  }

  @Override
  public List<RecordedMessageItem> getAll2() {
    List<RecordedMessageItem> items = new ArrayList<>();
    try {
      // Sorting by _id descending returns the highest ids first, which is also the row order
      // backup writes and restore2 re-inserts.
      try (Cursor cursor = resolver.query(ANSWER_MEMO_URI, null, null, null, "_id desc")) {
        if (cursor != null && cursor.moveToFirst()) {
          // Indexes are looked up by name once before the loop, so the provider's column order
          // does not matter.
          int idIdx = cursor.getColumnIndex("_id");
          int displayNameIdx = cursor.getColumnIndex("memo_display_name");
          int phoneNumberIdx = cursor.getColumnIndex("memo_contact_name");
          int durationIdx = cursor.getColumnIndex("memo_duration");
          int dateIdx = cursor.getColumnIndex("memo_create_time");
          int pathIdx = cursor.getColumnIndex("memo_data");
          int mimeTypeIdx = cursor.getColumnIndex("memo_mime_type");
          int heardMemoIdx = cursor.getColumnIndex("memo_heard");

          do {
            long id = cursor.getLong(idIdx);
            String phoneNumber = cursor.getString(phoneNumberIdx);
            String displayName = cursor.getString(displayNameIdx);
            long duration = cursor.getLong(durationIdx);
            long date = cursor.getLong(dateIdx);
            String path = cursor.getString(pathIdx);
            String mimeType = cursor.getString(mimeTypeIdx);
            int heardMemo = cursor.getInt(heardMemoIdx);

            RecordedMessageItem item = new RecordedMessageItem(id, phoneNumber, displayName, duration, date, path, mimeType, heardMemo);
            items.add(item);

          } while (cursor.moveToNext());
        }
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable("RecordedMessageRepository", e, "getAll fail!");
    }
    LogUtils.logVerbose("RecordedMessageRepository", "getAll() success / items.size=%s", items.size());

    return items;
  }

  @Override
  public HashMap<String, String> toFilterMap(RecordedMessageItem item) {
    // A null item gives an empty map. Each field is added only when isEmptyValue rejects it. For
    // example, an item with id 7, duration -1 and a null path yields _id=7 but no memo_duration or
    // memo_data entry.
    HashMap<String, String> filterMap = new HashMap<>();
    if (item == null) {
      return filterMap;
    }

    if (!isEmptyValue(item.id)) {
      filterMap.put("_id", String.valueOf(item.id));
    }

    if (!isEmptyValue(item.phoneNumber)) {
      filterMap.put("memo_contact_name", item.phoneNumber);
    }

    if (!isEmptyValue(item.displayName)) {
      filterMap.put("memo_display_name", item.displayName);
    }

    if (!isEmptyValue(item.duration)) {
      filterMap.put("memo_duration", String.valueOf(item.duration));
    }

    if (!isEmptyValue(item.date)) {
      filterMap.put("memo_create_time", String.valueOf(item.date));
    }

    if (!isEmptyValue(item.path)) {
      filterMap.put("memo_data", item.path);
    }

    if (!isEmptyValue(item.mimeType)) {
      filterMap.put("memo_mime_type", item.mimeType);
    }

    if (!isEmptyValue(item.heardMemo)) {
      filterMap.put("memo_heard", String.valueOf(item.heardMemo));
    }

    return filterMap;
  }

  @Override
  public boolean isEmptyValue(Object value) {
    // A heardMemo or duration of -1 is therefore dropped from filters and inserts, while 0 is
    // kept.
    return value == null || value.toString().isEmpty() || value.toString().equals(Integer.toString(-1));
  }

  @Override
  public int insert(RecordedMessageItem item) {
    // Only the non-empty fields become values, so an item whose id is not -1 is inserted with that
    // same _id.
    ContentValues values = toContentValues(toFilterMap(item));
    Uri insertUri = resolver.insert(ANSWER_MEMO_URI, values);

    // A null URI from the provider is the only failure checked. Success reports 1, never a row id.
    if (insertUri == null) {
      LogUtils.logInfo("RecordedMessageRepository", "insert fail");
      return -1;
    }
    return 1;
  }

  @Override
  public int update(RecordedMessageItem from, RecordedMessageItem to) {
    return update(from, to, ANSWER_MEMO_URI);
  }

  @Override
  public int delete(RecordedMessageItem item) {
    return delete(item, ANSWER_MEMO_URI);
  }

  @Override
  public List<String> backup() {
    String[] projectionList = { "_id", "memo_display_name", "memo_contact_name",
        "memo_duration", "memo_create_time", "memo_data", "memo_mime_type",
        "memo_heard" };

    List<String> backupCsvList = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    // reduce joins the names pairwise with tabs, giving "_id\tmemo_display_name\t..." in
    // projectionList order.
    String backupCsvHeader = Arrays.stream(projectionList).reduce((t, u) -> joinWithTab(t, u)).orElse("");
    LogUtils.logInfo("RecordedMessageRepository", "backup: projection=%s", backupCsvHeader);
    // The header must stay first, because restore2 removes element 0 and uses it to name its
    // columns.
    backupCsvList.add(backupCsvHeader);

    // Field order follows projectionList exactly, with phoneNumber written under
    // memo_contact_name, so each row lines up with the header.
    for (RecordedMessageItem item : getAll2()) {
      // Null string fields are written as empty text.
      String backupCsvRow = item.id + "\t" + orEmpty(item.displayName) + "\t" + orEmpty(item.phoneNumber) + "\t"
          + item.duration + "\t" + item.date + "\t" + orEmpty(item.path) + "\t" + orEmpty(item.mimeType) + "\t"
          + item.heardMemo;
      // builder only gathers file paths for the log line below and is not part of the returned
      // list.
      builder.append("path" + " : " + item.path + "\n");
      backupCsvList.add(backupCsvRow);
    }

    LogUtils.logInfo("RecordedMessageRepository", "backup Result : %s", builder);
    return backupCsvList;
  }

  @Override
  public void restore2(List<String> backupCsvList) {
    // The feature check comes before anything else, so when it is off the existing memos are left
    // untouched.
    if (!TuiFunctionFeature.INSTANCE.supportAutoAnsweringMemo) {
      LogUtils.logInfo("RecordedMessageRepository", "restore: Skip. ANSWERING_MESSAGE_SETTINGS isn't supported");
      return;
    }

    if (backupCsvList == null || backupCsvList.isEmpty()) {
      LogUtils.logInfo("RecordedMessageRepository", "restore: No backup data");
      return;
    }

    // Copying keeps the caller's list intact when the header is removed from the front.
    List<String> backupData = new ArrayList<>(backupCsvList);
    String header = backupData.remove(0);

    if (header.contains(",")) {
      header = header.replaceAll(",", "\t");
    }

    StringBuilder builder = new StringBuilder();
    // Column names come from the header, so the lookups below find columns by name and any column
    // order in the backup works.
    try (MatrixCursor backupDataCursor = new MatrixCursor(header.split("\t"))) {
      for (String row : backupData) {
        // rows may also use "," as delimiter
        if (row.contains(",") && !row.contains("\t")) {
          // This only applies when a row has no tab, so commas inside tab-separated values such as
          // a display name survive.
          row = row.replaceAll(",", "\t");
        }
        // String.split drops trailing empty fields, and addRow throws when the field count differs
        // from the header's. That exception ends the restore before the delete below, so the
        // provider keeps its old rows.
        backupDataCursor.addRow(row.split("\t"));
      }
      // Initialize the answer_memo DB to restore item
      getResolver().delete(ANSWER_MEMO_URI, null, null);
      // The provider is already cleared at this point, so a backup with a header but no rows
      // leaves the memo table empty.
      LogUtils.logInfo("RecordedMessageRepository", "restore : backupDataCursor count=%s", backupDataCursor.getCount());
      if (backupDataCursor.getCount() <= 0) {
        return;
      }

      if (!backupDataCursor.moveToFirst()) {
        return;
      }

      int idIdx = backupDataCursor.getColumnIndex("_id");
      int displayNameIdx = backupDataCursor.getColumnIndex("memo_display_name");
      int phoneNumberIdx = backupDataCursor.getColumnIndex("memo_contact_name");
      int durationIdx = backupDataCursor.getColumnIndex("memo_duration");
      int dateIdx = backupDataCursor.getColumnIndex("memo_create_time");
      int pathIdx = backupDataCursor.getColumnIndex("memo_data");
      int mimeTypeIdx = backupDataCursor.getColumnIndex("memo_mime_type");
      int heardMemoIdx = backupDataCursor.getColumnIndex("memo_heard");

      do {
        // MatrixCursor parses the stored text on read, so numeric columns are converted from the
        // backup strings here.
        long id = backupDataCursor.getLong(idIdx);
        String phoneNumber = backupDataCursor.getString(phoneNumberIdx);
        String displayName = backupDataCursor.getString(displayNameIdx);
        long duration = backupDataCursor.getLong(durationIdx);
        long date = backupDataCursor.getLong(dateIdx);
        String path = backupDataCursor.getString(pathIdx);
        String mimeType = backupDataCursor.getString(mimeTypeIdx);
        int heardMemo = backupDataCursor.getInt(heardMemoIdx);

        RecordedMessageItem item = new RecordedMessageItem(id, phoneNumber, displayName, duration, date, path, mimeType, heardMemo);
        // Each row goes through insert and toFilterMap, keeping the backed-up _id and skipping
        // fields that read as -1 or empty. A failed insert is only logged as false, and the loop
        // continues.
        int result = insert(item);
        builder.append("path" + " : " + path + " , inserted : " + (result > 0) + "\n");
      } while (backupDataCursor.moveToNext());
    } catch (Exception e) {
      // Any exception ends the restore, and rows inserted before it stay in the provider.
      LogUtils.logError("RecordedMessageRepository", "restore: exception occurred  : %s", e);
    }

    LogUtils.logInfo("RecordedMessageRepository", "restore Result: %s", builder);
  }
}
