/*
 * Turns one boolean preference into a ContentResolver.call on a fixed provider URI. The call runs
 * on a background worker, and its result is only logged. Any other key throws.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.callsettings2.CallSettingsDataStore;

import app.task.BackgroundExecutor;

public class ContactSettingsDataStore extends CallSettingsDataStore {
    private static final String TAG = "CM.ContactSettingsProvider";

    public ContentResolver resolver;

    public ContactSettingsDataStore(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        switch (dataKey) {
            case DB_SET_KT_PLACE_PROVIDER_ENABLED:
                // The key's raw name is passed as the provider method name, not as a stored
                // setting name.
                setKt114PlaceProviderEnabled(dataKey.rawKey, value);
                break;
            default:
                // Any other key fails loudly instead of being silently dropped.
                throw new UnsupportedOperationException("Not supported key: " + key);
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

    public final void setKt114PlaceProviderEnabled(String method, boolean enabled) {
        LogUtils.logVerbose(TAG, "setKT114PlaceProviderEnabled(%s, %s)", method, enabled);
        // The provider receives the state as the string ON or OFF under status, not as a boolean.
        final Bundle extras = new Bundle();
        extras.putString("status", enabled ? "ON" : "OFF");
        // Because the call runs on the background worker, putBoolean returns before the provider
        // has answered, and callers get no success signal.
        BackgroundExecutor.generalWorker.scheduleWithCallback(
                () -> callProvider(method, extras),
                res -> {
                    onProviderResult(res);
                });
    }

    private Object callProvider(String method, Bundle extras) {
        return resolver.call(ProviderContract.providerUri, method, null, extras);
    }

    public static void onProviderResult(Object res) {
        LogUtils.logInfo(TAG, "setKT114PlaceProviderEnabled: %s", res);
    }

    public interface ProviderContract {
        Uri providerUri = Uri.parse("content://com.samsung.kt114provider2.directory.provider");
    }
}
