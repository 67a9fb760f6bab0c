package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.callbacks.Resettable;

import app.carrier2.SalesCodeFeature;
import app.carrier2.DeviceFeatures;

import app.res.StringRes;

public class AnsweringAndEndingCallsPreference extends LoggingPreference implements Resettable {
    public AnsweringAndEndingCallsPreference(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        // The title is changed only for CTC on folder devices. Refresh never sets it back, so the
        // default title must come from elsewhere.
        if (SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() && DeviceFeatures.INSTANCE.folderType) {
            setTitle(StringRes.answeringAndEndingCallsFolderTitle);
        }
    }
}
