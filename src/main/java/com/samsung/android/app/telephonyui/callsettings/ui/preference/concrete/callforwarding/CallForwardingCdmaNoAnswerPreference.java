/*
 * Shows the parent's forwarding-number dialog with the no-answer hint text filled in.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds2;
import app.res.StringRes;

public class CallForwardingCdmaNoAnswerPreference extends CallForwardingCdmaEditTextPreference {

    public CallForwardingCdmaNoAnswerPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The layout must provide the hint TextView, since it is used without a null check.
        TextView hint = view.findViewById(ResourceIds2.hintText);
        hint.setText(StringRes.noAnswerHint);
    }
}
