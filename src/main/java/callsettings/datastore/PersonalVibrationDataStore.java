/*
 * Resolves the display name of the vibration pattern chosen for SIM1 or SIM2. getString reads the
 * pattern stored in Settings.System under the key's rawKey and looks up its name in a content
 * provider; any other key returns def.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

public class PersonalVibrationDataStore extends CallSettingsDataStore {

    public final ContentResolver resolver;

    public PersonalVibrationDataStore(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void addChangeListener(Listener listener) {
        // Unsupported
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // Unsupported
    }

    @Override
    public String getString(String key, String def) {
        String result = def;
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        if (dataKey.equals(CallSettingsDataKey.VIBRATION_PATTERN_SIM1)) {
            result = queryVibrationName(CallSettingsDataKey.VIBRATION_PATTERN_SIM1.rawKey, def);
        } else if (dataKey.equals(CallSettingsDataKey.VIBRATION_PATTERN_SIM2)) {
            result = queryVibrationName(CallSettingsDataKey.VIBRATION_PATTERN_SIM2.rawKey, def);
        }
        LogUtils.logInfo("CM.PersonalVibrationDataStore", "getString(%s, %s): %s", key, def, result);
        return result;
    }

    /**
     * Returns vibration_name from the first provider row whose vibration_pattern equals the stored
     * pattern. It returns def when the query gives no cursor or no rows, or when it throws.
     */
    public final String queryVibrationName(String key, String def) {
        String result = null;
        String vibrationPattern = Settings.System.getString(resolver, key);
        Uri uri = Uri.parse("content://com.android.settings.personalvibration.PersonalVibrationProvider");
        // try-with-resources closes the cursor on every path, including the early returns.
        try (Cursor cursor = resolver.query(uri, null, "vibration_pattern=?", new String[]{vibrationPattern}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(
                        "vibration_name"));
                return result;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("CM.PersonalVibrationDataStore", e, "getDefaultVibrationPattern()");
            return def;
        }
        result = def;
        return result;
    }
}
