/*
 * Shows which SIM account outgoing calls use, as this preference's summary, and opens a separate
 * dialog screen to change it. The constructor records the index of the selected account in
 * mSelected. Each onAttached rebuilds the account labels from the SimAccount repository, shows the
 * selected label (or a trailing default label when none is selected), and logs an analytics event
 * when the index differs from the recorded one before storing it. onClick only launches the dialog
 * by intent action.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callingaccounts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callsettings2.CallSettingsApi;
import app.log.LogUtils;
import res.Strings;
import app.viewmodel.SimAccount;

import java.util.List;

public class MakeCallsWithPreference extends Preference {
    private static final String TAG = "CU.MakeCallsWithPreference";
    public Context mContext;
    /**
     * Index of the last seen selected account. It stays 0 if the constructor finds none selected,
     * while onAttached uses the account count in that case. So with 2 accounts and none selected,
     * the first attach compares 0 with 2 and logs an event.
     */
    public int mSelected = 0;

    public MakeCallsWithPreference(Context context) {
        super(context);
        mContext = context;

        List<SimAccount> allSimAccounts = CallSettingsApi.getInstance()
                .getRepository(SimAccount.class).getAll();
        final int simAccountNum = allSimAccounts.size();
        // If more than one account reports selected, the last one wins, here and in onAttached.
        for (int index = 0; index < simAccountNum; index ++) {
            if (allSimAccounts.get(index).isSelected()) {
                mSelected = index;
            }
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        LogUtils.logInfo(TAG, "onAttached");
        int someAccountSelected = 0;

        List<SimAccount> allSimAccounts = CallSettingsApi.getInstance()
                .getRepository(SimAccount.class).getAll();
        final int simAccountNum = allSimAccounts.size();
        // Sized one past the account count. With 2 accounts, entries 0 and 1 hold their labels and
        // entry 2 holds the default text.
        CharSequence[] accountArray = new CharSequence[simAccountNum + 1];
        // The extra last entry is shown when no account is selected
        someAccountSelected = simAccountNum;
        for (int index = 0; index < simAccountNum; index ++) {
            accountArray[index] = allSimAccounts.get(index).getPhoneAccount().getLabel();
            if (allSimAccounts.get(index).isSelected()) {
                someAccountSelected = index;
            }
        }
        accountArray[simAccountNum] = mContext.getString(Strings.make_calls_with_default);
        setSummary(accountArray[someAccountSelected]);

        // Logs only a change since construction or the previous attach, so re-attaching with the
        // same selection stays silent.
        if (mSelected != someAccountSelected) {
            SamsungAnalyticsLog.logEventWithDetail("551", "5301", (String) accountArray[someAccountSelected]);
        }
        mSelected = someAccountSelected;
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_MAKE_CALLS_WITH_DIALOG");
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "startActivity");
        }
    }
}
