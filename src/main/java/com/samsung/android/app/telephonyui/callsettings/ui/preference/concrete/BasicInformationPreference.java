/*
 * Description row whose text size comes from a dimension resource.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.util.TypedValue;

import androidx.preference.PreferenceViewHolder;

import app.res.DimenRes;

public class BasicInformationPreference extends BasicDescriptionPreference {
    public BasicInformationPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        // super must run first because it fills titleView; the size is set in pixels because
        // getDimensionPixelSize has already converted the resource.
        super.onBindViewHolder(holder);
        this.titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources()
                        .getDimensionPixelSize(DimenRes.basic_information_text_size));
    }
}
