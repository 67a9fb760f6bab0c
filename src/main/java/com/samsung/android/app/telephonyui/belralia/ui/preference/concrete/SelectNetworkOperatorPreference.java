/*
 * Wires a network scan helper, running on a single-thread executor, into the base manual
 * network-selection preference. onAttached builds the helper for the slot's subscription,
 * startNetworkScan and stopNetworkScan drive it, and the listener hands errors, result batches and
 * completion back to this class. Results reach the base list loader only while no operator is
 * pending. On completion the scan is stopped, then a pending operator is applied or, after a
 * boot-time automatic search with nothing chosen, an automatic-selection change is posted five
 * seconds later.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.preference.Preference;

import app.log.LogUtils;
import app.belralia.model.OperatorInfo;
import app.belralia.data.OperatorInfoRepository.NetworkScanHelper;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectNetworkOperatorPreference extends SelectNetworkBasePreference {
    public NetworkScanHelper networkScanHelper;
    /**
     * One worker thread, handed to the helper in onAttached; after refresh shuts it down, the
     * executor accepts no new tasks.
     */
    public final ExecutorService scanExecutor = Executors.newFixedThreadPool(1);

    public final NetworkScanHelper.ScanListener scanCallback = new NetworkScanHelper.ScanListener() {
        @Override
        public void onError(BelraLiaCommandException error) {
            onNetworkScanError(error);
        }

        @Override
        public void onResults(List<OperatorInfo> results) {
            onResultsNetworkScan(results);
        }

        @Override
        public void onComplete() {
            onCompleteNetworkScan();
        }
    };

    public SelectNetworkOperatorPreference(Context context) {
        super(context);
    }

    @Override
    public void showSelectionProgress(Preference preference) {
        // A tap while a list is still loading cancels the scan instead of selecting; only a tap
        // with no load in progress selects the operator manually.
        if (mIsLoadNetworkList) {
            mIsLoadNetworkList = false;
            stopNetworkQuery();
            return;
        }
        setNetworkManually(preference);
    }

    @Override
    public void startNetworkScan() {
        startNetworkQuery();
    }

    @Override
    public void stopNetworkScan() {
        stopNetworkQuery();
        // The helper is stopped first, then the base class is told the stop happened with a TRUE
        // flag.
        onStopNetworkScan(Boolean.TRUE);
    }

    @Override
    public void refresh() {
        super.refresh();
        scanExecutor.shutdown();
    }

    public final void onCompleteNetworkScan() {
        LogUtils.logInfo("NU.SelectNetworkOperatorPreference",
                "onCompleteNetworkScan() / mSelectedPreference = %s, mHandler = %s, mIsAutomaticExecutionManualSearch = %s, mIsBootUp = %s",
                mSelectedPreference, mDataHandler, mManualSearchEnabled, mIsBootUp);
        // Stopping happens before either branch below, so the scan is ended whether or not a
        // selection follows.
        stopNetworkScan();

        // Nothing selected after an automatic search at boot: notify after a delay
        if (mSelectedPreference == null && mDataHandler != null && mManualSearchEnabled && mIsBootUp) {
            // The 5000 ms delay runs on the data handler, which must exist for this to be posted
            // at all.
            mDataHandler.postDelayed(this::notifyAutomaticSelection, 5000);
        }

        // A pending selection is applied once the scan is done
        if (mSelectedPreference != null) {
            setNetworkManually(mSelectedPreference);
            return;
        }
    }

    public final void onResultsNetworkScan(List<OperatorInfo> results) {
        LogUtils.logInfo("NU.SelectNetworkOperatorPreference", "onResultsNetworkScan() / results.size() = %s, mSelectedPreference = %s", results.size(), mSelectedPreference);
        // Batches arriving after the user has picked an operator are dropped, so the list is not
        // reloaded under that pick.
        if (mSelectedPreference != null) {
            return;
        }
        onLoadNetworkList(results);
    }

    public final void startNetworkQuery() {
        LogUtils.logInfo("NU.SelectNetworkOperatorPreference", "startNetworkQuery() / slotId = %s, mNetworkScanHelper = %s", mSlotId, networkScanHelper);
        // The helper only exists after onAttached; before that, starting or stopping a scan is a
        // no-op.
        if (networkScanHelper != null) {
            networkScanHelper.startScan();
        }
    }

    public final void stopNetworkQuery() {
        LogUtils.logInfo("NU.SelectNetworkOperatorPreference", "stopNetworkQuery() / slotId = %s, mNetworkScanHelper = %s", mSlotId, networkScanHelper);
        if (networkScanHelper != null) {
            networkScanHelper.stopScan();
        }
    }

    @Override
    public void clearNetworkListView() {
        setInProgress(false);
        mNetworkListMap.clear();
    }

    private void notifyAutomaticSelection() {
        // Reports a change with the value true on this same preference.
        onPreferenceChange(this, true);
    }

    @Override
    public void onAttached() {
        int subId = TelephonyUtils.getSubId(this.mSlotId);
        // The helper is created before the base attach runs, so a scan requested from there passes
        // the null check.
        networkScanHelper = new NetworkScanHelper(
                getContext().getSystemService(TelephonyManager.class).createForSubscriptionId(subId),
                scanCallback, scanExecutor, mSlotId);
        super.onAttached();
    }
}
