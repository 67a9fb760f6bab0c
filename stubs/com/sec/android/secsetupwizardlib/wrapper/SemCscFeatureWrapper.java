// Stand-in for the vendor setup wizard library's wrapper of the CSC feature table: reads the
// SemCscFeature stand-in.
package com.sec.android.secsetupwizardlib.wrapper;

import com.samsung.android.feature.SemCscFeature;

public class SemCscFeatureWrapper {
    public static boolean getBoolean(String tag) {
        return SemCscFeature.getInstance().getBoolean(tag);
    }
}
