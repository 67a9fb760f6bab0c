/*
 * Stores call settings in the app's default SharedPreferences and translates each
 * CallSettingsDataKey name to its raw key before every read or write. Reads fall back to the
 * caller's default when the stored value has another type. The store registers itself with
 * SharedPreferences only while at least one listener is attached. It forwards each change to all
 * attached listeners with the raw preference key.
 */
package callsettings.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.callsettings2.CallSettingsDataStore;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefDataStore extends
        CallSettingsDataStore implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "CM." + SharedPrefDataStore.class.getSimpleName();
    public SharedPreferences preferences;
    /**
     * One editor is created up front and reused by every put. Each put applies immediately, so
     * writes are not batched.
     */
    public SharedPreferences.Editor editor;
    /**
     * A set, so adding the same listener twice keeps one entry, and that listener is notified once
     * per change.
     */
    public Set<Listener> listeners;

    public SharedPrefDataStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = this.preferences.edit();
        this.listeners = new HashSet<>();
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            // If this raw key holds another type, such as an int, getBoolean throws
            // ClassCastException, which is logged and turned into def.
            return preferences.getBoolean(dataKey.rawKey, def);
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getBoolean: class cannot cast.");
        }
        return def;
    }

    @Override
    public float getFloat(String key, float def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            return preferences.getFloat(dataKey.rawKey, def);
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getFloat: class cannot cast.");
        }
        return def;
    }

    @Override
    public int getInt(String key, int def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            return preferences.getInt(dataKey.rawKey, def);
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getInt: class cannot cast.");
        }
        return def;
    }

    @Override
    public long getLong(String key, long def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            return preferences.getLong(dataKey.rawKey, def);
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getLong: class cannot cast.");
        }
        return def;
    }

    @Override
    public String getString(String key, String def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            return preferences.getString(dataKey.rawKey, def);
        } catch (ClassCastException e) {
           LogUtils.logErrorWithThrowable(TAG, e, "getString: class cannot cast.");
        }
        return def;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> def) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            return preferences.getStringSet(dataKey.rawKey, def);
        } catch (ClassCastException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getStringSet: class cannot cast.");
        }
        return def;
    }

    @Override
    public void addChangeListener(Listener listener) {
        // Registration happens only on the change from no listeners to one, so SharedPreferences
        // never holds this store twice.
        if (this.listeners.isEmpty()) {
            this.preferences.registerOnSharedPreferenceChangeListener(this);
        }
        this.listeners.add(listener);
    }

    @Override
    public void removeChangeListener(Listener listener) {
        this.listeners.remove(listener);
        // Unregistering once the set empties stops callbacks. Removing a listener that was never
        // added still unregisters if no others remain.
        if (this.listeners.isEmpty()) {
            this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // key is the raw preference name, not the CallSettingsDataKey name callers passed in.
        // Every listener hears about every changed key in the file, not only keys it read.
        listeners.forEach(l -> notifyListener(key, l));
    }

    private void notifyListener(String key, Listener listener) {
        listener.onValueChanged(this, key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.putBoolean(dataKey.rawKey, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        editor.putFloat(dataKey.rawKey, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        editor.putInt(dataKey.rawKey, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        editor.putLong(dataKey.rawKey, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        editor.putString(dataKey.rawKey, value).apply();
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        editor.putStringSet(dataKey.rawKey, values).apply();
    }
}
