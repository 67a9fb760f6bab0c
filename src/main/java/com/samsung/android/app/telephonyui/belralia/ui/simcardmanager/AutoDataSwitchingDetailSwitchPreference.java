/*
 * A detail-screen switch bar bound to the auto data switching value. Each switch change is stored
 * through saveAutoDataSwitching and logged to analytics as 1 or 0. In Korea, the bar is drawn at
 * full or reduced opacity by its enabled state, and while disabled a tap on it goes to
 * handleDisabledTap.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;

import app.analytics.SamsungAnalyticsLog;
import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public class AutoDataSwitchingDetailSwitchPreference extends AbstractAutoDataSwitchingPreference {
    public AutoDataSwitchingDetailSwitchPreference(Context context) {
        super(context);
        this.setLayoutResource(LayoutIds.F);
    }

    private void onBarClick(View v) {
        handleDisabledTap();
    }

    public final void onSwitchChecked(CompoundButton compoundButton, boolean isChecked) {
        saveAutoDataSwitching(isChecked);
        SamsungAnalyticsLog.logEventWithValue("870", "8103", (isChecked) ? 1L : 0L);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtils.logInfo("NU.AutoDataSwitchingDetailSwitchPreference", "onBindViewHolder()");

        // The bar must exist in the bound layout; it is used without a null check.
        SubAppBar appBar = holder.itemView.findViewById(ViewIds.Y2);
        appBar.setChecked(isAutoDataSwitchingOn());
        // The checked state and listener are set again on every bind, so a rebound row shows the
        // current stored value.
        appBar.setSwitchListener(this::onSwitchChecked);

        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            if (isEnabled()) {
                appBar.setAlpha(1.0f);
                // While enabled, the bar is registered as its own click listener.
                appBar.setOnClickListener(appBar);
            } else {
                // Outside Korea this method leaves the bar's opacity and click listener unchanged.
                appBar.setAlpha(0.4f);
                appBar.setOnClickListener(this::onBarClick);
            }
        }
    }
}
