/*
 * A switch row whose accessibility goes through the switch itself: the title view is hidden from
 * accessibility, and the title text becomes the switch's content description.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

public class SwitchPreference extends SwitchPreferenceCompat {
    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Hidden so that the title reaches accessibility only through the switch description set
        // below.
        View titleContainer = holder.findViewById(android.R.id.title);
        if (titleContainer != null) {
            titleContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // Both lookups are null-checked, so a layout without either view skips that step.
        final View switchWidget = holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchWidget != null) {
            final CharSequence title = getTitle();
            // An empty or null title leaves whatever description the switch already has.
            if (!TextUtils.isEmpty(title)) {
                switchWidget.setContentDescription(title);
            }
        }
    }
}
