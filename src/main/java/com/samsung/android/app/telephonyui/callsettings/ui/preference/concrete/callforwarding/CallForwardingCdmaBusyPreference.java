/*
 * Busy variant of the CDMA forwarding preference: after the base binds the dialog view, it only
 * relabels the input with the busy label.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import res.ResourceIds;
import app.res.StringRes;

public class CallForwardingCdmaBusyPreference extends CallForwardingCdmaEditTextPreference {
    public CallForwardingCdmaBusyPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        ((TextView) view.findViewById(ResourceIds.dialogLabel)).setText(StringRes.cdmaBusyLabel);
    }
}
