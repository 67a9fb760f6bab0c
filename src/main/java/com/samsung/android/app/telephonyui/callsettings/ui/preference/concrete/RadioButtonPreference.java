/*
 * A checkbox preference restyled as a radio button row: the constructor swaps in radio layouts and
 * turns off persistence, and binding makes the radio widget, not the title text, carry the row's
 * spoken label. The fragment resume and pause hooks do nothing here, so subclasses decide what a
 * resume reloads.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.CallSettingsResources.LayoutResources;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.FragmentResumeAware;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;

public class RadioButtonPreference extends CheckBoxPreference implements FragmentResumeAware, PreferenceStateListener {
    @Override
    public void onFragmentResumed() {
    }

    @Override
    public void onFragmentPaused() {
    }

    public RadioButtonPreference(Context context) {
        super(context, null);
        setUpLayout();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder mHolder) {
        // The title view is silenced for accessibility and its text is copied onto the radio
        // widget, so a screen reader announces the row once as a labelled control. An empty title
        // leaves the widget's description unchanged.
        super.onBindViewHolder(mHolder);
        View title = mHolder.findViewById(android.R.id.title);
        if (title != null) {
            title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        View view = mHolder.findViewById(android.R.id.checkbox);
        if (view != null) {
            CharSequence contentDescription = getTitle();
            if (!TextUtils.isEmpty(contentDescription)) {
                view.setContentDescription(contentDescription);
            }
        }
    }

    private void setUpLayout() {
        setWidgetLayoutResource(LayoutResources.preference_widget_radiobutton);
        setLayoutResource(LayoutResources.preference_radio);
        setIconSpaceReserved(false);
        setPersistent(false);
    }
}
