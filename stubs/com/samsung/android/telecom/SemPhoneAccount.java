// Stand-in for the vendor framework's phone account entry: a stock PhoneAccount (which may be
// absent for an app that only offers calling) with the package of the app that offers it.
package com.samsung.android.telecom;

import android.os.Bundle;
import android.telecom.PhoneAccount;

public class SemPhoneAccount {
    private final PhoneAccount phoneAccount;
    private final String packageName;

    public SemPhoneAccount(PhoneAccount phoneAccount, String packageName) {
        this.phoneAccount = phoneAccount;
        this.packageName = packageName;
    }

    public PhoneAccount getPhoneAccount() {
        return phoneAccount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCapabilities() {
        return phoneAccount == null ? 0 : phoneAccount.getCapabilities();
    }

    public boolean hasCapabilities(int capabilities) {
        return phoneAccount != null && phoneAccount.hasCapabilities(capabilities);
    }

    public Bundle getExtras() {
        return phoneAccount == null ? null : phoneAccount.getExtras();
    }

    @Override
    public String toString() {
        return "SemPhoneAccount{" + packageName + ", " + phoneAccount + "}";
    }
}
