/*
 * Static helpers that list and filter telecom phone accounts. getCallingAccounts takes the
 * call-capable handles and drops the fixed telephony handle and unresolvable accounts, and by flag
 * it also drops SIM-subscription or CMC accounts. hasAllowedAccount asks the vendor telecom
 * service for allowed accounts and checks whether any of them wraps a PhoneAccount or belongs to
 * the package in isTachyonAccount. getAllowedPhoneAccountsOrEmpty and the per-account predicates
 * turn null inputs into an empty list or false.
 */
package app.telephony;

import android.content.ComponentName;
import android.content.Context;
import android.os.BaseBundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.samsung.android.telecom.SemPhoneAccount;
import com.samsung.android.telecom.SemTelecomManager;

import app.log.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import sem.SemSystem;

public final class AccountUtils {
    /**
     * Component of the platform telephony connection service; getTelephonyComponent returns it so
     * getCallingAccounts can build the handle it filters out.
     */
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE =
            new ComponentName("com.android.phone",
                    "com.android.services.telephony.TelephonyConnectionService");

    /**
     * A null manager and a null list from fetchAllowedPhoneAccounts both end as an empty list,
     * because Optional.map turns a null result into empty. hasAllowedAccount can therefore stream
     * the result without checks.
     */
    public static List<SemPhoneAccount> getAllowedPhoneAccountsOrEmpty(SemTelecomManager manager) {
        List<SemPhoneAccount> allowedPhoneAccounts = Optional.ofNullable(manager)
                .map(AccountUtils::fetchAllowedPhoneAccounts)
                .orElse(Collections.emptyList());

        LogUtils.logInfo("UT.AccountUtils", "getAllowedPhoneAccounts: " + allowedPhoneAccounts);
        return allowedPhoneAccounts;
    }

    /**
     * Filters the call-capable handles in place and returns that same list. A handle is removed
     * when it equals the telephony handle with id "E", or when telecom has no PhoneAccount for it.
     * It is also removed when isLimited is false and the account has capability bit 4, or when
     * isExcludeCmcAccount is false and its extras carry the CMC flag.
     */
    public static List<PhoneAccountHandle> getCallingAccounts(Context context, boolean isLimited, boolean isExcludeSelfManagedAccount, boolean isExcludeCmcAccount) {
        ComponentName componentName = getTelephonyComponent();
        PhoneAccountHandle simHandle1 = new PhoneAccountHandle(componentName, "E");
        
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        // isExcludeSelfManagedAccount is only forwarded to the platform query; the other two flags
        // act in the loop below.
        List<PhoneAccountHandle> accountList = SemSystem.semGetCallCapablePhoneAccounts(telecomManager, isExcludeSelfManagedAccount);
        
        Iterator<PhoneAccountHandle> iterator = accountList.iterator();
        while (iterator.hasNext()) {
            PhoneAccountHandle account = iterator.next();
            if (account.equals(simHandle1)) {
                iterator.remove();
            } else {
                // An account that telecom no longer returns for the handle is dropped, so the
                // capability and CMC checks never see null.
                PhoneAccount phoneAccount = telecomManager.getPhoneAccount(account);
                if (phoneAccount == null) {
                    iterator.remove();
                } else if (!isLimited && phoneAccount.hasCapabilities(4)) {
                    // capability 4: SIM subscription account
                    iterator.remove();
                } else if (!isExcludeCmcAccount && isCmcPhoneAccount(phoneAccount)) {
                    LogUtils.logInfo("UT.AccountUtils", "getCallingAccounts - exclude cmc phone account");
                    iterator.remove();
                }
            }
        }
        return accountList;
    }

    public static ComponentName getTelephonyComponent() {
        return TELEPHONY_CONNECTION_SERVICE;
    }

    /**
     * True when at least one allowed account passes isSupportedAccount; a missing vendor telecom
     * service gives an empty list and so false.
     */
    public static boolean hasAllowedAccount(Context context) {
        SemTelecomManager telecomManager = (SemTelecomManager) context.getSystemService("samsung_telecom");
        List<SemPhoneAccount> allowedPhoneAccounts = getAllowedPhoneAccountsOrEmpty(telecomManager);
        
        return allowedPhoneAccounts.stream().anyMatch(AccountUtils::isSupportedAccount);
    }

    /**
     * Reads the CMC flag from the account extras, defaulting to false when the account, its extras
     * or the key is missing.
     */
    public static boolean isCmcPhoneAccount(PhoneAccount phoneAccount) {
        if (phoneAccount == null) {
            return false;
        }
        BaseBundle extras = phoneAccount.getExtras();
        if (extras == null) {
            return false;
        }
        return extras.getBoolean("com.samsung.telecom.extra.CMC_PHONE_ACCOUNT", false);
    }

    /**
     * True only when the account is non-null and its package name equals the fixed package string;
     * a null package name also gives false.
     */
    public static boolean isTachyonAccount(SemPhoneAccount phoneAccount) {
        return Optional.ofNullable(phoneAccount)
                .map(SemPhoneAccount::getPackageName)
                .filter("com.google.android.apps.tachyon"::equals)
                .isPresent();
    }

    /**
     * True when the account is non-null and wraps a non-null PhoneAccount.
     */
    public static boolean hasPhoneAccount(SemPhoneAccount phoneAccount) {
        return Optional.ofNullable(phoneAccount)
                .map(SemPhoneAccount::getPhoneAccount)
                .isPresent();
    }

    /**
     * Returns true as soon as one resolvable call-capable account lacks capability bit 4, and
     * accounts telecom cannot resolve are skipped. Example: capabilities 6 give 6 & 4 = 4, so the
     * account is not counted, while capabilities 2 give 2 & 4 = 0 and return true. A null handle
     * list gives false.
     */
    public static boolean isSupportCallPreferredOthers(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        List<PhoneAccountHandle> phoneAccounts = telecomManager.getCallCapablePhoneAccounts();
        
        if (phoneAccounts == null) {
            LogUtils.logInfo("UT.AccountUtils", "isSupportCallPreferredOthers() / no phoneAccountList");
            return false;
        }
        
        for (PhoneAccountHandle handle : phoneAccounts) {
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(handle);
            if (phoneAccount != null && (phoneAccount.getCapabilities() & 4) == 0) {
                LogUtils.logInfo("UT.AccountUtils", "isSupportCallPreferredOthers() / Supported");
                return true;
            }
        }
        
        LogUtils.logInfo("UT.AccountUtils", "isSupportCallPreferredOthers() / Not supported");
        return false;
    }
    
    /**
     * Passes both boolean arguments to the vendor telecom manager unchanged. The manager must be
     * non-null, which getAllowedPhoneAccountsOrEmpty ensures through its Optional.
     */
    public static List<SemPhoneAccount> fetchAllowedPhoneAccounts(SemTelecomManager manager) {
        return manager.getAllowedPhoneAccounts(true, false);
    }

    /**
     * Accepts an account that wraps a PhoneAccount, or failing that one from the package checked
     * in isTachyonAccount.
     */
    public static boolean isSupportedAccount(SemPhoneAccount phoneAccount) {
        return hasPhoneAccount(phoneAccount) || isTachyonAccount(phoneAccount);
    }
}
