/*
 * A row whose title and summary follow a menu feature flag. Its click opens an external network
 * service settings activity by explicit package and class name, and a missing activity is logged
 * rather than thrown.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.res.StringRes;

import app.feature.CallSettingsMenuFeature;

public class NetworkServiceAndRoamingPreference extends LoggingPreference {

    public NetworkServiceAndRoamingPreference(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // When the flag is on, the extension line texts are used; otherwise the network service
        // texts are used.
        if (CallSettingsMenuFeature.EXTENTION_LINE_SERVICE_SETTING.isEnabled(null)) {
            setTitle(StringRes.extension_line_service_title);
            setSummary(StringRes.extension_line_service_summary);
        } else {
            setTitle(StringRes.network_service_title);
            setSummary(StringRes.network_service_summary);
        }
    }

    @Override
    public void onClick() {
        // The parent's click handling runs before the launch, so it happens even if the launch
        // fails.
        super.onClick();

        Intent intent = new Intent();
        intent.setClassName("com.nttdocomo.android.networkservice",
                "com.nttdocomo.android.networkservice.NetworkServiceMainSettingActivity");

        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            LogUtils.logError("CU.NetworkServicePreference",
                    "ActivityNotFoundException : %s", exception);
        }
    }
}
