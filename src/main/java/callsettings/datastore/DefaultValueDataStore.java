/*
 * Answers every read with the caller's own default and ignores listener registration, so a setting
 * read through it always resolves to whatever default the caller passes. Each getter returns its
 * defValue argument unchanged, including null for strings and string sets, and no key is ever
 * looked up.
 */
package callsettings.datastore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

import app.callsettings2.CallSettingsDataStore;

public class DefaultValueDataStore extends CallSettingsDataStore {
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
        return defValue;
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        return defValue;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        return defValue;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        return defValue;
    }

    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        return defValue;
    }

    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
        // The same Set instance the caller passed in is returned, not a copy, so later changes by
        // the caller show up in what was returned.
        return defValues;
    }
}
