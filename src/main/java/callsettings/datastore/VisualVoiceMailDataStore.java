/*
 * Reads and writes the visual voicemail on/off state and type through a content provider, using
 * one URI per action under the provider's config table. The SIM is chosen from the key constant's
 * phoneId: "sim_slot2" is sent for phone 1 and "sim_slot1" for anything else. getBoolean queries a
 * row, getString asks for a MIME type, and putBoolean calls a provider method with a Bundle.
 */
package callsettings.datastore;

import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;
import app.context.AppContext;

public class VisualVoiceMailDataStore extends CallSettingsDataStore {
    private static final String TAG = "VVM.VisualVoiceMailDataStore";

    private static final String VVM_CONTENT_URI_AUTHORITY = "com.samsung.android.incallui.vvm";
    private static final String VVM_TABLE_NAME = "vvm_config_table";

    private static final String VVM_SIM_SLOT = "sim_slot";
    private static final String VVM_SIM_SLOT_1 = "sim_slot1";
    private static final String VVM_SIM_SLOT_2 = "sim_slot2";
    private static final String SET_VVM_ENABLE = "set_vvm_enable";
    private static final String SET_VVM_DISABLE = "set_vvm_disable";
    private static final String GET_VVM_STATUS = "is_vvm_enabled";
    private static final String SET_VVM_METHOD_NAME = "set_vvm";
    private static final String SET_VVM_ENABLE_KEY = "vvm_enable";

    @Override
    public void addChangeListener(@NonNull Listener listener) {
        // Does nothing.
    }

    @Override
    public void removeChangeListener(@NonNull Listener listener) {
        // Does nothing.
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        CallSettingsDataKey enumKey = CallSettingsDataKey.valueOf(key);
        // Starts at false, not defValue, so a null cursor, an empty result or a caught
        // SQLException all read as disabled.
        boolean value = false;

        int phoneId = enumKey.phoneId;

        // Example: phoneId 1 gives sim_slot2, while 0 or any other value, such as -1, gives
        // sim_slot1.
        String sim = phoneId == 1 ? VVM_SIM_SLOT_2 : VVM_SIM_SLOT_1;

        String vvmConfigType = GET_VVM_STATUS;

        LogUtils.logInfo(TAG, "getBoolean : sim : %s, actionType : %s",
                sim, vvmConfigType);

        Uri myCallUri = new Uri.Builder()
                .scheme("content")
                .authority(VVM_CONTENT_URI_AUTHORITY)
                .appendPath(VVM_TABLE_NAME)
                .appendPath(vvmConfigType)
                .build();

        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver()
                    .query(myCallUri, null, sim, null, null);

            if (cursor != null && cursor.moveToNext()) {
                int enabled = cursor.getInt(cursor.getColumnIndex("value"));
                // Only a stored 1 counts as enabled; 0 or any other number gives false.
                value = enabled == 1;
            }
            LogUtils.logInfo(TAG, "getBoolean %s = %s", key, value);
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable(TAG, e,
                    "getBoolean - " + e.getCause());
        } finally {
            // The cursor is closed on every path, including when an exception leaves the try
            // block.
            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        CallSettingsDataKey enumKey = CallSettingsDataKey.valueOf(key);

        Uri myCallUri = new Uri.Builder()
                .scheme("content")
                .authority(VVM_CONTENT_URI_AUTHORITY)
                .appendPath(VVM_TABLE_NAME)
                .appendPath(enumKey.rawKey)
                .build();

        String value = defValue;
        // Only GET_VVM_TYPE reaches the provider; its last URI segment is the constant's rawKey,
        // and the answer comes from ContentResolver.getType, which may be null.
        if (enumKey == CallSettingsDataKey.GET_VVM_TYPE) {
            value = AppContext.getContext().getContentResolver().getType(myCallUri);
            LogUtils.logInfo(TAG, "getString %s=%s", key, value);
        } else {
            LogUtils.logInfo(TAG, "getString %s=%s (defValue)", key, value);
        }
        return value;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        // Integer settings are not served here; the caller's default always comes back.
        return defValue;
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        CallSettingsDataKey enumKey = CallSettingsDataKey.valueOf(key);

        LogUtils.logInfo(TAG, "putBoolean %s - %s", enumKey, value);

        // The action path encodes the new state, and the Bundle repeats it under vvm_enable along
        // with the slot under sim_slot.
        String vvmConfigType = value ? SET_VVM_ENABLE : SET_VVM_DISABLE;

        int phoneId1 = enumKey.phoneId;

        String sim = phoneId1 == 1 ? VVM_SIM_SLOT_2 : VVM_SIM_SLOT_1;

        LogUtils.logInfo(TAG, "putBoolean - %s", sim);

        Uri myCallUri = new Uri.Builder()
                .scheme("content")
                .authority(VVM_CONTENT_URI_AUTHORITY)
                .appendPath(VVM_TABLE_NAME)
                .appendPath(vvmConfigType)
                .build();

        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(SET_VVM_ENABLE_KEY, value);
            bundle.putString(VVM_SIM_SLOT, sim);
            AppContext.getContext().getContentResolver()
                    .call(myCallUri, SET_VVM_METHOD_NAME, null, bundle);
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "putBoolean e : %s", e);
        }
    }
}
