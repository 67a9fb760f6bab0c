/*
 * Extends the per-SIM category, which already titles itself by SIM on attach, and disables the
 * category when its key's SIM slot is inactive.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.CallSettingsUiFeature;

import app.log.LogUtils;

import app.carrier2.SimUtils;

public class KorSupplementaryServiceMultiSimPreferenceCategory extends
        MultiSimInvisiblePreferenceCategory {

    public KorSupplementaryServiceMultiSimPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        LogUtils.logInfo("CU.KorSupplementaryServicePreferenceCategory",
                "onAttached key[%s]", CallSettingsKey.valueOf(getKey()));
        // Nothing here re-enables the category, so it stays disabled for that attach.
        if (!SimUtils.isSimActive(CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            setEnabled(false);
        }
    }
}
