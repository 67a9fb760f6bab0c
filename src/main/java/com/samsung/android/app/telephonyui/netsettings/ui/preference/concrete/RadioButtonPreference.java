/*
 * A checkbox preference drawn with a radio button widget layout. On each bind it hides the title
 * from accessibility and gives the checkbox view the title as its content description, so screen
 * readers announce the option through the button alone.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.netsettings.R;

/**
 * Check box preference shown with a radio button widget.
 */
public class RadioButtonPreference extends CheckBoxPreference {

    public RadioButtonPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.widget_radiobutton);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The null checks let layouts that lack a title or a checkbox view bind without error.
        final View titleView = holder.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        final View checkboxView = holder.findViewById(android.R.id.checkbox);
        if (checkboxView != null) {
            // set accessibility name.
            final CharSequence title = getTitle();
            // A null or empty title leaves whatever content description the checkbox already had.
            if (!TextUtils.isEmpty(title)) {
                checkboxView.setContentDescription(title);
            }
        }
    }

}
