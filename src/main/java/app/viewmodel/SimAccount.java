package app.viewmodel;

import android.telecom.PhoneAccount;

/**
 * A call-capable phone account as the calling-accounts screens list it, and whether it is the
 * account the user picked for outgoing calls.
 */
public class SimAccount {
    private final PhoneAccount phoneAccount;
    private final boolean selected;

    public SimAccount(PhoneAccount phoneAccount, boolean selected) {
        this.phoneAccount = phoneAccount;
        this.selected = selected;
    }

    public PhoneAccount getPhoneAccount() {
        return phoneAccount;
    }

    public boolean isSelected() {
        return selected;
    }
}
