/*
 * Description row whose top padding comes from a dimension resource and whose bottom padding is
 * removed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.PreferenceViewHolder;

import app.res.DimenRes;

public class BasicMiddleDescriptionPreference extends BasicDescriptionPreference {
    public BasicMiddleDescriptionPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Start and end padding are kept; top comes from the resource, with any fraction dropped
        // by the int cast, and bottom is forced to 0. super must run first so titleView is set.
        this.titleView.setPaddingRelative(
                this.titleView.getPaddingStart(),
                (int) getContext().getResources()
                        .getDimension(DimenRes.basic_middle_description_padding_top),
                this.titleView.getPaddingEnd(),
                0);
    }
}
