// Stand-in part shared by the vendor framework's feature tables (SemCscFeature, SemFloatingFeature):
// a tag put here is read back here; a tag never put reads as unset.
package com.samsung.android.feature;

import java.util.concurrent.ConcurrentHashMap;

public abstract class FeatureTable {
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public String getString(String tag) {
        return getString(tag, "");
    }

    public String getString(String tag, String def) {
        String value = values.get(tag);
        return value == null ? def : value;
    }

    public boolean getBoolean(String tag) {
        return getBoolean(tag, false);
    }

    public boolean getBoolean(String tag, boolean def) {
        String value = values.get(tag);
        return value == null ? def : "true".equalsIgnoreCase(value.trim());
    }

    /** Sets what the device's configuration would hold for the tag (null removes it). */
    public void put(String tag, String value) {
        if (value == null) {
            values.remove(tag);
        } else {
            values.put(tag, value);
        }
    }
}
