/*
 * Supplies the assisted dialing sub app bar, whose only change from the base class is a default
 * state of true.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

public class AssistedDialingSubAppBarPreference extends SubAppBarPreference {
    public AssistedDialingSubAppBarPreference(Context context) {
        super(context);
    }

    /**
     * Always reports true, with no condition, as the default state for the base class to use.
     */
    @Override
    public boolean getDefaultState() {
        return true;
    }
}
