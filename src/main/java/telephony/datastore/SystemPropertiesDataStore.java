/*
 * Maps each BelraLiaDataKey to its rawKey system property and reads or writes that property
 * through SemSystemProperties. Reads pass defaultValue on to the property call and log the result.
 * Writes turn the value into text with String.valueOf; for example, putBoolean(key, true) stores
 * "true" and putFloat(key, 1.5f) stores "1.5". Change listeners are ignored, because nothing here
 * observes the properties.
 */
package telephony.datastore;

import android.os.SemSystemProperties;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.log.LogUtils;

import app.solrarex.BelraLiaDataStore;

public class SystemPropertiesDataStore extends BelraLiaDataStore {

    private static final String TAG = "NM.SystemPropertiesDataStore";

    @Override
    public void addListener(OnValueChangeListener listener) {
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        // The key must name a BelraLiaDataKey constant; otherwise valueOf throws before any
        // property is read.
        final boolean val = SemSystemProperties.getBoolean(belraLiaDataKey.rawKey, defaultValue);
        LogUtils.logVerbose(TAG, "getBoolean(%s, %s) : %s", key, defaultValue, val);
        return val;
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        final int val = SemSystemProperties.getInt(belraLiaDataKey.rawKey, defaultValue);
        LogUtils.logVerbose(TAG, "getInt(%s, %s) : %s", key, defaultValue, val);
        return val;
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        final String val = SemSystemProperties.get(belraLiaDataKey.rawKey, defaultValue);
        LogUtils.logVerbose(TAG, "getString(%s, %s) : %s", key, defaultValue, val);
        return val;
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        // Logging comes before valueOf, so an unknown key is still logged before the exception is
        // thrown.
        LogUtils.logVerbose(TAG, "putBoolean(%s, %s)", key, value);
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        SemSystemProperties.set(belraLiaDataKey.rawKey, String.valueOf(value));
    }

    @Override
    public void putFloat(final String key, final float value) {
        LogUtils.logVerbose(TAG, "putFloat(%s, %s)", key, value);
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        SemSystemProperties.set(belraLiaDataKey.rawKey, String.valueOf(value));
    }

    @Override
    public void putInt(String key, int value) {
        LogUtils.logVerbose(TAG, "putInt(%s, %s)", key, value);
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        SemSystemProperties.set(belraLiaDataKey.rawKey, String.valueOf(value));
    }

    @Override
    public void putLong(String key, long value) {
        LogUtils.logVerbose(TAG, "putLong(%s, %s)", key, value);
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        SemSystemProperties.set(belraLiaDataKey.rawKey, String.valueOf(value));
    }

    @Override
    public void putString(final String key, final String value) {
        LogUtils.logVerbose(TAG, "putString(%s, %s)", key, value);
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        // The string is stored exactly as given, with no conversion.
        SemSystemProperties.set(belraLiaDataKey.rawKey, value);
    }
}
