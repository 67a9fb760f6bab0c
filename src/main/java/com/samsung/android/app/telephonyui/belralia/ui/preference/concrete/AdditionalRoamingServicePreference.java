package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;

import app.carrier2.SalesCodeFeature;

/**
 * The roaming screen's row that names the operator's additional roaming services (its title and
 * summary are the operator's, set at registration). Shown for the operators that have such
 * services.
 */
public class AdditionalRoamingServicePreference extends Preference {

    public AdditionalRoamingServicePreference(Context context) {
        super(context);
        SalesCodeFeature feature = SalesCodeFeature.INSTANCE;
        setVisible(feature.isOperator(SalesCodeFeature.CarrierOperator.KTT)
                || feature.isOperator(SalesCodeFeature.CarrierOperator.LGT));
    }
}
