package telephony.datastore;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.solrarex.BelraLiaDataStore;

/**
 * Builds the content observers of the network data stores: a changed URI's last segment is a raw
 * key, and the listener hears the name of every BelraLiaDataKey that stores its value under it.
 */
public class SettingsObserverFactory {

    public static ContentObserver createObserver(final BelraLiaDataStore dataStore,
            final BelraLiaDataStore.OnValueChangeListener listener) {
        // Runs on the main looper, so listeners may touch their views.
        return new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                String rawKey = uri == null ? null : uri.getLastPathSegment();
                if (rawKey == null || rawKey.isEmpty()) {
                    return;
                }
                for (BelraLiaDataKey key : BelraLiaDataKey.values()) {
                    if (rawKey.equals(key.rawKey)) {
                        listener.onValueChanged(dataStore, key.name());
                    }
                }
            }
        };
    }
}
