/*
 * A non-persistent category header drawn with the title layout, whose title is always reported
 * visible through TitleCapable.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.callsettings.CallSettingsResources.LayoutResources;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.TitleCapable;

public class TitlePreference extends PreferenceCategory implements TitleCapable {
    public TitlePreference(Context context) {
        super(context);
        setUpLayout();
    }

    public void setUpLayout() {
        setLayoutResource(LayoutResources.preference_title_layout);
        // setPersistent(false) keeps the header from writing any value under its key.
        setPersistent(false);
    }

    /**
     * Both seslw hooks return constants, 0 and false, whatever the header's state.
     */
    protected int seslwGetStickyType() {
        return 0;
    }

    protected boolean seslwGetResizeEnabled() {
        return false;
    }


    @Override
    public boolean isTitleVisible() {
        return true;
    }
}
