/*
 * The dialog shows a fixed description and an edit field prefilled with the string stored under
 * this preference's key. On a positive close, the field's current text is turned into a tel: URI
 * and placed through TelecomManager. When multi-SIM is enabled, a phone account is picked by the
 * key's suffix.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callwaiting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

import app.context.AppContext;
import app.carrier2.MultiSimFeature;
import res.Ids;
import res.Layouts;
import res.Strings;

import calls.settings.CallSettingsUiUtil;

import java.util.List;
import java.util.Optional;

/**
 * An edit-text dialog that, on confirm, places a call to the entered number.
 */
public class CallWaitingCdmaPreference extends CustomEditTextPreference {

    public String number;

    /**
     * Set in onBindDialogView and read in onDialogClosed, so the dialog view must be bound before
     * a positive close.
     */
    private EditText mEditText;

    public CallWaitingCdmaPreference(Context context) {
        super(context);
        setDialogLayoutResource(Layouts.view_edittext);
        setDialogTitle(Strings.call_waiting_dialog_title);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TextView mDesc = view.findViewById(Ids.dialog_description);
        mDesc.setText(Strings.call_waiting_dialog_description);

        EditText edittextView = view.findViewById(android.R.id.edit);
        mEditText = edittextView;
        // The field starts with the stored value; the number dialed on confirm is the field's text.
        number = getPreferenceDataStore().getString(getKey(), "");
        edittextView.setText(number);
        CallSettingsUiUtil.moveCursorToEnd(edittextView);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            number = mEditText.getText().toString();
            Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED");
            intent.setData(Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                // Keys ending in _SIM2 pick the second call-capable account and all others pick
                // the first. A handle is attached only when there are at least two accounts; for
                // example, 2 accounts with key X_SIM2 give accountHandles.get(1).
                int simSlotIndex = getKey().endsWith("_SIM2") ? 1 : 0;
                List<PhoneAccountHandle> accountHandles = AppContext.get().getSystemService(TelecomManager.class).getCallCapablePhoneAccounts();
                if (accountHandles != null && accountHandles.size() > 1) {
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandles.get(simSlotIndex));
                }
            }

            // If no TelecomManager is available, no call is placed.
            Optional.ofNullable(getContext()
                    .getSystemService(TelecomManager.class))
                    .ifPresent(telecomManager -> placeCall(intent, telecomManager));
        }
    }

    /**
     * Only the intent's data URI and extras, including any phone account handle, reach placeCall;
     * its action and flags are not passed on.
     */
    public static void placeCall(Intent intent, TelecomManager telecomManager) {
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }
}
