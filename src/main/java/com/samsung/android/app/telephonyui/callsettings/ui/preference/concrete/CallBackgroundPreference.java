/*
 * Opens the call background settings screen inside this app when tapped, choosing the portrait
 * action when the portraitMode flag is set.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.callsettings2.FeatureFlags;

public class CallBackgroundPreference extends LoggingPreference {
    public CallBackgroundPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent();
        intent.setAction(FeatureFlags.portraitMode
                ? "com.samsung.android.app.telephonyui.action.OPEN_CALL_BACKGROUND_SETTINGS_PORT"
                : "com.samsung.android.app.telephonyui.action.OPEN_CALL_BACKGROUND_SETTINGS");
        // Restricting the intent to this app's package keeps the action from resolving outside the
        // app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("root_key", CallSettingsKey.CALL_BACKGROUND.name());
        // root_key names CALL_BACKGROUND, and is_exclude_hierarchy is sent as true for the
        // receiving screen to read; a missing activity is logged rather than crashing the click.
        intent.putExtra("is_exclude_hierarchy", true);

        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.CallBackgroundPreference", "Open CallBackground failed, e = ",  e.toString());
        }
    }
}
