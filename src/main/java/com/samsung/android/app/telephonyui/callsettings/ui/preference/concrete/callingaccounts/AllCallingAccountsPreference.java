package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callingaccounts;

import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;

import androidx.preference.Preference;

/**
 * The "All calling accounts" row of the calling accounts screen: a click opens the system screen
 * that lists every phone account.
 */
public class AllCallingAccountsPreference extends Preference {

    public AllCallingAccountsPreference(Context context) {
        super(context);
        setIntent(new Intent(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS));
    }
}
