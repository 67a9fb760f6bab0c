/*
 * A preference that shows a progress bar and two text views. The fields are read only at bind
 * time, so changes appear after the next bind. Each view is set only if the layout contains it,
 * and the row then gets SemView rounded corners in the rounded-corner color.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SeslProgressBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

import sem.SemView;

public class ProcessStatsPreference extends Preference {
    public int mProgress;
    public int mProgressMax;
    public String mText;
    public String mTextSup;

    public ProcessStatsPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayoutResource(LayoutIds.processStatsPreference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        SeslProgressBar progressBar = (SeslProgressBar) preferenceViewHolder.findViewById(ViewIds.progressBar);
        TextView text = (TextView) preferenceViewHolder.findViewById(ViewIds.text);
        TextView textSup = (TextView) preferenceViewHolder.findViewById(ViewIds.textSup);
        if (progressBar != null) {
            // The max is set before the progress, because the progress is clamped to the current
            // max.
            progressBar.setMax(this.mProgressMax);
            progressBar.setProgress(this.mProgress);
        }
        if (text != null) {
            text.setText(this.mText);
        }
        if (textSup != null) {
            textSup.setText(this.mTextSup);
        }
        SemView.semSetRoundedCorners(preferenceViewHolder.itemView, 15);
        SemView.semSetRoundedCornerColor(preferenceViewHolder.itemView, 15, getContext().getColor(ColorResources.roundedCornerColor));
    }
}
