/*
 * Reads enterprise restriction policies as booleans by querying content providers. getBoolean maps
 * each supported key to a provider URI and a column, queries with that column as the selection and
 * "0" as its argument, and parses the first row. Keys it does not map are logged and return
 * defaultValue. addListener and removeListener share contentObserver, which holds the observer
 * from the latest addListener call.
 */
package telephony.datastore;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.log.LogUtils;

import app.solrarex.BelraLiaDataStore;

public class EnterprisePolicyDataStore extends BelraLiaDataStore {

    public ContentObserver contentObserver;
    public ContentResolver contentResolver;

    public EnterprisePolicyDataStore(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public void addListener(OnValueChangeListener listener) {
        // Each call overwrites contentObserver with the observer that SettingsObserverFactory
        // builds.
        contentObserver = SettingsObserverFactory.createObserver(this, listener);
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
        // Unregisters whatever observer addListener stored, ignoring the listener argument; before
        // any addListener call nothing happens.
        if (contentObserver != null)
            contentResolver.unregisterContentObserver(contentObserver);
    }

    @Override
    public boolean getBoolean(final String key, boolean defaultValue) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        Uri uri;
        String columnName;
        String arg = "0";

        switch (belraLiaDataKey) {
            case POLICY_USE_OF_PACKET_DATA:
                uri = Uri.parse("content://com.sec.knox.provider2/PhoneRestrictionPolicy");
                columnName = "checkEnableUseOfPacketData";
                break;
            case POLICY_DATA_ALLOWED_FROM_SIMSLOT1:
                uri = Uri.parse("content://com.sec.knox.provider2/PhoneRestrictionPolicy");
                columnName = "isDataAllowedFromSimSlot1";
                break;
            case POLICY_DATA_ALLOWED_FROM_SIMSLOT2:
                uri = Uri.parse("content://com.sec.knox.provider2/PhoneRestrictionPolicy");
                columnName = "isDataAllowedFromSimSlot2";
                break;
            case POLICY_ROAMING_VOICE:
                uri = Uri.parse("content://com.sec.knox.provider/RoamingPolicy");
                columnName = "isRoamingVoiceCallsEnabled";
                break;
            case POLICY_ROAMING_DATA:
                uri = Uri.parse("content://com.sec.knox.provider/RoamingPolicy");
                columnName = "isRoamingDataEnabled";
                break;
            default:
                LogUtils.logInfo("EnterprisePolicyDataStore", "belraLiaDataKey is wrong!!!");
                return defaultValue;
        }
        // try-with-resources closes the cursor, and a null cursor or an empty result leaves
        // defaultValue unchanged. Boolean.parseBoolean gives true only for "true" in any letter
        // case, so "1" or a null cell reads as false.
        try (Cursor cursor = contentResolver.query(uri, null, columnName, new String[]{arg}, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst())
                    defaultValue = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(columnName)));
            }
        }
        LogUtils.logInfo("EnterprisePolicyDataStore", "getBoolean(%s): %s", belraLiaDataKey, defaultValue);
        return defaultValue;
    }
}
