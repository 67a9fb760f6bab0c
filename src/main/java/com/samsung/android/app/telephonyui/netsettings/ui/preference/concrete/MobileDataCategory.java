/*
 * A plain category whose visibility is recomputed from PreferenceUtils.isMobileDataVisible on
 * every fragment resume. It therefore picks up any change in that result made while the screen was
 * in the background.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.b.PreferenceUtils;

/**
 * Mobile data element
 */
public class MobileDataCategory extends PreferenceCategory implements FragmentLifecycleAware {

    public MobileDataCategory(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        setVisible(PreferenceUtils.isMobileDataVisible());
    }

}
