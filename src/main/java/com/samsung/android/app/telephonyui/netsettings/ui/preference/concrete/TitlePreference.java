/*
 * A category header drawn with the title layout that reports resize as disabled;
 * SelectNetworkManuallyPreference finds one and sets its title when results arrive.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.netsettings.R;

public class TitlePreference extends PreferenceCategory {
    public TitlePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.nu_preference_title_layout);
    }

    protected boolean seslwGetResizeEnabled() {
        return false;
    }
}
