/*
 * Turns a tap into a call to the fixed code "*88" through TelecomManager.placeCall. The call goes
 * to SIM slot 0 when the key is KT_INBOX_VOICE_MAIL and to slot 1 for any other key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.context.AppContext;

import java.util.List;
import java.util.Optional;

public class InboxVoiceMailPreference extends Preference {

    public InboxVoiceMailPreference(final Context context) {
        super(context);
        setOnPreferenceClickListener(preference -> onPreferenceClick(preference));
    }

    public static void placeCall(final Intent intent, final TelecomManager telecomManager) {
        // Only the intent's data URI and extras reach telecom; the action string set on the intent
        // is not passed on.
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    public final boolean onPreferenceClick(final Preference preference) {
        // CallSettingsKey.valueOf throws IllegalArgumentException for a name that is not a
        // constant, so this preference must be keyed with a CallSettingsKey name.
        final int slotId = (CallSettingsKey.valueOf(getKey()) == CallSettingsKey.KT_INBOX_VOICE_MAIL) ? 0 : 1;

        final Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL_PRIVILEGED");
        intent.setData(Uri.fromParts("tel", "*88", null));
        intent.putExtra("SKTRADDialOption", "korea");

        final TelecomManager telecomManager = AppContext.get().getSystemService(TelecomManager.class);
        final List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();
        // An account is attached only when there are two or more call-capable accounts. With two
        // accounts and slotId 1, the second handle is used; with one account, no handle is set.
        if (list != null && list.size() > 1) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, list.get(slotId));
        }

        // The manager that places the call comes from the preference's context and is skipped when
        // absent. The account lookup above uses the app context without that check.
        Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                .ifPresent(manager -> placeCall(intent, manager));
        return true;
    }
}
