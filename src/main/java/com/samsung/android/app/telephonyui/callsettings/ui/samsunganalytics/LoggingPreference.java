/*
 * A plain preference that records a call setting through CallSettingsSetter each time it is
 * clicked, and can draw a small round badge dot after its title. The dot state lives in two
 * fields. Each setter calls notifyChanged so the row is bound again, and onBindViewHolder rebuilds
 * the dot and the row's content description from that state on every bind.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class LoggingPreference extends Preference {

    public LoggingPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick() {
        super.onClick();
        // getKey() must exactly match a CallSettingsKey constant name; valueOf throws
        // IllegalArgumentException for any other key and NullPointerException when no key is set.
        new CallSettingsSetter().setCallSetting(CallSettingsKey.valueOf(getKey()));
    }

    /**
     * Neither field changes the row until its next bind, which the setters request through
     * notifyChanged.
     */
    private boolean dotVisible;
    private CharSequence dotContentDescription;

    /** Shows or hides the badge dot after the title, which marks a new or updated item. */
    public void setDotVisibility(boolean visible) {
        // An unchanged value returns early, so it causes no rebind.
        if (dotVisible != visible) {
            dotVisible = visible;
            notifyChanged();
        }
    }

    /** What accessibility reads out for the badge dot while it shows. */
    public void setDotContentDescription(CharSequence description) {
        dotContentDescription = description;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View title = holder.findViewById(android.R.id.title);
        // A layout without a TextView title gets no dot, and its content description is left as it
        // was.
        if (!(title instanceof TextView)) {
            return;
        }
        GradientDrawable dot = null;
        if (dotVisible) {
            // Six density-independent pixels converted to pixels; for example, a density of 3.0
            // gives an 18 by 18 pixel dot.
            int size = Math.round(6 * getContext().getResources().getDisplayMetrics().density);
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFC6B2D);
            dot.setSize(size, size);
        }
        ((TextView) title).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dot, null);
        // The title plus description is set only when the dot shows and a description exists;
        // otherwise null clears any earlier value.
        holder.itemView.setContentDescription(dotVisible && dotContentDescription != null
                ? getTitle() + ", " + dotContentDescription : null);
    }
}
