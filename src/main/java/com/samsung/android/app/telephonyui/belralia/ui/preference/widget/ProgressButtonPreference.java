/*
 * An abstract preference that uses the progress-button layout, keeps its visibility in a field and
 * reapplies it after each bind. getActivity requires the context to be a ContextWrapper whose base
 * context is an AppCompatActivity; any other context makes the casts throw.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.simcard.LayoutIds;

public abstract class ProgressButtonPreference extends Preference {
    public boolean visible;

    public ProgressButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(LayoutIds.progressButtonPreference);
    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    public void applyVisibility(boolean isVisible) {
        setVisible(isVisible);
        this.visible = isVisible;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Reapplies the stored value on every bind, so the preference's visibility matches the
        // field afterwards.
        applyVisibility(this.visible);
    }
}
