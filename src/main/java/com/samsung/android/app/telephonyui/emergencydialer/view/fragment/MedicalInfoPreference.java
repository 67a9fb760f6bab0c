/*
 * Preference row whose summary text is always drawn white; every constructor only passes through
 * to Preference, so the one change is in binding.
 */
package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class MedicalInfoPreference extends Preference {
    public MedicalInfoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MedicalInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MedicalInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedicalInfoPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs on every bind because holders are recycled; the cast assumes the bound layout has a
        // TextView with android.R.id.summary.
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        summary.setTextColor(getContext().getResources().getColorStateList(android.R.color.white, getContext().getTheme()));
    }
}
