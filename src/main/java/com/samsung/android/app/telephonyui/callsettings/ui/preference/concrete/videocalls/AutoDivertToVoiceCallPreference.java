/*
 * Switch preference whose reset restores a default that depends on the current carrier operator.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.carrier2.SalesCodeFeature;

import app.callbacks.Resettable;

public class AutoDivertToVoiceCallPreference extends LoggingSwitchPreferenceCompat implements Resettable {

    public AutoDivertToVoiceCallPreference(Context context) {
        super(context);
    }

    @Override
    public void reset() {
        // The default is 0 when the current operator is KOR_OPEN, SKT or KTT, and 1 for any other
        // operator; for example, on SKT the condition fails and 0 is set.
        setDefaultValue(!SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator()
                && !SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()
                && !SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() ? 1 : 0);
    }
}
