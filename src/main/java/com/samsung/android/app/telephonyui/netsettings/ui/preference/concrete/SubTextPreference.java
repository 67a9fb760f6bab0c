/*
 * A category drawn with the sub-text layout. It receives fragment lifecycle calls but needs no
 * work on resume, and it reports resize as enabled.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.FragmentLifecycleAware;

public class SubTextPreference extends PreferenceCategory implements FragmentLifecycleAware {
    public SubTextPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_sub_text_layout);
    }

    @Override
    public void onFragmentResume2() {

    }

    protected boolean seslwGetResizeEnabled() {
        return true;
    }
}
