/*
 * Runs a manual network selection screen. It starts the scan on attach, either as an incremental
 * query that streams batches or as one load command, and adds a clickable row per operator to the
 * parent group. Choosing a row records it and shows progress; if an incremental query is still
 * running, registration waits until the query stops and onCompleteNetworkScan applies it,
 * otherwise it is applied at once. mOperatorInfoMap ties each row to its operator for all of these
 * steps. Calls, airplane mode, PLMN broadcasts, cancelling and success all stop the scan and leave
 * through finishFragment.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.samsung.android.app.telephonyui.config.Region;
import com.samsung.android.app.telephonyui.config.TelephonyFeatures;
import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.data.OperatorInfo;
import com.samsung.android.app.telephonyui.netsettings.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.netsettings.model.network.operator.query.NetworkQueryManager;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.PreferenceChangeListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.PreferenceListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.listener.PreferenceStateListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.DialogHelper;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.OperatorHelper;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.PreferenceUtils;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.TelephonyHelper;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.app.telephonyui.utils.telephony.EuiccCardInfoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectNetworkManuallyPreference extends SelectNetworkBasePreference
        implements PreferenceStateListener, PreferenceListener, PreferenceChangeListener, FragmentLifecycleAware {
    private static final String TAG = "NU.SelectNetworkManuallyPreference";

    /**
     * Single worker thread given to NetworkQueryManager; it is shut down in onFragmentDestroy3
     * only after any running load has been stopped.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(1);
    private NetworkQueryManager mNetworkQueryManager;
    /**
     * Maps each row added to mParentGroup to the operator it shows. containsValue keeps repeated
     * operators from later batches off the list, and get returns null for any row not added here.
     */
    private HashMap<Preference, OperatorInfo> mOperatorInfoMap;
    private TitlePreference mTitlePreference;
    private EmptyPreference mEmptyPreference;
    /**
     * Row the user chose while a registration is pending. While it is set, new scan results are
     * ignored, and once the query stops onCompleteNetworkScan applies it. It is cleared when the
     * apply succeeds or fails.
     */
    private Preference mSelectedPreference;

    /**
     * Picks the scan style for the whole screen: true streams batches through NetworkQueryManager,
     * false uses the single load command and a separate stop request.
     */
    private boolean mIsSupportIncrementalScan = TelephonyFeatures.isIncrementalScanSupported();
    /**
     * Set when selection starts and cleared when the scan stops or is cancelled. It decides
     * whether batches are shown, whether choosing a row must first stop the query, and whether
     * destroy or detach must stop loading.
     */
    private boolean mIsLoadNetworkList = false;
    /**
     * Lets finishFragment trigger the back press at most once, although call, broadcast, cancel,
     * error and success paths can all call it.
     */
    private boolean mIsBackPressed = false;

    private PreferenceGroup mParentGroup;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.i(TAG, "onCallStateChanged() / state = %s, mIsLoadNetworkList = %s", state, mIsLoadNetworkList);
            // Any non-idle state, ringing or off-hook, ends the scan and closes the screen.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                stopLoadNetworkList();
                finishFragment();
            }
        }
    };

    /**
     * Only registered between resume and pause, with a broadcast permission, so a PLMN action only
     * arrives from senders holding that permission.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "onReceive() / action = %s", action);
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action) || "com.android.settings.PLMNACTION".equals(action)) {
                stopLoadNetworkList();
                finishFragment();
            }
        }
    };

    public SelectNetworkManuallyPreference(Context context) {
        super(context);
        mOperatorInfoMap = new HashMap<>();
    }

    @Override
    public void onPreferenceCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onAttachedToParent()");
        // The progress dialog appears before attach; cancelling it calls onSearchCancelled, which
        // stops the scan and leaves.
        DialogHelper.showProgress(getContext(), getContext().getString(R.string.nu_searching), this::onSearchCancelled);
    }

    private void onSearchCancelled(DialogInterface dialog) {
        Logger.d(TAG, "onCancel()");
        stopLoadNetworkList();
        finishFragment();
    }

    @Override
    public void onAttached() {
        Logger.d(TAG, "onAttached()");
        super.onAttached();
        // Result rows and the empty row are added as siblings in this parent group, not inside
        // this preference.
        mParentGroup = getParent();
        mNetworkQueryManager = new NetworkQueryManager(getContext().getSystemService(TelephonyManager.class), mExecutor, 0);
        mTitlePreference = getPreferenceManager().findPreference(BelraLiaKey.SELECT_NETWORK_MANUALLY_TITLE.name());
        // This preference itself stays hidden; only the rows it adds to the parent are shown.
        setVisible(false);
        startSelection();
    }

    @Override
    protected void onSelect() {
        selectNetworkManually();
    }

    private void selectNetworkManually() {
        Logger.d(TAG, "selectNetworkManual() / mIsSupportIncrementalScan = %s", mIsSupportIncrementalScan);
        mIsLoadNetworkList = true;
        if (mIsSupportIncrementalScan) {
            startNetworkQuery();
        } else {
            loadNetworkListForLegacyDut();
        }
    }

    private void startNetworkQuery() {
        Logger.d(TAG, "startNetworkQuery()");
        if (mNetworkQueryManager != null) {
            mNetworkQueryManager
                    .startQuery()
                    .onSuccess(this::onResultsNetworkScan)
                    .onComplete(this::onCompleteNetworkScan)
                    .onError(this::onErrorNetworkScan);
        }
    }

    private void onResultsNetworkScan(List<OperatorInfo> results) {
        Logger.d(TAG, "onResultsNetworkScan() / results.size() = %s, mSelectedPreference = %s", results.size(), mSelectedPreference);
        // Batches that arrive after a row was chosen, or after loading was stopped, are dropped so
        // the list does not change under a pending registration.
        if (mSelectedPreference == null && mIsLoadNetworkList) {
            onLoadNetworkList(results);
        }
    }

    private void onCompleteNetworkScan() {
        Logger.d(TAG, "onCompleteNetworkScan() / mSelectedPreference = %s", mSelectedPreference);
        // Reached both when the query ends by itself and after stopNetworkQuery. In the second
        // case a row was chosen, so the pending selection is applied only now, after the scan has
        // stopped.
        onStopNetworkScan(true);
        if (mSelectedPreference != null) {
            setNetworkManually(mSelectedPreference);
        }
    }

    private void onErrorNetworkScan(BelraLiaCommandException exception) {
        Logger.e(TAG, "onErrorNetworkScan() / exception = %s", exception);
        DialogHelper.dismissProgress();

        boolean isInCallState = !EuiccCardInfoProvider.isCallIdle();
        Logger.i(TAG, "onErrorNetworkScan() / mIsLoadNetworkList = %s, isInCallState = %s", mIsLoadNetworkList, isInCallState);
        // The failure message appears only while the list was still loading or a call is active; a
        // scan that was already stopped on purpose just closes the screen.
        if (mIsLoadNetworkList || isInCallState) {
            OperatorHelper.showScanFailed(getContext());
        }

        onStopNetworkScan(true);
        finishFragment();
    }

    private void loadNetworkListForLegacyDut() {
        Logger.d(TAG, "loadNetworkListForLegacyDut()");
        BelraLiaManager.getInstance()
                .getCommand(OperatorInfo.class)
                .load()
                .onSuccess(this::onLoadNetworkList)
                .onError(this::onErrorNetworkScan);
    }

    private void onLoadNetworkList(List<OperatorInfo> results) {
        Logger.d(TAG, "onLoadNetworkList()");
        // For incremental scans the trailing empty row is removed here and a new one is added
        // after this batch, so it stays last. A legacy load delivers everything at once, so the
        // scan is marked stopped here.
        if (mIsSupportIncrementalScan) {
            if (mEmptyPreference != null) {
                mParentGroup.removePreference(mEmptyPreference); // removes existing empty preference
            }
        } else {
            onStopNetworkScan(true);
        }
        DialogHelper.dismissProgress();
        if (mTitlePreference != null) {
            mTitlePreference.setTitle(R.string.nu_label_available_lgt);
        }

        for (OperatorInfo operatorInfo : results) {
            Logger.d(TAG, "operatorInfo = %s", operatorInfo.toString());
            // Uses OperatorInfo equality; if a second batch repeats an operator that is already
            // listed, no second row is added.
            if (!mOperatorInfoMap.containsValue(operatorInfo)) {
                final Preference networkPreference = new Preference(getContext());
                if ("current".equals(operatorInfo.state)) {
                    networkPreference.setOrder(0); // displays current network preference in first order.
                }
                OperatorHelper.preferenceBinder().accept(operatorInfo, networkPreference);
                // Not persistent, so clicking the row never writes a stored preference value.
                networkPreference.setPersistent(false);
                networkPreference.setOnPreferenceClickListener(this::onClickNetworkList);
                mParentGroup.addPreference(networkPreference);
                mOperatorInfoMap.put(networkPreference, operatorInfo);
            }
        }
        // A fresh empty row is added after every batch.
        mEmptyPreference = new EmptyPreference(getContext());
        mParentGroup.addPreference(mEmptyPreference);
    }

    private boolean onClickNetworkList(Preference preference) {
        Logger.d(TAG, "onClickNetworkList()");
        // Refused during a call. In Korea, or without a data connection, registration starts at
        // once; otherwise the user must confirm first. Always returns true, which consumes the
        // click.
        if (!EuiccCardInfoProvider.isCallIdle()) {
            PreferenceUtils.showNotAvailableInCall(getContext());
        } else {
            if (Region.Country.KOREA.isCurrent() || !TelephonyHelper.isDataConnected()) {
                requestNetworkRegistration(preference);
            } else {
                // Ask for confirmation before changing the network while data is connected
                OperatorInfo operatorInfo = mOperatorInfoMap.get(preference);
                String header = getContext().getString(R.string.nu_connect_network, OperatorHelper.getDisplayName(operatorInfo));
                String body = getContext().getString(R.string.nu_data_connected_change);
                DialogHelper.showConfirm(getContext(), header, body, (result) -> connectIfConfirmed(result, preference));
            }
        }
        return true;
    }

    private void connectIfConfirmed(boolean result, Preference preference) {
        if (result) {
            requestNetworkRegistration(preference);
        }
    }

    private void requestNetworkRegistration(Preference preference) {
        // Recorded before anything else so that scan batches arriving from now on are ignored.
        mSelectedPreference = preference;
        OperatorInfo operatorInfo = mOperatorInfoMap.get(preference);
        if (operatorInfo == null) {
            return;
        }

        String alertMessage = Region.Carrier.LGT.isCurrent() ?
                getContext().getString(R.string.nu_operator_register_on_network_lgt)
                : getContext().getString(R.string.nu_register_on_network, preference.getTitle());

        DialogHelper.showProgress(getContext(), alertMessage, null);
        // With a running incremental query, stopping it leads to onCompleteNetworkScan, which
        // calls setNetworkManually with mSelectedPreference. Legacy scans, or a query that has
        // already finished, apply the row directly.
        if (mIsSupportIncrementalScan && mIsLoadNetworkList) {
            stopNetworkQuery();
        } else {
            setNetworkManually(preference);
        }
    }

    private void stopLoadNetworkList() {
        Logger.d(TAG, "stopLoadNetworkList()");
        mHandler.removeMessages(1);
        DialogHelper.dismissProgress();
        // Cleared before the scan is stopped, so later results and errors treat the scan as ended
        // on purpose and show no failure message outside a call.
        mIsLoadNetworkList = false;

        if (mIsSupportIncrementalScan) {
            stopNetworkQuery();
            // The list is re-enabled and the flag cleared here without waiting for the query's
            // completion callback.
            onStopNetworkScan(true);
        } else {
            stopNetworkScanForLegacyDut();
        }
    }

    private void stopNetworkQuery() {
        Logger.d(TAG, "stopNetworkQuery()");
        if (mNetworkQueryManager != null) {
            mNetworkQueryManager.stopQuery();
        }
    }

    private void stopNetworkScanForLegacyDut() {
        Logger.d(TAG, "stopNetworkScanForLegacyDut()");
        // A legacy scan is stopped through a raw OEM RIL request. onStopNetworkScan runs only if
        // the request succeeds; a failure is only logged.
        mController
                .request(BelraLiaDataKey.POST_RAW_OEM_RIL_REQUEST.name(), true)
                .onSuccess(this::onStopNetworkScan)
                .onError(SelectNetworkManuallyPreference::onOemRilRequestError);
    }

    private static void onOemRilRequestError(BelraLiaCommandException exception) {
        Logger.e(TAG, "invokeOemRilRequestRaw fails! Error : %s", exception);
    }

    private void onStopNetworkScan(Boolean result) {
        Logger.d(TAG, "onStopNetworkScan() / result = %s", result);
        setListEnabled(true);
        mIsLoadNetworkList = false;
    }

    private void setNetworkManually(Preference preference) {
        // Returns early for a row that has no mapped operator.
        OperatorInfo operatorInfo = mOperatorInfoMap.get(preference);
        Logger.d(TAG, "setNetworkManually() / preference = %s, operatorInfo = %s", preference, operatorInfo);
        if (operatorInfo == null) {
            return;
        }
        // The name and operator are saved before the apply command runs. The list stays disabled
        // until the success or error handler enables it again.
        OperatorHelper.saveSelectedName(preference.getTitle().toString(), operatorInfo);
        OperatorHelper.saveSelectedOperator(getContext(), operatorInfo);
        setListEnabled(false);
        BelraLiaManager.getInstance()
                .getCommand(OperatorInfo.class)
                .apply(operatorInfo)
                .onSuccess(this::onNetworkManualSelection)
                .onError((exception) -> onErrorNetworkSelection(exception, operatorInfo, preference));
    }

    private void onNetworkManualSelection(OperatorInfo operatorInfo) {
        Logger.d(TAG, "onNetworkManualSelection() / operatorInfo = %s", operatorInfo);
        // On success the selection is cleared, the list is enabled again, a success message is
        // shown and the screen closes.
        DialogHelper.dismissProgress();
        mSelectedPreference = null;
        setListEnabled(true);
        OperatorHelper.showSelectionSucceeded(getContext());
        finishFragment();
    }

    private void onErrorNetworkSelection(BelraLiaCommandException exception, OperatorInfo operatorInfo, Preference preference) {
        Logger.d(TAG, "onErrorNetworkSelection() / operatorInfo = %s, exception = %s", operatorInfo, exception);
        // On failure the screen stays open and the list is enabled again, so another row can be
        // chosen; the error is also reported with the operator.
        DialogHelper.dismissProgress();
        mSelectedPreference = null;
        setListEnabled(true);
        OperatorHelper.showSelectionFailed(getContext());
        OperatorHelper.reportSelectionError(getContext(), exception, operatorInfo);
    }

    @Override
    public void onFragmentResume2() {
        Logger.d(TAG, "onFragmentResume()");
        // Receivers and the call listener exist only while the fragment is resumed;
        // onFragmentPause2 removes exactly what is registered here, so the two must stay paired.
        registerReceivers();
    }

    @Override
    public void onFragmentPause2() {
        Logger.d(TAG, "onFragmentPause()");
        unregisterReceivers();
    }

    @Override
    public void onFragmentDestroy3() {
        Logger.d(TAG, "onFragmentDestroy() mIsLoadNetworkList = %s", mIsLoadNetworkList);
        // A load still running is stopped before the executor shuts down and the base cleanup
        // runs.
        if (mIsLoadNetworkList) {
            stopLoadNetworkList();
        }
        mExecutor.shutdown();
        super.onFragmentDestroy3();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction("com.android.settings.PLMNACTION");
        getContext().registerReceiver(mNetworkChangeReceiver, filter, "com.android.settings.permission.PLMNACTION", null);
        TelephonyHelper.listenCallState(getContext(), mPhoneStateListener);
    }

    private void unregisterReceivers() {
        getContext().unregisterReceiver(mNetworkChangeReceiver);
        TelephonyHelper.stopListenCallState(getContext(), mPhoneStateListener);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        Logger.d(TAG, "onDetached() mIsLoadNetworkList = %s", mIsLoadNetworkList);
        // Detaching while loading also stops the scan, whatever the lifecycle order.
        if (mIsLoadNetworkList) {
            stopLoadNetworkList();
        }
    }

    private void finishFragment() {
        Logger.d(TAG, "onBackPressed() mIsBackPressed = %s", mIsBackPressed);
        // Skipped once triggered, or when the activity is gone or finishing, so several stop
        // events produce only one back navigation.
        if (!mIsBackPressed && getActivity() != null && !getActivity().isFinishing()) {
            mIsBackPressed = true;
            getActivity().onBackPressed();
        }
    }
}
