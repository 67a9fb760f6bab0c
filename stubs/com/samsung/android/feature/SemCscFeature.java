// Stand-in for the vendor framework's CSC feature table (the country and carrier customisation a device
// reads from its configuration): a tag put here is read back here; a tag never put reads as unset.
package com.samsung.android.feature;

public class SemCscFeature extends FeatureTable {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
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

    /** The tag for the SIM in the slot (a multi-SIM device keeps one customisation a slot), else the device's. */
    public String getString(int slotId, String tag) {
        String value = getString(slotId + "/" + tag, null);
        return value == null ? getString(tag, "") : value;
    }

    public void put(int slotId, String tag, String value) {
        put(slotId + "/" + tag, value);
    }
}
