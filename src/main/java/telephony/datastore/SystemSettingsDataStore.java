package telephony.datastore;

import android.content.ContentResolver;
import android.provider.Settings;

/** Keeps network settings in Settings.System under each key's rawKey (see SettingsTableDataStore). */
public class SystemSettingsDataStore extends SettingsTableDataStore {

    public SystemSettingsDataStore(ContentResolver contentResolver) {
        super(contentResolver, "NM.SystemSettingsDataStore", Settings.System.CONTENT_URI);
    }

    @Override
    protected String read(String name) {
        return Settings.System.getString(contentResolver, name);
    }

    @Override
    protected boolean write(String name, String value) {
        return Settings.System.putString(contentResolver, name, value);
    }
}
