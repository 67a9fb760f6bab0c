// Stand-in for the vendor framework's CSC feature table (the country and carrier customisation a device
// reads from its configuration): a tag put here is read back here; a tag never put reads as unset.
package com.samsung.android.feature;

import java.util.concurrent.ConcurrentHashMap;

public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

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

    public int getInt(String tag) {
        return getInt(tag, -1);
    }

    public int getInt(String tag, int def) {
        try {
            return Integer.parseInt(getString(tag, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Sets what the device's configuration would hold for the tag (null removes it). */
    public void put(String tag, String value) {
        if (value == null) {
            values.remove(tag);
        } else {
            values.put(tag, value);
        }
    }

    /** The tag for the SIM in the slot (a multi-SIM device keeps one customisation a slot), else the device's. */
    public String getString(int slotId, String tag) {
        String value = values.get(slotId + "/" + tag);
        return value == null ? getString(tag, "") : value;
    }

    public void put(int slotId, String tag, String value) {
        put(slotId + "/" + tag, value);
    }
}
