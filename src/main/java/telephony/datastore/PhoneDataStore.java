package telephony.datastore;

import android.content.ContentResolver;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.log.LogUtils;
import app.solrarex.BelraLiaDataStore;

/**
 * The phone's preferred data roaming choice (PREFERED_DATA_ROAMING): the list preference keeps
 * the mode as a numeric string, the phone reads it as the Secure int
 * DB_DATA_NATIONAL_ROAMING_MODE.
 */
public class PhoneDataStore extends BelraLiaDataStore {

    private static final String TAG = "NM.PhoneDataStore";
    public final ContentResolver contentResolver;

    public PhoneDataStore(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public void addListener(OnValueChangeListener listener) {
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
    }

    @Override
    public String getString(String key, String defValue) {
        if (BelraLiaDataKey.valueOf(key) != BelraLiaDataKey.PREFERED_DATA_ROAMING) {
            return defValue;
        }
        String mode = Settings.Secure.getString(contentResolver, BelraLiaDataKey.DB_DATA_NATIONAL_ROAMING_MODE.rawKey);
        return mode == null ? defValue : mode;
    }

    @Override
    public void putString(String key, String value) {
        if (BelraLiaDataKey.valueOf(key) != BelraLiaDataKey.PREFERED_DATA_ROAMING) {
            return;
        }
        // Throws NumberFormatException for a non-numeric entry value.
        int mode = Integer.parseInt(value);
        Settings.Secure.putInt(contentResolver, BelraLiaDataKey.DB_DATA_NATIONAL_ROAMING_MODE.rawKey, mode);
        LogUtils.logInfo(TAG, "putString(%s, %s)", key, mode);
    }
}
