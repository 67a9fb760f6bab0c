/*
 * Shows a description whose text depends on the country. In Korea two strings are joined with a
 * blank line between them; elsewhere a single string is shown. The text is set again on every
 * bind.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.carrier2.SalesCodeFeature;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

public class AutoDataSwitchingDetailDescriptionPreference extends Preference {
    public AutoDataSwitchingDetailDescriptionPreference(Context context) {
        super(context);
        this.setLayoutResource(LayoutIds.e);
    }

    public final String getText() {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            return getContext().getString(StringRes.p1)
                    + "\n\n"
                    + getContext().getString(StringRes.o1);
        } else {
            return getContext().getString(StringRes.A);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView textView = (TextView) holder.findViewById(ViewIds.k);
        // The layout must contain a TextView with this ID; the result is cast and used without a
        // null check.
        textView.setText(getText());
    }
}
