/*
 * Reports whether the microphone is allowed by querying a restriction-policy content provider
 * through the supplied ContentResolver on every read. getBoolean maps the key to a
 * CallSettingsDataKey and sends the one handled key to isMicrophoneEnabled; nothing is cached and
 * listener registration has no effect.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;

public class EnterprisePolicyDataStore extends CallSettingsDataStore {

    public static final Uri RESTRICTION_POLICY_URI = Uri.parse(
            "content://com.sec.knox.provider/RestrictionPolicy2");

    @NonNull
    public ContentResolver resolver;

    public EnterprisePolicyDataStore(@NonNull ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void addChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void removeChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        // valueOf throws IllegalArgumentException for a key that names no constant.
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);

        switch (dataKey) {
            case DB_GET_ENTERPRISE_POLICY_ENABLED:
                return isMicrophoneEnabled();
        }

        // Any other valid key reads as false, whatever defValue is.
        return false;
    }

    public final boolean isMicrophoneEnabled() {
        // Stays false when the cursor is null or has no rows.
        boolean isEnabled = false;

        String [] selectionArgs = new String[1];
        selectionArgs[0] = "null";

        Cursor c = resolver.query(RESTRICTION_POLICY_URI, null,
                "isMicrophoneEnabled", selectionArgs, null);

        // A null resource is allowed in try-with-resources and is simply not closed.
        try (c) {

            if (c != null && c.moveToFirst()) {
                String condition = c.getString(c.getColumnIndex("isMicrophoneEnabled"));
                // parseBoolean yields true only for "true" in any letter case; null or any other
                // text gives false.
                isEnabled = Boolean.parseBoolean(condition);
            }
        }
        return isEnabled;
    }
}
