/*
 * A preference category that, each time it is attached, calls
 * SeslPreference.seslSetSubheaderRoundedBackground on itself twice, first with 0 and then with 3.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import sesl.SeslPreference;

public class RoundedCornerTopCategory extends PreferenceCategory {
    /** @noinspection unused*/
    public RoundedCornerTopCategory(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        SeslPreference.seslSetSubheaderRoundedBackground(this, 0);
        SeslPreference.seslSetSubheaderRoundedBackground(this, 3);
    }
}
