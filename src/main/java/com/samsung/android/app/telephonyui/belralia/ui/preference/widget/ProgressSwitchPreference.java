/*
 * A switch preference with a progress indicator in its widget area and rounded corners on its row.
 * The inProgress flag can be set before or after binding. Each time the row is bound, the
 * indicator is looked up again, the stored flag is applied to it, and the rounded corners and
 * their color are set on the item view.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import sesl.SeslPreference;
import sem.SemView;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

/**
 * Switch preference that can show a progress indicator.
 */
public class ProgressSwitchPreference extends SwitchPreferenceCompat {
    public boolean inProgress;
    public View progressView;

    public ProgressSwitchPreference(Context context) {
        this(context, null);
    }

    public ProgressSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.switchPreferenceCompatStyle);
    }

    public ProgressSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ProgressSwitchPreference(Context context, AttributeSet attrs, int defStyle,
                                    int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setWidgetLayoutResource(LayoutIds.l0);
        // Sets the rounded background once, at construction, with the same value 15 that
        // onBindViewHolder passes to the corner calls.
        SeslPreference.seslSetRoundedBg(this, 15);
    }

    public AppCompatActivity getActivity() {
        // Needs a ContextWrapper context whose base context is an AppCompatActivity; any other
        // context makes the casts throw ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        // Before the first bind progressView is null, so only the flag is kept; onBindViewHolder
        // later applies it.
        if (progressView != null) {
            progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // The indicator is looked up on every bind because the holder's views can belong to a
        // recycled row.
        progressView = view.findViewById(ViewIds.e2);
        setInProgress(inProgress);

        // Corners and their color are set on each bind, not in the constructor, because they
        // belong to the item view, which can change between binds.
        SemView.semSetRoundedCorners(view.itemView, 15);
        SemView.semSetRoundedCornerColor(view.itemView, 15,
                getContext().getColor(ColorResources.a));
    }
}
