// Stand-in for the vendor setup wizard library's wrapper of the floating-feature table: reads the
// SemFloatingFeature stand-in.
package com.sec.android.secsetupwizardlib.wrapper;

import com.samsung.android.feature.SemFloatingFeature;

public class SemFloatingFeatureWrapper {
    public static String getString(String tag) {
        return SemFloatingFeature.getInstance().getString(tag);
    }
}
