/*
 * Keeps screen-call auto-response keyword and response pairs in a content provider table and
 * converts between items and rows. toFilterMap turns an item's non-empty fields into column/value
 * pairs. These pairs serve as the query selection in getItem and as the written values in insert,
 * update and insertAll. readItem builds items from any cursor and, when asked, swaps unedited
 * default entries for resource strings in the current screen-call language. backup writes rows as
 * tab-separated lines after a header line, restore parses them back through a MatrixCursor and
 * reinserts them, and reset refills the table from the default arrays.
 */
package repository;

import app.database.AutoResponseDefaults;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import app.feature.CallSettingsMenuFeature;
import app.log.LogUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.context.AppContext;

import app.carrier2.TuiFunctionFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ScreenCallAutoResponseRepository
    extends CallSettingsCrudRepository<ScreenCallAutoResponseItem> {

  private static final String TAG = "ScreenCallAutoResponseRepository";

  /**
   * Rows are addressed by _id, and every query here lists them by order_in_list ascending.
   */
  public static final Uri screenCallAutoResponseUri =
      new Uri.Builder()
          .scheme("content")
          .authority("com.android.phone.callsettings")
          .appendPath("screen_call_auto_response")
          .build();

  public final Context context;
  public final ContentResolver resolver;

  public ScreenCallAutoResponseRepository(Context context, ContentResolver resolver) {
    this.context = context;
    this.resolver = resolver;
  }

  @Override
  public ScreenCallAutoResponseItem getItem(ScreenCallAutoResponseItem item) {
    // The given item is filled in place and returned. Its fields stay as passed when no row
    // matches or the query fails. Only the first row by order_in_list is used.
    // Every non-empty field becomes a selection condition, so more fields set means a narrower
    // match.
    HashMap<String, String> map = toFilterMap(item);
    // Selection and arguments both come from the same filter map, so a null item or one with no
    // set fields gives an empty map.
    String selection = toSelection(map);
    ArrayList<String> selectionArgs = toSelectionArgs(map);
    try (Cursor cursor =
        resolver.query(
            screenCallAutoResponseUri,
            null,
            selection,
            selectionArgs.toArray(new String[0]),
            "order_in_list asc")) {
      if (cursor != null && cursor.moveToFirst()) {
        // A missing column makes getColumnIndex return -1 and the read throw. The catch logs it,
        // and any fields assigned before that point stay changed.
        item.id = cursor.getLong(cursor.getColumnIndex("_id"));
        item.keyword =
            cursor.getString(cursor.getColumnIndex("keyword"));
        item.response =
            cursor.getString(cursor.getColumnIndex("response"));
        item.order =
            cursor.getInt(cursor.getColumnIndex("order_in_list"));
        item.editChecked =
            cursor.getInt(cursor.getColumnIndex("edit_checked"));
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "getItem fail!");
    }
    return item;
  }

  @Override
  public HashMap<String, String> toFilterMap(ScreenCallAutoResponseItem item) {
    // Fields that isEmptyValue rejects are left out, so an id, order or editChecked of -1 is
    // dropped. A value of 0 is kept, so editChecked 0 takes part in filters and writes.
    HashMap<String, String> map = new HashMap<>();
    if (item == null) {
      return map;
    }
    if (!isEmptyValue(item.id)) {
      map.put("_id", String.valueOf(item.id));
    }
    if (!isEmptyValue(item.keyword)) {
      map.put("keyword", item.keyword);
    }
    if (!isEmptyValue(item.response)) {
      map.put("response", item.response);
    }
    if (!isEmptyValue(item.order)) {
      map.put("order_in_list", String.valueOf(item.order));
    }
    if (!isEmptyValue(item.editChecked)) {
      map.put("edit_checked", String.valueOf(item.editChecked));
    }

    return map;
  }

  /**
   * Looks up the resource named key plus the language suffix, falling back to the bare key. For
   * key greeting and language en-US, it tries greeting_en_US first. If neither exists, the id
   * stays 0 and getString throws Resources.NotFoundException.
   */
  public final String getLocalizedString(String key) {
    Resources resources = this.context.getResources();
    String suffix = getLanguageSuffix();
    int stringId = resources.getIdentifier(key + suffix, "string", context.getPackageName());
    if (stringId == 0) {
      LogUtils.logError(TAG, "Cannot find string from resources!! %s", key);
      stringId = resources.getIdentifier(key, "string", context.getPackageName());
    }
    return resources.getString(stringId);
  }

  /**
   * Takes the screen-call language from Settings.Global, or the default text-call locale when it
   * is unset, and turns it into a resource suffix: en-US becomes _en_US.
   */
  public final String getLanguageSuffix() {
    String language =
        Settings.Global.getString(
            AppContext.getContext().getContentResolver(),
            CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey);
    if (language == null) {
      language = TuiFunctionFeature.getDefaultBixbyTextCallLocale();
    }
    String localeString = "_" + language.replace("-", "_");
    LogUtils.logInfo(TAG, "getStringIdBtcLanguage endString for stringId : %s", localeString);
    return localeString;
  }

  @Override
  public int insert(ScreenCallAutoResponseItem item) {
    // The map includes _id when it is set, so an item carrying an id is inserted under that id;
    // restore and reset pass ids this way.
    HashMap<String, String> map = toFilterMap(item);
    ContentValues values = toContentValues(map);
    if (values.size() == 0) {
      LogUtils.logInfo(TAG, "insert() : ContentValue is empty!");
      return -1;
    }
    // Keyword and response are both required, even when other fields alone would make the values
    // non-empty.
    if (item.keyword == null || item.keyword.isEmpty()) {
      LogUtils.logInfo(TAG, "insert() : keyword is empty!");
      return -1;
    }
    if (item.response == null || item.response.isEmpty()) {
      LogUtils.logInfo(TAG, "insert() : response is empty!");
      return -1;
    }
    Uri uri = resolver.insert(screenCallAutoResponseUri, values);
    if (uri == null) {
      return -1;
    }
    // The new row's id is parsed from the last segment of the returned URI.
    return Integer.parseInt(uri.getLastPathSegment());
  }

  /**
   * backup uses this to build its header line.
   */
  public static String joinWithTab(String s1, String s2) {
    return s1.concat("\t").concat(s2);
  }

  @Override
  public int update(ScreenCallAutoResponseItem oldItem, ScreenCallAutoResponseItem newItem) {
    // New values come from newItem, while the row is chosen by oldItem's id. A set id in newItem
    // is written too, which can change the row's _id. The provider's count of updated rows is
    // returned.
    HashMap<String, String> map = toFilterMap(newItem);
    ContentValues values = toContentValues(map);
    ArrayList<String> selectionArgs = new ArrayList<>();
    selectionArgs.add(String.valueOf(oldItem.id));
    if (values.size() == 0) {
      LogUtils.logInfo(TAG, "update() : ContentValue is empty!");
      return -1;
    }
    if (isEmptyValue(oldItem.id)) {
      LogUtils.logInfo(TAG, "update() : id is invalid");
      return -1;
    }
    String where = "_id =?";
    return resolver.update(
        screenCallAutoResponseUri, values, where, selectionArgs.toArray(new String[0]));
  }

  @Override
  public int insertAll(List<ScreenCallAutoResponseItem> items) {
    ContentResolver resolver = getResolver();
    List<ContentValues> valuesList = new ArrayList<>();
    // Each item adds one entry even when all its fields are empty. The empty check below therefore
    // fires only for an empty input list; otherwise bulkInsert's count is returned.
    for (ScreenCallAutoResponseItem item : items) {
      HashMap<String, String> map = toFilterMap(item);
      ContentValues values = toContentValues(map);
      valuesList.add(values);
    }

    if (valuesList.isEmpty()) {
      LogUtils.logInfo(TAG, "insertAll() : ContentValue is empty!");
      return -1;
    }

    return resolver.bulkInsert(
        screenCallAutoResponseUri, valuesList.toArray(new ContentValues[valuesList.size()]));
  }

  @Override
  public List<ScreenCallAutoResponseItem> getAll() {
    List<ScreenCallAutoResponseItem> list = new ArrayList<>();
    try (Cursor cursor =
        resolver.query(
            screenCallAutoResponseUri,
            null,
            null,
            null,
            "order_in_list asc")) {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          // This read localizes, so unedited default rows come back in the current screen-call
          // language.
          list.add(readItem(cursor, true));
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "get fail!");
    }
    return list;
  }

  @Override
  public List<ScreenCallAutoResponseItem> getByUri(Uri uri) {
    List<ScreenCallAutoResponseItem> list = new ArrayList<>();
    try (Cursor cursor =
        resolver.query(
            uri, null, null, null, "order_in_list asc")) {
      if (cursor != null && cursor.moveToFirst()) {
        // Only the first row of the given URI is read, so the list holds at most one item.
        list.add(readItem(cursor, true));
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "get fail!");
    }
    return list;
  }

  @Override
  public List<String> backup() {
    List<String> list = new ArrayList<>();
    // The header line is the five column names joined by tabs, and restore uses it as the
    // MatrixCursor columns.
    String projection =
        Arrays.stream(
                new String[] {
                  "_id",
                  "keyword",
                  "response",
                  "order_in_list",
                  "edit_checked"
                })
            .reduce((s1, s2) -> joinWithTab(s1, s2))
            .orElse("");
    LogUtils.logInfo(TAG, "backup: projection = %s", projection);
    list.add(projection);
    // Rows are read without localization, so the stored text is saved rather than its translation.
    List<ScreenCallAutoResponseItem> data = getBackupData();
    for (int i = 0; i < data.size(); i++) {
      ScreenCallAutoResponseItem autoResponse = data.get(i);
      LogUtils.logInfo(TAG, "autoResponse : " + LogUtils.logSafe(autoResponse.keyword));
      // Newlines are replaced with the literal <newLine> so that each row stays on one line of the
      // backup.
      if (autoResponse.response.contains("\n")) {
        autoResponse.response =
            autoResponse.response.replaceAll("\n", "<newLine>");
      }
      // Example line: id 3, a keyword, its response, order 2 and editChecked 0, separated by tabs
      // in header order.
      String value =
          autoResponse.id
              + "\t"
              + autoResponse.keyword
              + "\t"
              + autoResponse.response
              + "\t"
              + autoResponse.order
              + "\t"
              + autoResponse.editChecked;
      list.add(value);
    }
    return list;
  }

  @Override
  public void restore(List<String> value) {
    // Nothing is changed when the screen-call menu is off or there is no backup data.
    if (!CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null)) {
      LogUtils.logInfo(TAG, "restore: Menu is not supported");
      return;
    }
    if (value == null || value.isEmpty()) {
      LogUtils.logInfo(TAG, "restore: No backup data");
      return;
    }
    // All existing rows are deleted before the backup is parsed, so a backup whose rows all fail
    // leaves the table empty.
    int deletedRow = getResolver().delete(screenCallAutoResponseUri, null, null);
    LogUtils.logInfo(TAG, "reset : deletedRow = %s", deletedRow);
    LogUtils.logVerbose(TAG, "restore: " + value);
    List<String> list = new ArrayList<>(value);
    // The first line is the header. Removing it from a copy leaves the caller's list intact.
    String projection = list.remove(0);
    try (MatrixCursor matrixCursor =
        new MatrixCursor(
            new ArrayList<String>(Arrays.asList(projection.split("\t"))).toArray(new String[0]))) {
      for (String data : list) {
        ArrayList<String> fields = new ArrayList<>(Arrays.asList(data.split("\t")));
        try {
          // A row whose field count differs from the header makes addRow throw
          // IllegalArgumentException. That row is logged and skipped, and the remaining rows are
          // still processed.
          matrixCursor.addRow(fields.toArray());
        } catch (IllegalArgumentException e) {
          LogUtils.logErrorWithThrowable(TAG, e, "Fail restore data : %s", data);
        }
      }
      if (matrixCursor.getCount() <= 0) {
        return;
      }
      if (matrixCursor.moveToFirst()) {
        do {
          // Rows are read unlocalized and inserted with their backed-up ids. MatrixCursor holds
          // the fields as strings, which getLong and getInt parse.
          ScreenCallAutoResponseItem item = readItem(matrixCursor, false);
          boolean result = insert(item) > 0;
          LogUtils.logInfo(
              TAG,
              "restore: %s, editChecked=%s inserted=%s",
              LogUtils.logSafe(item.keyword),
              item.editChecked,
              result);
        } while (matrixCursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "restore: exception occurred.");
    }
  }

  @Override
  public void reset() {
    int deletedRow = getResolver().delete(screenCallAutoResponseUri, null, null);
    LogUtils.logInfo(TAG, "reset : deletedRow = %s", deletedRow);
    // Example: with three defaults, the rows get ids 1, 2, 3, order 0, 1, 2 and editChecked 0,
    // which readItem treats as unedited for localization. The responses array must be at least as
    // long as the keywords array.
    String[] defaultKeywords = AutoResponseDefaults.defaultKeywords;
    String[] defaultResponses = AutoResponseDefaults.defaultResponses;
    for (int i = 0; i < defaultKeywords.length; i++) {
      ScreenCallAutoResponseItem autoResponse =
          new ScreenCallAutoResponseItem(
              i + 1, defaultKeywords[i], defaultResponses[i], i, 0);
      insert(autoResponse);
      LogUtils.logInfo(TAG, "insert : inserted id = %s", i + 1);
    }
  }

  /**
   * The keyword and the response are checked separately against the default arrays. A default
   * keyword paired with a different default response therefore also counts.
   */
  public final boolean isDefaultResponse(String keyword, String response) {
    boolean validKeyword = false;
    String[] defaultKeywords = AutoResponseDefaults.defaultKeywords;
    for (String s : defaultKeywords) {
      if (keyword.equals(s)) {
        validKeyword = true;
        break;
      }
    }

    boolean validResponse = false;
    String[] defaultResponses = AutoResponseDefaults.defaultResponses;
    for (String s : defaultResponses) {
      if (response.equals(s)) {
        validResponse = true;
        break;
      }
    }
    return validKeyword && validResponse;
  }

  /**
   * Compares text forms, so null, an empty string, and -1 as a long, an int or the string -1 all
   * count as empty.
   */
  @Override
  public boolean isEmptyValue(Object value) {
    return (value == null || value.toString().isEmpty() || value.toString().equals(Integer.toString(-1)));
  }

  @Override
  public int delete(ScreenCallAutoResponseItem item) {
    ArrayList<String> selectionArgs = new ArrayList<>();
    selectionArgs.add(String.valueOf(item.id));
    // An id of -1 is refused. Otherwise the row with that _id is removed and the provider's
    // deleted count is returned.
    if (isEmptyValue(item.id)) {
      LogUtils.logInfo(TAG, "delete() : id is invalid");
      return -1;
    }
    String where = "_id =?";
    return resolver.delete(screenCallAutoResponseUri, where, selectionArgs.toArray(new String[0]));
  }

  public final ScreenCallAutoResponseItem readItem(Cursor cursor, boolean toLocalize) {
    long id = cursor.getLong(cursor.getColumnIndex("_id"));
    String keyword =
        cursor.getString(cursor.getColumnIndex("keyword"));
    String response =
        cursor.getString(cursor.getColumnIndex("response"));
    int order =
        cursor.getInt(cursor.getColumnIndex("order_in_list"));
    int editChecked =
        cursor.getInt(cursor.getColumnIndex("edit_checked"));
    // Only unedited rows whose keyword and response are both defaults are localized. The stored
    // texts themselves are used as the resource names to look up.
    if (toLocalize && editChecked == 0 && isDefaultResponse(keyword, response)) {
      keyword = getLocalizedString(keyword);
      response = getLocalizedString(response);
    }
    return new ScreenCallAutoResponseItem(id, keyword, response, order, editChecked);
  }

  /**
   * Runs the same query as getAll but without localization, for backup.
   */
  public List<ScreenCallAutoResponseItem> getBackupData() {
    List<ScreenCallAutoResponseItem> list = new ArrayList<>();
    try (Cursor cursor =
        resolver.query(
            screenCallAutoResponseUri,
            null,
            null,
            null,
            "order_in_list asc")) {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          list.add(readItem(cursor, false));
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(TAG, e, "getBackupData fail!");
    }
    LogUtils.logVerbose(TAG, "getBackupData() success");
    return list;
  }
}
