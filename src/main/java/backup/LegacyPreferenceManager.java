package backup;

import android.util.Xml;

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsRawKeyType;

import org.xmlpull.v1.XmlPullParser;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads what a backup of the phone app's older settings holds: its files are renamed to the names
 * that BackupManager restores, and its preference file is written into the data store.
 */
public class LegacyPreferenceManager {

    /**
     * Renames an older file to the current name; any other file is returned as it is.
     */
    public File renameLegacyFile(File file) {
        String newName;
        switch (file.getName()) {
            case "com.android.phone_rejectmessage_simple.csv":
                newName = "com.android.phone_rejectmessage.csv";
                break;
            case "com.android.phone_autorejectnum.csv":
                newName = BlockNumberItem.class.getName() + ".csv";
                break;
            case "com.android.phone_recordnum.csv":
                newName = RecordNumbersItem.class.getName() + ".csv";
                break;
            default:
                return file;
        }
        File renamed = new File(file.getParentFile(), newName);
        if (!file.renameTo(renamed)) {
            LogUtils.logInfo("LegacyPreferenceManager", "renameLegacyFile: rename failed %s", file.getName());
            return file;
        }
        return renamed;
    }

    /**
     * Each entry of the shared-preference file whose name is the raw key of a shared-preference
     * data key is written to the data store under that key.
     */
    public void migratePreferenceFile(File file) {
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, StandardCharsets.UTF_8.name());
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                CallSettingsDataKey key = findKey(parser.getAttributeValue(null, "name"));
                if (key == null) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "boolean":
                        dataStore.putBoolean(key.name(), Boolean.parseBoolean(value));
                        break;
                    case "int":
                        dataStore.putInt(key.name(), Integer.parseInt(value));
                        break;
                    case "float":
                        dataStore.putFloat(key.name(), Float.parseFloat(value));
                        break;
                    case "string":
                        dataStore.putString(key.name(), parser.nextText());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("LegacyPreferenceManager", e, "migratePreferenceFile: %s", file.getName());
        }
    }

    private static CallSettingsDataKey findKey(String rawKey) {
        for (CallSettingsDataKey key : CallSettingsDataKey.values()) {
            if (key.rawKeyType == CallSettingsRawKeyType.SHARED_PREF && key.rawKey.equals(rawKey)) {
                return key;
            }
        }
        return null;
    }
}
