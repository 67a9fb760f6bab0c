/*
 * Category that, once attached, is disabled when CallSettingsUiUtil reports its supplementary
 * service as dimmed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiUtil;

import app.log.LogUtils;

public class SupplementaryServiceMultiSimPreferenceCategory extends MultiSimInvisiblePreferenceCategory {

    public SupplementaryServiceMultiSimPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // CallSettingsKey.valueOf requires the key to name a constant of that enum, otherwise it
        // throws.
        LogUtils.logInfo("CU.InvisiblePreferenceCategory", "onAttached key[%s]", CallSettingsKey.valueOf(getKey()));
        if (CallSettingsUiUtil.isSupplementaryServiceDimmed(getKey())) {
            LogUtils.logInfo("CU.InvisiblePreferenceCategory", "supplementary service : dim");
            // This only ever disables; nothing here enables the category again.
            setEnabled(false);
        }
    }
}
