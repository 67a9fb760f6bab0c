/*
 * Stores the photo-ring block numbers behind CallSettingsContract.photoringRejectNumUri through
 * the base class's content resolver. get turns a filter item into a column map (toFilterMap),
 * which the base class makes into a selection, while getAll queries with none. insert writes each
 * number as checked, backup and restore move bare numbers through getAll and insert, and reset
 * empties the table.
 */
package repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.calls2.CallSettingsContract;
import app.log.LogUtils;

/**
 * The photo-ring ("Show me") block list: rows of photoring_reject_num behind PhotoRingProvider. A
 * number is stored as checked; the contact name is not stored.
 */
public class PhotoRingBlockNumberRepository extends CallSettingsCrudRepository<PhotoRingBlockNumberItem> {
    private static final String TAG = "CM.PhotoRingBlockNumberRepository";
    private static final Uri URI = CallSettingsContract.photoringRejectNumUri;

    /**
     * Only set fields become conditions: id -1 with number "12345" gives {photoring_reject_number:
     * "12345"}, and a null item gives an empty map.
     */
    @Override
    public HashMap<String, String> toFilterMap(PhotoRingBlockNumberItem item) {
        HashMap<String, String> map = new HashMap<>();
        if (item == null) {
            return map;
        }
        if (!isEmptyValue(item.id)) map.put("_id", String.valueOf(item.id));
        if (!isEmptyValue(item.number)) map.put("photoring_reject_number", item.number);
        return map;
    }

    /**
     * Compares the text form, so Long -1, "-1", "" and null all count as unset, while id 0 stays a
     * condition.
     */
    @Override
    public boolean isEmptyValue(Object value) {
        // -1 is the item's unset id.
        return value == null || value.toString().isEmpty() || value.toString().equals("-1");
    }

    @Override
    public int insert(PhotoRingBlockNumberItem item) {
        // A null or empty number writes nothing and returns -1, the same value as a failed insert.
        if (TextUtils.isEmpty(item.number)) {
            LogUtils.logInfo(TAG, "insert() : number is empty!");
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("photoring_reject_number", item.number);
        values.put("photoring_reject_checked", 1);
        Uri uri = getResolver().insert(URI, values);
        // The new row id is the URI's last path segment, so a URI ending in /7 gives 7; a null URI
        // gives -1.
        return uri == null ? -1 : Integer.parseInt(uri.getLastPathSegment());
    }

    @Override
    public List<PhotoRingBlockNumberItem> get(PhotoRingBlockNumberItem filter) {
        HashMap<String, String> filterMap = toFilterMap(filter);
        return query(toSelection(filterMap), toSelectionArgs(filterMap).toArray(new String[0]));
    }

    @Override
    public List<PhotoRingBlockNumberItem> getAll() {
        return query(null, null);
    }

    private List<PhotoRingBlockNumberItem> query(String selection, String[] selectionArgs) {
        List<PhotoRingBlockNumberItem> items = new ArrayList<>();
        // Columns 0 and 1 are _id and the number, and rows come back in ascending _id order, which
        // backup keeps.
        try (Cursor cursor = getResolver().query(URI, new String[]{"_id", "photoring_reject_number"},
                selection, selectionArgs, "_id")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new PhotoRingBlockNumberItem(cursor.getLong(0), null, cursor.getString(1)));
            }
        }
        return items;
    }

    @Override
    public int delete(PhotoRingBlockNumberItem item) {
        return delete(item, URI);
    }

    @Override
    public List<String> backup() {
        List<String> numbers = new ArrayList<>();
        for (PhotoRingBlockNumberItem item : getAll()) {
            numbers.add(item.number);
        }
        return numbers;
    }

    @Override
    public void restore(List<String> numbers) {
        // Each number goes through insert, so empty ones are skipped, and no duplicate check is
        // made here.
        for (String number : numbers) {
            insert(new PhotoRingBlockNumberItem(-1L, null, number));
        }
    }

    @Override
    public void reset() {
        // A null selection deletes every row.
        getResolver().delete(URI, null, null);
    }
}
