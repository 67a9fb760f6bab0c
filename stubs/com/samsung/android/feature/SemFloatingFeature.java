// Stand-in for the vendor framework's floating-feature table (the device model's capabilities, read
// from its configuration): a tag put here is read back here; a tag never put reads as unset.
package com.samsung.android.feature;

public class SemFloatingFeature extends FeatureTable {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }
}
