package repository;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.callsettings2.CrudRepository;
import app.log.LogUtils;
import app.viewmodel.SimAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-capable phone accounts that telecom knows, and the user's choice of the account for
 * outgoing calls (none chosen means the phone asks on every call).
 */
public class PhoneAccountRepository implements CrudRepository<SimAccount> {
    private static final String TAG = "CM.PhoneAccountRepository";

    public final Context context;
    public final TelecomManager telecomManager;

    public PhoneAccountRepository(Context context, TelecomManager telecomManager) {
        this.context = context;
        this.telecomManager = telecomManager;
    }

    /** Every call-capable account, in telecom's order; the one chosen for outgoing calls is selected. */
    @Override
    public List<SimAccount> getAll() {
        List<SimAccount> accounts = new ArrayList<>();
        PhoneAccountHandle selected = telecomManager.getUserSelectedOutgoingPhoneAccount();
        for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
            PhoneAccount account = telecomManager.getPhoneAccount(handle);
            if (account != null) {
                accounts.add(new SimAccount(account, handle.equals(selected)));
            }
        }
        LogUtils.logInfo(TAG, "getAll : %s accounts", accounts.size());
        return accounts;
    }

    /** Makes the account the one for outgoing calls; null clears the choice. */
    @Override
    public void select(SimAccount account) {
        PhoneAccountHandle handle = account == null ? null : account.getPhoneAccount().getAccountHandle();
        telecomManager.setUserSelectedOutgoingPhoneAccount(handle);
    }
}
