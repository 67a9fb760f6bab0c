/*
 * Maps call settings onto system properties. Each key is resolved to its CallSettingsDataKey, and
 * that constant's rawKey is used as the property name. Writes turn the value into text with
 * String.valueOf and set the property; reads ask SemSystemProperties to parse the property,
 * passing the caller's default along. Every read and write is logged at verbose level, and
 * registering a listener has no effect.
 */
package callsettings.datastore;

import android.os.SemSystemProperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

public class SystemPropertiesDataStore extends CallSettingsDataStore {
    @Override
    public void addChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void removeChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "putBoolean(%s, %s)", key, value);
        // Example: putBoolean(key, true) sets the property named by rawKey to the text "true".
        SemSystemProperties.set(CallSettingsDataKey.valueOf(key).rawKey, String.valueOf(value));
    }

    @Override
    public void putFloat(@NonNull String key, float value) {
        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "putFloat(%s, %s)", key, value);
        // Floats use Java's text form; for example 1.5f is written as "1.5".
        SemSystemProperties.set(CallSettingsDataKey.valueOf(key).rawKey, String.valueOf(value));
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "putInt(%s, %s)", key, value);
        // Example: putInt(key, 3) writes "3".
        SemSystemProperties.set(CallSettingsDataKey.valueOf(key).rawKey, String.valueOf(value));
    }

    @Override
    public void putLong(@NonNull String key, long value) {
        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "putLong(%s, %s)", key, value);
        // Example: putLong(key, 42L) writes "42", without an L suffix.
        SemSystemProperties.set(CallSettingsDataKey.valueOf(key).rawKey, String.valueOf(value));
    }

    @Override
    public void putString(@NonNull String key, @NonNull String value) {
        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "putString(%s, %s)", key, value);
        SemSystemProperties.set(CallSettingsDataKey.valueOf(key).rawKey, value);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        // An unknown key throws from valueOf before any property is touched.
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        // The default is handed to SemSystemProperties, which decides when it applies; this method
        // adds no fallback of its own.
        boolean value = SemSystemProperties.getBoolean(dataKey.rawKey, defValue);

        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "getBoolean(%s, %s) : %s",
                key, defValue, value);

        return value;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        // As with getBoolean, the fallback to defValue is left entirely to SemSystemProperties.
        int value = SemSystemProperties.getInt(dataKey.rawKey, defValue);

        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "getInt(%s, %s) : %s",
                key, defValue, value);
        return value;
    }

    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        String value= SemSystemProperties.get(dataKey.rawKey, defValue);

        LogUtils.logVerbose("CM.SystemPropertiesDataStore", "getString(%s, %s) : %s",
                key, defValue, value);
        return value;
    }
}
