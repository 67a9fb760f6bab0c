/*
 * Does nothing: every getter returns the default it is given, every put discards its value and
 * listeners are never registered, so a scope with no backing storage needs no special handling by
 * callers.
 */
package telephony.datastore;

import java.util.Set;

import app.solrarex.BelraLiaDataStore;

public class EmptyDataStore extends BelraLiaDataStore {
    @Override
    public void addListener(OnValueChangeListener listener) {
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return defaultValues;
    }

    @Override
    public void putBoolean(String key, boolean value) {
    }

    @Override
    public void putFloat(String key, float value) {
    }

    @Override
    public void putInt(String key, int value) {
    }

    @Override
    public void putLong(String key, long value) {
    }

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
    }
}
