/*
 * Preference drawn with its own layout that copies the title into a dedicated text view on every
 * bind.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import res.LayoutIds;
import res.ViewIds;

public class UnClickablePreference extends Preference {

    public UnClickablePreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.unclickable_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout is expected to contain this view, and its text is refreshed from getTitle()
        // on each bind.
        TextView itemTitle = (TextView) holder.findViewById(ViewIds.unclickable_title);
        itemTitle.setText(getTitle());
    }
}
