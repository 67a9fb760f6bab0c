/*
 * A preference row that only shows the fixed kor_preferred_sim_card_description layout, with no
 * data or click handling of its own.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.content.Context;

import androidx.preference.Preference;

import app.simcard.LayoutIds;

public class KorPreferredSimCardDescription extends Preference {
    public KorPreferredSimCardDescription(Context context) {
        super(context);
        setLayoutResource(LayoutIds.kor_preferred_sim_card_description);
    }
}
