/*
 * A preference row whose widget area holds a progress indicator, shown or hidden by the inProgress
 * flag. The flag can be set at any time, even before the row is bound. Each time the row is bound,
 * the indicator view is looked up again and the stored flag is applied to it.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public class ProgressPreference extends Preference {
    public boolean inProgress;
    public View progressView;

    public ProgressPreference(Context context) {
        this(context, null);
    }

    public ProgressPreference(Context context, AttributeSet attrs) {
        // Falls back to the switch-compat style attribute as the default style.
        this(context, attrs, androidx.preference.R.attr.switchPreferenceCompatStyle);
    }

    public ProgressPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ProgressPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setWidgetLayoutResource(LayoutIds.k0);
    }

    public AppCompatActivity getActivity() {
        // The context must be a ContextWrapper whose base context is an AppCompatActivity;
        // otherwise the casts throw ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        // progressView stays null until the first bind, so the flag is only stored here and
        // applied later by onBindViewHolder.
        if (progressView != null) {
            progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        progressView = view.findViewById(ViewIds.e2);
        // Reapplies the stored flag to the newly found view, so a recycled row shows the current
        // state instead of a stale one.
        setInProgress(inProgress);
    }
}
