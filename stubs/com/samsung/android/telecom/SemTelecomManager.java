// Stand-in for the vendor framework's telecom manager (the "samsung_telecom" service), built on the
// stock TelecomManager: the allowed accounts are the call-capable accounts that telecom knows.
package com.samsung.android.telecom;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

public class SemTelecomManager {
    private final TelecomManager telecomManager;

    public SemTelecomManager(Context context) {
        this.telecomManager = context.getSystemService(TelecomManager.class);
    }

    public List<SemPhoneAccount> getAllowedPhoneAccounts(boolean includeDisabled, boolean includeSelfManaged) {
        List<SemPhoneAccount> accounts = new ArrayList<>();
        for (PhoneAccountHandle handle : getCallCapablePhoneAccounts()) {
            PhoneAccount account = getPhoneAccount(handle);
            if (account != null && (includeSelfManaged || !account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED))) {
                accounts.add(new SemPhoneAccount(account, handle.getComponentName().getPackageName()));
            }
        }
        return accounts;
    }

    public List<PhoneAccountHandle> getCallCapablePhoneAccounts() {
        return telecomManager.getCallCapablePhoneAccounts();
    }

    public PhoneAccount getPhoneAccount(PhoneAccountHandle handle) {
        return telecomManager.getPhoneAccount(handle);
    }

    public List<PhoneAccountHandle> semGetCallCapablePhoneAccounts(boolean includeDisabled) {
        return telecomManager.getCallCapablePhoneAccounts(includeDisabled);
    }
}
