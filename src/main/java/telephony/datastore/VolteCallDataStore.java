package telephony.datastore;

import android.content.ContentResolver;

/**
 * VoLTE call on or off per SIM: Settings.System "voicecall_type" / "voicecall_type2", where the
 * keys' on value (0) means VoLTE and off (1) means circuit-switched voice.
 */
public class VolteCallDataStore extends SystemSettingsDataStore {

    public VolteCallDataStore(ContentResolver contentResolver) {
        super(contentResolver);
    }
}
