/*
 * A category drawn with a fixed empty layout. It marks itself visible on every fragment resume, so
 * any earlier setVisible(false) lasts only until the next resume.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentLifecycleAware;

/**
 * Empty preference element
 */
public class EmptyPreference extends PreferenceCategory implements FragmentLifecycleAware {

    public EmptyPreference(Context cxt) {
        super(cxt);
        setLayoutResource(R.layout.preference_empty_layout);
    }

    @Override
    public void onResume() {
        setVisible(true);
    }
}
