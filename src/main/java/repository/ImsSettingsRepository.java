/*
 * Reads a single IMS setting column for one SIM slot and turns it into the enabled flag of a
 * StateHolder.
 */
package repository;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.log.LogUtils;
import app.viewmodel.StateHolder;

import java.util.HashMap;

public class ImsSettingsRepository extends CallSettingsCrudRepository<StateHolder> {
    private static final String TAG = "ImsManagerSettingsRepository";
    private static final String VOWIFI_MODE = "vowifi_need_location_menu";
    public final String[] VOWIFI_COLUMNS = { VOWIFI_MODE };

    @Override
    public boolean isEmptyValue(Object value) {
        return false;
    }

    @Override
    public StateHolder getItem(StateHolder entry) {
        ContentResolver resolver = getResolver();
        // The slot number comes from entry.count and is appended to the uri fragment, so a count
        // of 1 ends the uri with simslot1.
        Uri uri = Uri.parse("content://com.sec.ims.settings/global#simslot" + Integer.toString(entry.count));

        LogUtils.logInfo(TAG, "getItem() uri = %s", uri.toString());

        try (Cursor cursor = resolver.query(uri, VOWIFI_COLUMNS, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String cursorValue = cursor.getString(0);
                LogUtils.logInfo(TAG, "getItem() - cursorValue : %s", cursorValue);

                // Only the text 1 counts as enabled, and any other value, including null, sets
                // false; an empty cursor or a failed query leaves enabled as it was.
                entry.enabled = "1".equals(cursorValue);

                LogUtils.logVerbose(TAG, "getItem() success");
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getItem fail!");
        }

        return entry;
    }

    @Override
    public HashMap<String, String> toFilterMap(StateHolder holder) {
        return null;
    }
}
