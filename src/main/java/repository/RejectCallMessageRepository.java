/*
 * Stores reject-call messages in a content provider table and converts rows to and from
 * RejectCallMessage objects. Rows with edit_checked 0 whose text is a name from
 * RejectMessageDefaults hold a string resource name; readMessage, getItem and isDuplicatedRow
 * resolve these through isDefaultRejectMessage and resolveResourceString, while backup keeps them
 * raw. insert and update first call isDuplicatedRow and return -10 when the same visible text
 * exists on another row. backup emits a tab-separated header plus one line per row. restore takes
 * that format back, clears the table, rebuilds rows in a MatrixCursor and checks each with
 * isWrongData, falling back to reset, which reseeds the defaults from rejectMessageListDream.
 */
package repository;

import app.database.RejectMessageDefaults;
import app.log.LogUtils;
import app.context.AppContext;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RejectCallMessageRepository extends CallSettingsCrudRepository<RejectCallMessage> {
    /**
     * Used only to look up string resources by name in its own package.
     */
    public final Context context;
    /**
     * getAll, getByUri, getItem, readBackupData, insert, update and delete use this resolver;
     * reset, restore and isDuplicatedRow call getResolver() instead.
     */
    public final ContentResolver resolver;
    /**
     * Fixed table URI that every operation here targets, except getByUri, which takes the caller's
     * URI.
     */
    public final static Uri contentUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.android.phone.callsettings")
                .appendPath("reject_msg").build();

    public RejectCallMessageRepository(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Used by backup to join column names into the tab-separated header line.
     */
    public static String joinWithTab(String a, String b) {
        return a + "\t" + b;
    }

    @Override
    public List<RejectCallMessage> getAll() {
        List<RejectCallMessage> list = new ArrayList<>();
        // A null projection returns every column, which is why readMessage looks columns up by
        // name; rows come highest _id first.
        try (Cursor cursor = resolver.query(contentUri, null, null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(readMessage(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("RejectCallMessageRepository", e, "getAll fail!");
        }
        LogUtils.logVerbose("RejectCallMessageRepository", "getAll() success");
        return list;
    }

    @Override
    public List<RejectCallMessage> getByUri(Uri uri) {
        List<RejectCallMessage> list = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row, the one with the highest _id, is added even when the URI
                // matches several.
                list.add(readMessage(cursor));
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("RejectCallMessageRepository", e, "get fail!");
        }

        return list;
    }

    public final RejectCallMessage readMessage(Cursor cursor) {
        // Columns are found by name because the queries pass a null projection, so their positions
        // are not fixed here.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int editChecked = cursor.getInt(cursor.getColumnIndex("edit_checked"));
        int remindTime = cursor.getInt(cursor.getColumnIndex("remind_time"));
        final String rawRejectMessage = cursor.getString(cursor.getColumnIndex("reject_message"));
        String rejectMessage = rawRejectMessage;

        // Unedited default messages are stored as resource names and resolved here.
        if (isDefaultRejectMessage(rawRejectMessage, editChecked))
            rejectMessage = resolveResourceString(rawRejectMessage);
        return new RejectCallMessage(id, rejectMessage, editChecked, remindTime);
    }

    @Override
    public RejectCallMessage getItem(RejectCallMessage filter) {
        HashMap<String, String> contentMap = toFilterMap(filter);
        String selection = toSelection(contentMap);
        ArrayList<String> selectionArgs = toSelectionArgs(contentMap);

        // The filter's set fields become the selection; the first matching row overwrites the
        // filter's fields, and a miss returns the filter untouched.
        try (Cursor cursor = resolver.query(contentUri, null, selection, selectionArgs.toArray(new String[0]), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                filter.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                filter.setEditChecked(cursor.getInt(cursor.getColumnIndex("edit_checked")));
                filter.setRemindTime(cursor.getInt(cursor.getColumnIndex("remind_time")));
                final String rejectMessage = cursor.getString(cursor.getColumnIndex("reject_message"));
                // edit_checked is copied onto the filter first, so this check sees the row's value
                // rather than the caller's.
                if (isDefaultRejectMessage(rejectMessage, filter.getEditChecked()))
                    filter.setRejectMessage(resolveResourceString(rejectMessage));
                else
                    filter.setRejectMessage(rejectMessage);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("RejectCallMessageRepository", e, "getItem fail!");
        }

        return filter;
    }

    @Override
    public HashMap<String, String> toFilterMap(RejectCallMessage message) {
        HashMap<String, String> contentMap = new HashMap<>();
        if (message == null) {
            return contentMap;
        }

        // An id or remind time of -1 is left out, but edit_checked 0 is kept because only the text
        // "-1" counts as empty; for example (-1, "Busy", 0, -1) yields reject_message and
        // edit_checked = "0".
        if (!isEmptyValue(message.getId())) {
            contentMap.put("_id", String.valueOf(message.getId()));
        }

        if (!isEmptyValue(message.getRejectMessage())) {
            contentMap.put("reject_message", message.getRejectMessage());
        }

        if (!isEmptyValue(message.getEditChecked())) {
            contentMap.put("edit_checked", String.valueOf(message.getEditChecked()));
        }

        if (!isEmptyValue(message.getRemindTime())) {
            contentMap.put("remind_time", String.valueOf(message.getRemindTime()));
        }

        return contentMap;
    }

    @Override
    public int insert(RejectCallMessage message) {
        HashMap<String, String> contentMap = toFilterMap(message);
        ContentValues contentValues = toContentValues(contentMap);
        if (contentValues.size() == 0) {
            LogUtils.logInfo("RejectCallMessageRepository", "insert() : ContentValue is empty!");
            return -1;
        }

        // Runs after the empty-values check, so an item that has only an id set still stops here
        // with -1.
        if (TextUtils.isEmpty(message.getRejectMessage())) {
            LogUtils.logInfo("RejectCallMessageRepository", "insert() : rejectMessage is empty!");
            return -1;
        } else if (isDuplicatedRow(-1, message.getRejectMessage())) {
            LogUtils.logInfo("RejectCallMessageRepository", "insert() : duplicated row!");
            return -10;
        }

        Uri result = resolver.insert(contentUri, contentValues);
        // The new row's _id is parsed from the last path segment of the returned URI, e.g. a URI
        // ending in /7 gives 7.
        return (result == null) ? -1 : Integer.parseInt(result.getLastPathSegment());
    }

    @Override
    public int update(RejectCallMessage filter, RejectCallMessage update) {
        // The duplicate check runs before any other validation and exempts the row being edited,
        // so saving unchanged text is not a duplicate.
        if (isDuplicatedRow(filter.getId(), update.getRejectMessage())) {
            LogUtils.logInfo("RejectCallMessageRepository", "update() : duplicated row!");
            return -10;
        }

        ContentValues contentValues = toContentValues(toFilterMap(update));
        // The filter's id is the only selection argument; the filter's other fields are not used.
        ArrayList<String> where = new ArrayList<>();
        where.add(String.valueOf(filter.getId()));

        if (contentValues.size() == 0) {
            LogUtils.logInfo("RejectCallMessageRepository", "update() : ContentValue is empty!");
            return -1;
        }

        if (isEmptyValue(filter.getId())) {
            LogUtils.logInfo("RejectCallMessageRepository", "update() : id is invalid");
            return -1;
        }
        // Marking the row as edited stops readers from resolving its text as a resource name,
        // since isDefaultRejectMessage requires edit_checked 0.
        contentValues.put("edit_checked", "1");
        int updatedRow = resolver.update(contentUri, contentValues, "_id =?", where.toArray(new String[0]));
        return updatedRow;
    }

    @Override
    public int delete(RejectCallMessage message) {
        ArrayList<String> where = new ArrayList<>();
        where.add(String.valueOf(message.getId()));
        // An id of -1 or null is rejected before anything is deleted.
        if (isEmptyValue(message.getId())) {
            LogUtils.logInfo("RejectCallMessageRepository", "delete() : id is invalid");
            return -1;
        }

        return resolver.delete(contentUri, "_id =?", where.toArray(new String[0]));
    }

    @Override
    public boolean isEmptyValue(Object value) {
        return (value == null) || value.toString().isEmpty() ||
                value.toString().equals(Integer.toString(-1));
    }

    @Override
    public void reset() {
        // Clears every row before seeding, so the defaults never mix with old rows.
        int deletedRow = getResolver().delete(contentUri, null, null);
        LogUtils.logInfo("RejectCallMessageRepository", "reset: deletedRow=%s", deletedRow);
        int remindTime = 0;
        // remindTime becomes 60 on the first pass and never changes again, so every seeded row
        // gets 60.
        for (int i = 0; i < RejectMessageDefaults.rejectMessageListDream.length; i++) {
            // Remind time is 60 minutes from the first record onwards
            if (i == 0) remindTime = 60;
            // Each seed stores the resource name with edit_checked 0 and the loop index as id;
            // index 0 still becomes _id "0" because only -1 counts as empty.
            insert(new RejectCallMessage(i,
                    RejectMessageDefaults.rejectMessageListDream[i],
                    0,
                    remindTime));
        }
    }

    @Override
    public void restore(List<String> data) {
        // An empty backup leaves the table untouched; only non-empty data clears it.
        if (data == null || data.isEmpty()) {
            LogUtils.logInfo("RejectCallMessageRepository", "restore: No backup data");
            return;
        }

        // Remove existing rows before restoring.
        int deletedRow = getResolver().delete(contentUri, null, null);
        LogUtils.logInfo("RejectCallMessageRepository", "restore: deletedRow=%s", deletedRow);

        // restore
        LogUtils.logVerbose("RejectCallMessageRepository", "restore: " + data);
        // Copies the list so removing the header does not change the caller's data.
        List<String> lines = new ArrayList<>(data);
        String header = lines.remove(0);

        // The header's tab-separated names become the cursor's columns, which lets isWrongData and
        // buildRestoredMessage read them by name.
        try (MatrixCursor cursor = new MatrixCursor(header.split("\t"))) {
            for (String row : lines) {
                try {
                    // A row whose field count differs from the header makes addRow throw; it is
                    // logged and skipped so the other rows still restore.
                    cursor.addRow(row.split("\t"));
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("RejectCallMessageRepository", e, "Fail restore data : %s", row);
                }
            }

            // If no row parsed, the table stays empty after the earlier delete.
            if (cursor.getCount() <= 0) return;

            if (cursor.moveToFirst()) {
                do {
                    // The first wrong row ends the restore: reset deletes rows already restored
                    // and reseeds the defaults.
                    if (isWrongData(cursor)) {
                        LogUtils.logError("RejectCallMessageRepository", "data is wrong, db reset");
                        reset();
                        return;
                    }
                    RejectCallMessage m = buildRestoredMessage(cursor);
                    // insert returns -10 for a duplicate and -1 for an empty message, so only a
                    // positive new id counts as inserted.
                    boolean inserted = insert(m) > 0;

                    LogUtils.logInfo("RejectCallMessageRepository", "restore: %s, inserted=%s", m, inserted);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any other failure, such as a header lacking a needed column, ends the restore with
            // the rows inserted so far.
            LogUtils.logError("RejectCallMessageRepository", "restore e: %s", e);
        }
    }

    /**
     * Decides whether a backup row breaks this table's rules. An unedited row is wrong unless its
     * text is a name in rejectMessageList or rejectMessageListDream, or is
     * "default_message_simple"; an edited row is wrong only when its text is exactly
     * "default_message". For example, ("Busy", 0) is wrong while ("Busy", 1) is not.
     */
    public final boolean isWrongData(Cursor cursor) {
        String rejectMessage = cursor.getString(cursor.getColumnIndex("reject_message"));
        int editChecked = cursor.getInt(cursor.getColumnIndex("edit_checked"));

        boolean nowOs = false;
        boolean hasResName = false;
        boolean hasResNameSimple = false;
        if (rejectMessage.equals("default_message")) {
            LogUtils.logInfo("RejectCallMessageRepository", "checkWrongData() : %s", LogUtils.logSafe(rejectMessage));
            nowOs = true;
        }

        if (editChecked == 0) {
            for (String message : RejectMessageDefaults.rejectMessageList) {
                if (rejectMessage.equals(message)) {
                    hasResName = true;
                    break;
                }
            }

            for (String message : RejectMessageDefaults.rejectMessageListDream) {
                if (rejectMessage.equals(message)) {
                    hasResNameSimple = true;
                    break;
                }
            }

            if (rejectMessage.equals("default_message_simple")) {
                hasResNameSimple = true;
            }
            LogUtils.logInfo("RejectCallMessageRepository", "hasResName : %s, hasResNameSimple : %s",
                    hasResName, hasResNameSimple);
            return !(hasResName || hasResNameSimple);
        }

        return nowOs;
    }

    public final RejectCallMessage buildRestoredMessage(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int editChecked = cursor.getInt(cursor.getColumnIndex("edit_checked"));
        int remindTime = cursor.getInt(cursor.getColumnIndex("remind_time"));
        String rejectMessage = cursor.getString(cursor.getColumnIndex("reject_message"));
        // An unedited "default_message_simple" row is mapped by its id to a rejectMessageListDream
        // name, so id 2 takes element 1; ids above 3 keep the placeholder text.
        if (rejectMessage.equals("default_message_simple") && editChecked == 0) {
            int index = (int) id;
            if (index <= 3) {
                rejectMessage = RejectMessageDefaults.rejectMessageListDream[index - 1];
            }
            LogUtils.logInfo("RejectCallMessageRepository", "%s rebuild to %s", "default_message_simple",  LogUtils.logSafe(rejectMessage));
        }

        return new RejectCallMessage(id, rejectMessage, editChecked, remindTime);
    }

    @Override
    public List<String> backup() {
        List<String> backup = new ArrayList<>();

        // Produces _id, reject_message, edit_checked and remind_time joined by tabs, the header
        // restore splits back into column names.
        String columns = Arrays.stream(new String[]{
                        "_id", "reject_message", "edit_checked", "remind_time"})
                .reduce((a, b) -> joinWithTab(a, b)).orElse("");
        LogUtils.logInfo("RejectCallMessageRepository", "backup: projection=%s", columns);
        backup.add(columns);

        // Reads stored text without resolving resource names, so unedited defaults are backed up
        // as names and resolve again when read after a restore.
        List<RejectCallMessage> msgs = readBackupData();
        for (int i = 0; i < msgs.size(); i++) {
            RejectCallMessage m = msgs.get(i);
            LogUtils.logInfo("RejectCallMessageRepository", "rejectMessage : " + LogUtils.logSafe(m.getRejectMessage()));
            // Newlines become "<newLine>" so each message stays on its own backup line.
            if (m.getRejectMessage().contains("\n")){
                m.setRejectMessage(m.getRejectMessage().replaceAll("\n", "<newLine>"));
            }
            String col;
            // Field order must match the header written above, since restore maps values to
            // columns by position.
            col = m.getId() + "\t" + m.getRejectMessage() +
                    "\t" + m.getEditChecked() + "\t" + m.getRemindTime();
            backup.add(col);
        }

        return backup;
    }

    public final String resolveResourceString(String rawRejectMessage) {
        // getIdentifier returns 0 when the package has no string of that name, which is logged
        // here.
        int resId = context.getResources().getIdentifier(rawRejectMessage, "string", context.getPackageName());
        if (resId == 0) {
            LogUtils.logError("RejectCallMessageRepository", "Cannot find string from resources!! %s", rawRejectMessage);
        }
        // The text is fetched through AppContext rather than the context field.
        return AppContext.get().getString(resId);
    }

    /**
     * Same query as getAll, but keeps the stored text as it is, without resolving default resource
     * names.
     */
    public List<RejectCallMessage> readBackupData() {
        List<RejectCallMessage> list = new ArrayList<>();
        try (Cursor cursor = resolver.query(contentUri, null,
                null, null, "_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    int editChecked = cursor.getInt(cursor.getColumnIndex("edit_checked"));
                    int remindTime = cursor.getInt(cursor.getColumnIndex("remind_time"));
                    String rejectMessage = cursor.getString(cursor.getColumnIndex("reject_message"));
                    list.add(new RejectCallMessage(id, rejectMessage, editChecked, remindTime));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("RejectCallMessageRepository", e, "getBackupData fail!");
        }

        LogUtils.logVerbose("RejectCallMessageRepository","getBackupData() success");
        return list;
    }

    // True for an unedited message whose text is one of the default resource names
    public final boolean isDefaultRejectMessage(String rawRejectMessage, int editChecked) {
        boolean hasResName = false;
        boolean hasResNameSimple = false;

        for (String message : RejectMessageDefaults.rejectMessageList) {
            if (rawRejectMessage.equals(message)) {
                hasResName = true;
                break;
            }
        }

        for (String message : RejectMessageDefaults.rejectMessageListDream) {
            if (rawRejectMessage.equals(message)) {
                hasResNameSimple = true;
                break;
            }
        }

        // Both lists are scanned regardless, but a row whose edit_checked is not 0 always returns
        // false, so edited text is never resolved.
        return ((editChecked == 0) && (hasResName || hasResNameSimple));
    }

    /**
     * Compares the candidate text with each row's displayed text, resolving unedited defaults
     * first, so text equal to a default's resolved string counts as a duplicate. The scan stops at
     * the first match. Only SQLException is caught and reported as no duplicate; any other
     * exception reaches the caller.
     */
    public final boolean isDuplicatedRow(long filterId, String rejectMessage) {
        boolean ret = false;

        ContentResolver resolver = getResolver();
        // A null projection and no selection scan the whole table, so the cost grows with the
        // number of rows.
        try (Cursor cursor = resolver.query(contentUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String rawRejectMessge = cursor.getString(cursor.getColumnIndex("reject_message"));
                    long _id = cursor.getLong(cursor.getColumnIndex("_id"));
                    int editChecked = cursor.getInt(cursor.getColumnIndex("edit_checked"));
                    if (isDefaultRejectMessage(rawRejectMessge, editChecked)) {
                        rawRejectMessge = resolveResourceString(rawRejectMessge);
                    }
                    // The row with filterId itself does not count as a duplicate
                    if (_id != filterId
                            && (rawRejectMessge.equals(rejectMessage))) {
                        ret = true;
                        LogUtils.logError("RejectCallMessageRepository", "isDuplicatedRow");
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            LogUtils.logError("RejectCallMessageRepository", "isDuplicatedRow() query fail!");
            ret = false;
        }

        return ret;
    }
}
