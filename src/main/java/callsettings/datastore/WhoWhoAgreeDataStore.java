/*
 * Answers the DB_GET_WHO_WHO_AGREE key by calling a method on an external content provider and
 * reading the WhoWho_Agree flag from the bundle it returns.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;

public class WhoWhoAgreeDataStore extends CallSettingsDataStore {
    public static final Uri WHOWHO_URI = Uri.parse("content://com.whox2.whowho.whowho.db/TBL_OEM_LINKAGE_SETTINGS");

    public ContentResolver resolver;

    public WhoWhoAgreeDataStore(ContentResolver resolver) {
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
    public boolean getBoolean(String key, boolean def) {
        if (CallSettingsDataKey.valueOf(key) == CallSettingsDataKey.DB_GET_WHO_WHO_AGREE) {
            return hasWhoWhoAgreement();
        }
        // Any other key returns false, not def.
        return false;
    }

    /**
     * Returns false when the bundle is null, when it lacks the flag, or when the call throws
     * IllegalArgumentException; other exceptions reach the caller.
     */
    public final boolean hasWhoWhoAgreement() {
        try {
            Bundle result = resolver.call(WHOWHO_URI, "WHOWHO_GET_AGREE",
                    null, null);
            if (result != null) {
                return result.getBoolean("WhoWho_Agree", false);
            }
        } catch (IllegalArgumentException e) {
            // Treated as not agreed
        }
        return false;
    }
}
