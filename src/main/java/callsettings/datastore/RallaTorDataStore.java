/*
 * Answers two boolean keys by calling methods on a fixed content-provider URI and reading a flag
 * from the returned bundle. Every other key returns the caller's default. Nothing is cached, so
 * each getBoolean call makes a fresh provider call, and no change notifications are offered.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.BaseBundle;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.callsettings2.CallSettingsDataStore;

public class RallaTorDataStore extends CallSettingsDataStore {

    private static final String TAG = "CM."
            + RallaTorDataStore.class.getSimpleName();

    public static final Uri directoryUri = Uri.parse(
            "content://com.samsung.android.smartcallprovider.directory.provider/");
    public ContentResolver resolver;

    public RallaTorDataStore(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);

        switch (dataKey) {
            case DB_SMART_CALL_TNC_AGREED:
                // Unlike the default branch, these two keys ignore def and fall back to false.
                return queryTncAgreed();
            case DB_IS_SUPPORTED_SMART_CALL_NOTI:
                return queryNotificationSupported();
            default:
                return def;
        }
    }

    @Override
    public void addChangeListener(Listener listener) {
        // noop
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // noop
    }

    public final boolean queryTncAgreed() {
        try {
            BaseBundle data = resolver.call(directoryUri, "GET_TNC_AGREE",
                    null, null);
            // A null bundle, or one without TNC_AGREED, both give false.
            return data != null ? data.getBoolean("TNC_AGREED") : false;
        } catch (IllegalArgumentException e) {
            // ContentResolver.call throws this when it cannot resolve the URI; the exception is
            // logged and treated as not agreed.
            LogUtils.logError(TAG, "exception occurred : " + e);
        }
        return false;
    }

    public final boolean queryNotificationSupported() {
        try {
            BaseBundle data = resolver.call(directoryUri, "get_support_feature",
                    null, null);
            // Same rules as the terms query: a missing bundle or flag reads as unsupported.
            return data != null ? data.getBoolean("USER_NOTIFICATION") : false;
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "IllegalArgumentException : " + e);
        }
        return false;
    }
}
