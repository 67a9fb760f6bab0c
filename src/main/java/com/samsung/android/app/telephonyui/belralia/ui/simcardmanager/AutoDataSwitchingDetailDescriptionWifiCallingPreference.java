/*
 * A description row whose link text is underlined. When tapped, it logs an analytics event and
 * opens the unified Wi-Fi calling screen through an implicit action intent. If no activity handles
 * that action, the error is logged instead of crashing.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public class AutoDataSwitchingDetailDescriptionWifiCallingPreference extends Preference {
    public AutoDataSwitchingDetailDescriptionWifiCallingPreference(Context context) {
        super(context);
        this.setLayoutResource(LayoutIds.f);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView textView = (TextView) holder.findViewById(ViewIds.l);
        // If the view is not found, no underline or click handler is set.
        if (textView != null) {
            int paint = textView.getPaintFlags();
            // OR-ing the flags adds the underline and keeps the paint flags already set.
            textView.setPaintFlags(paint | Paint.UNDERLINE_TEXT_FLAG);

            // The listener is replaced on every bind, so a recycled row never keeps an older
            // handler.
            textView.setOnClickListener((v) -> {
                SamsungAnalyticsLog.logEvent("870", "8104");
                LogUtils.logInfo("AutoDataSwitchingDetailDescriptionWifiCallingPreference",
                        "onClick() to jump to Wi-fi Calling menu");
                Intent intent = new Intent("com.samsung.android.unifiedwfc.LAUNCH_UNIFIED_WFC");
                // Starting the activity throws ActivityNotFoundException when no activity handles
                // the action; it is caught and logged here.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.logError("AutoDataSwitchingDetailDescriptionWifiCallingPreference",
                            "ActivityNotFoundException", e);
                }
            });
        }
    }
}
