/*
 * Shows its title as plain text in a custom description layout, keeping the bound TextView in a
 * field so that subclasses can restyle it after binding.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.res.IdRes;
import app.res.LayoutRes;

public class BasicDescriptionPreference extends Preference {
    public TextView titleView;

    public BasicDescriptionPreference(Context context) {
        super(context);
        setLayoutResource(LayoutRes.basic_description_preference);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The field is replaced on every bind, so it holds only the most recently bound row's
        // view.
        titleView = (TextView) holder.findViewById(IdRes.basic_description_text);
        titleView.setText(getTitle());
    }
}
