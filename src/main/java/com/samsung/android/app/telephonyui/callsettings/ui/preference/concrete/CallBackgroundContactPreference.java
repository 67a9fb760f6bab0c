/*
 * Entry that starts hidden and, when tapped, opens the call background settings screen in its
 * portrait or default form, chosen by a feature flag.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.callsettings2.FeatureFlags;

public class CallBackgroundContactPreference extends LoggingPreference {
    public CallBackgroundContactPreference(Context context) {
        super(context);
        // Starts hidden, so setVisible(true) is needed before it appears.
        setVisible(false);
    }

    @Override
    public void onClick() {
        super.onClick();
        LogUtils.logInfo("CU.CallBackgroundContactPreference", "onClick");
        Intent intent = new Intent();
        // FeatureFlags.portraitMode selects the _PORT action; no package is set, so any app that
        // declares the action can resolve it.
        intent.setAction(FeatureFlags.portraitMode ?
                "com.samsung.android.app.telephonyui.action.OPEN_CALL_BACKGROUND_SETTINGS_PORT" :
                "com.samsung.android.app.telephonyui.action.OPEN_CALL_BACKGROUND_SETTINGS");
        // root_key carries CALL_BACKGROUND_CONTACT by enum name; a missing handler is logged and
        // not rethrown.
        intent.putExtra("root_key", CallSettingsKey.CALL_BACKGROUND_CONTACT.name());

        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.CallBackgroundContactPreference", "Open CallBackground failed, e = ",  e.toString());
        }
    }
}
