/*
 * Declares the feature named esim_transfer at version 1, plus an array holding only that feature.
 */
package com.google.android.gms.esim;

import com.google.android.gms.common.Feature;

public final class TransferFeatures {

    public static final Feature esimTransferFeature         = new Feature("esim_transfer", 1L);

    public static final Feature[] features = {
            esimTransferFeature
    };
}
