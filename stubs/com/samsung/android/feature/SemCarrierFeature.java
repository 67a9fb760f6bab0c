// Stand-in for the vendor framework's per-SIM carrier feature table (the features of the carrier of
// the SIM in each slot): a tag put here for a slot is read back here for that slot; a tag never put
// reads as unset.
package com.samsung.android.feature;

import java.util.concurrent.ConcurrentHashMap;

public class SemCarrierFeature {
    private static final SemCarrierFeature INSTANCE = new SemCarrierFeature();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static SemCarrierFeature getInstance() {
        return INSTANCE;
    }

    /** The last argument asks the device to re-read its table; a map needs no re-reading. */
    public String getString(int slotId, String tag, String def, boolean reload) {
        String value = values.get(slotId + "/" + tag);
        return value == null ? def : value;
    }

    public boolean getBoolean(int slotId, String tag, boolean def, boolean reload) {
        String value = values.get(slotId + "/" + tag);
        return value == null ? def : "true".equalsIgnoreCase(value.trim());
    }

    /** Sets what the carrier configuration of the slot would hold for the tag (null removes it). */
    public void put(int slotId, String tag, String value) {
        if (value == null) {
            values.remove(slotId + "/" + tag);
        } else {
            values.put(slotId + "/" + tag, value);
        }
    }
}
