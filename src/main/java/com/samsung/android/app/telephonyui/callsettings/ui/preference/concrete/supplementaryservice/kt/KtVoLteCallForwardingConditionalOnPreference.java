/*
 * Edit-text dialog whose entered value is appended to "*72" and dialled through
 * TelecomManager.placeCall once the preference change is accepted. onAttached sets the dialog
 * title, message and confirm text, and onBindDialogView shows an extra description and logs that
 * the dialog opened. onDialogClosed logs which button closed it, and onPreferenceChange places the
 * call on the slot derived from the key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

import app.context.AppContext;

import java.util.List;
import java.util.Optional;

public class KtVoLteCallForwardingConditionalOnPreference extends CustomEditTextPreference {

    public KtVoLteCallForwardingConditionalOnPreference(final Context context) {
        super(context);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
        // The custom layout must contain the IdRes.dialogDescription view that onBindDialogView
        // looks up.
        setDialogLayoutResource(LayoutRes.editTextDialog);
    }

    public static void placeCall(final Intent intent, final TelecomManager telecomManager) {
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    public final void dialCode(final String code) {
        // Slot 0 for the KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON key and slot 1 for any other key;
        // valueOf throws for a key that is not a CallSettingsKey name.
        final int slotId = (CallSettingsKey.valueOf(getKey()) == CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_ON) ? 0 : 1;

        final Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("tel", code, null));
        intent.putExtra("SKTRADDialOption", "korea");

        final TelecomManager telecomManager = AppContext.get().getSystemService(TelecomManager.class);
        final List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();
        // With only one call-capable account no handle is attached; with two or more, slotId 0 or
        // 1 picks the first or second handle.
        if (list != null && list.size() > 1) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, list.get(slotId));
        }

        Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                .ifPresent(manager -> placeCall(intent, manager));
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setDialogTitle(StringRes.callForwardingConditionalOnTitle);
        setDialogMessage(StringRes.callForwardingConditionalOnMessage);
        setPositiveButtonText(StringRes.confirm);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        SamsungAnalyticsLog.logEventWithValue("923", "9141", (1L));

        final TextView message = view.findViewById(IdRes.dialogDescription);
        // Visibility is forced on so the description shows however the shared layout declares that
        // view.
        message.setVisibility(View.VISIBLE);
        message.setText(StringRes.callForwardingConditionalOnDescription);
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            SamsungAnalyticsLog.logEvent("923", "9143");
        } else {
            SamsungAnalyticsLog.logEvent("923", "9142");
        }
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // The entered text is appended as it is, so an entry of "1234" dials "*721234"; returning
        // true accepts the new value.
        dialCode("*72" + newValue.toString());
        return true;
    }
}
