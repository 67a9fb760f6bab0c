/*
 * Cancels a running sync for a given content authority on the first account of one fixed account
 * type. It does nothing when there is no such account or no sync is active.
 */
package com.samsung.android.scloud.lib.storage.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;

import com.samsung.android.scloud.oem.lib.LOG;

public class SyncUtil {
    private final static String TAG = "SyncUtil";
    private final static String ACCOUNT_TYPE = "com.osp.app.signin";

    /**
     * Returns null when the account manager or any matching account is missing; with several
     * accounts, only the first is used.
     */
    private static Account getSamsungAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        if (manager == null)
            return null;
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts == null || accounts.length < 1)
            return null;
        return accounts[0];
    }

    public static void cancelSync(Context context, String authority) {
        LOG.d(TAG, "authority : " + authority);
        Account account = getSamsungAccount(context);
        if (account == null)
            return;

        // Cancellation is limited to a sync already running for this account and authority.
        if (ContentResolver.isSyncActive(account, authority)) {
            ContentResolver.cancelSync(account, authority);
        }
    }
}
