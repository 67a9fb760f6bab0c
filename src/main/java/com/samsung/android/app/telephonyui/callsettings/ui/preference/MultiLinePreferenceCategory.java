/*
 * A preference category whose single constructor sets the multi-line category layout before any
 * view is bound.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import res.LayoutRes;

public class MultiLinePreferenceCategory extends PreferenceCategory {
    public MultiLinePreferenceCategory(Context context) {
        super(context);
        setLayoutResource(LayoutRes.preference_category_multi_line);
    }
}
