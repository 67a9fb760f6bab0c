/*
 * Holds the UI state for the eSIM-adding flow as LiveData fields the screen observes, and also
 * acts as a lifecycle observer. onResume registers a network callback and a SIM-state receiver
 * that push NetworkState and per-slot SIM states into their LiveData, and onPause unregisters
 * both, so these only run once the owner adds this object to its lifecycle. An ODA search runs on
 * an OdaInfoThread that reports completion through odaCompleteLiveData, and startOda, stopOda and
 * isOdaProcessing manage that thread. Methods using setValue must run on the main thread, while
 * the postValue ones may be called from any thread.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.context.AppContext;

import app.awaiter.Event;
import app.awaiter.LiveDataEventKt;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;

import app.log.LogUtils;

import app.oda.event2.OdaInfoThread;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaUtils;

import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;

import app.telephony.NetworkProxy;

public class EsimAddViewModel extends ViewModel implements DefaultLifecycleObserver {

    private static final String TAG = "NU.EsimAddViewModel";

    public final LiveData<EsimAddProgressState> esimState = EsimAddProgressState.observeState();
    public final MutableLiveData<NetworkState> networkStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConfirmEvent> confirmLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> odaCompleteLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> notNowWifiLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> searchAgainLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> sim1StateLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> sim2StateLiveData = new MutableLiveData<>();
    public final MutableLiveData<Event<Void>> resultLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> wifiDialogLiveData = new MutableLiveData<>();
    /**
     * Non-null only while a search started by startOda has not been stopped; isOdaProcessing
     * depends on it.
     */
    public OdaInfoThread searchTask;
    /**
     * Set in onResume and null before that, which onPause tolerates by catching the
     * NullPointerException.
     */
    public ConnectivityManager connectivityManager;
    public final MutableLiveData<String> nameLiveData = new MutableLiveData<>();

    public void clearResult() {
        // Posts a new Event with no payload, replacing the previous result seen by observers.
        LiveDataEventKt.postEvent(resultLiveData, null);
    }

    public MutableLiveData<ConfirmEvent> getConfirmLiveData() {
        return confirmLiveData;
    }

    public LiveData<EsimAddProgressState> getEsimState() {
        return esimState;
    }

    public MutableLiveData<Boolean> getWifiDialogLiveData() {
        return wifiDialogLiveData;
    }

    public MutableLiveData<Boolean> getNotNowWifiLiveData() {
        return notNowWifiLiveData;
    }

    public MutableLiveData<Event<Void>> getResultLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<NetworkState> getNetworkStateLiveData() {
        return networkStateLiveData;
    }

    public MutableLiveData<Boolean> getOdaCompleteLiveData() {
        return odaCompleteLiveData;
    }

    public MutableLiveData<String> getNameLiveData() {
        return nameLiveData;
    }

    public MutableLiveData<Integer> getSim1State() {
        // Refreshes from the current slot 0 state on every call before returning; setValue means
        // callers must be on the main thread.
        sim1StateLiveData.setValue(NetworkProxy.getSimStateForSlot(0));
        return sim1StateLiveData;
    }

    public MutableLiveData<Integer> getSim2State() {
        sim2StateLiveData.setValue(NetworkProxy.getSimStateForSlot(1));
        return sim2StateLiveData;
    }

    public boolean isNotNowClickedForWifi() {
        // A value that was never set counts as false.
        return notNowWifiLiveData.getValue() != null && notNowWifiLiveData.getValue();
    }

    public enum NetworkState {
        LOST, AVAILABLE
    }

    public enum ConfirmEvent {
        CONFIRM
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LogUtils.logInfo(TAG, "onPause");
        try {
            // Unregistering throws IllegalArgumentException if the callback was never registered,
            // and connectivityManager is null if onResume never ran. Both are logged so the
            // receiver below still gets unregistered.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtils.logError(TAG, "mNetworkCallback - Exception : %s", e.toString());
        }
        try {
            AppContext.get().getApplicationContext().unregisterReceiver(simStateReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtils.logError(TAG, "mBroadcastReceiver - Exception : %s", e.toString());
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LogUtils.logInfo(TAG, "onResume");
        // Fetched again on each resume and kept for the matching unregister in onPause.
        connectivityManager = AppContext.get().getApplicationContext().getSystemService(ConnectivityManager.class);

        // A request with several transports matches a network that has any of them, so either
        // cellular or Wi-Fi triggers the callback.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        // Registered on the application context with RECEIVER_EXPORTED so the system
        // SIM_STATE_CHANGED broadcast reaches it; onPause unregisters through the same context.
        AppContext.get().getApplicationContext().registerReceiver(simStateReceiver,
                new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), null, null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Callbacks arrive off the main thread, hence postValue; the value reflects the most recent
     * event from any matching network.
     */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull final Network network) {
            super.onAvailable(network);
            LogUtils.logInfo(TAG, "onAvailable");
            networkStateLiveData.postValue(NetworkState.AVAILABLE);
        }

        @Override
        public void onLost(@NonNull final Network network) {
            super.onLost(network);
            LogUtils.logInfo(TAG, "onLost");
            networkStateLiveData.postValue(NetworkState.LOST);
        }
    };

    public boolean isOdaDone() {
        // Counts as done when the ODA service is unavailable, so flows that wait on ODA go ahead
        // at once; otherwise only an explicit true counts.
        return !OdaUtils.isOdaServiceAvailable() ||
                (odaCompleteLiveData.getValue() != null && odaCompleteLiveData.getValue());
    }

    public boolean isSearchAgainClicked() {
        return searchAgainLiveData.getValue() != null && searchAgainLiveData.getValue();
    }

    public void postConfirm(final ConfirmEvent confirmEvent) {
        confirmLiveData.postValue(confirmEvent);
    }

    public void setWifiDialogVisible(final Boolean visible) {
        wifiDialogLiveData.postValue(visible);
    }

    public void setNotNowClickedForWifiDialog(final Boolean isNotNowClicked) {
        // Recorded only for the XAU operator; elsewhere the flag stays unset and
        // isNotNowClickedForWifi reports false.
        if (SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator()) {
            LogUtils.logInfo(TAG, "setIsNotNowClickedForWifiDialog : isNotNowClickedForWifiDialog = %s", isNotNowClicked);
            notNowWifiLiveData.setValue(isNotNowClicked);
        }
    }

    public void setSearchForEsimAgainClicked(final Boolean isSearchAgainClicked) {
        LogUtils.logInfo(TAG, "setIsSearchForEsimAgainClicked : isSearchForEsimAgainClicked = %s", isSearchAgainClicked);
        searchAgainLiveData.setValue(isSearchAgainClicked);
    }

    public void setOdaComplete(final Boolean isOdaComplete) {
        LogUtils.logInfo(TAG, "setOdaComplete() isOdaComplete = %s", isOdaComplete);
        odaCompleteLiveData.postValue(isOdaComplete);
    }
    public void postName(String name) {
        nameLiveData.postValue(name);
    }

    public void startOda() {
        // The thread receives odaCompleteLiveData to report completion, and the value is then
        // marked false so isOdaDone stays false while the search runs.
        if (OdaUtils.isOdaServiceAvailable()) {
            searchTask = new OdaInfoThread(odaCompleteLiveData);
            searchTask.start();
            setOdaComplete(false);
        }
    }

    public void stopOda() {
        if (OdaUtils.isOdaServiceAvailable()) {
            // Cancels and drops the thread so isOdaProcessing returns false afterwards.
            if (searchTask != null) {
                searchTask.cancel();
                searchTask = null;
            }
            // Also resets the stored network-lock check state through OdaPrefUtil.
            OdaPrefUtil.getInstance(AppContext.get().getApplicationContext()).initNetworkLockChecked();
        }
    }

    public BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The slot comes from the phone extra; a missing extra gives -1, which matches neither
            // branch.
            int slotId = intent.getIntExtra("phone", -1);
            // Slot 1 updates only where SIM bootstrap is supported, and slot 0 only while some
            // setup-wizard eSIM activation is active.
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && slotId == 1) {
                sim2StateLiveData.postValue(NetworkProxy.getSimStateForSlot(1));
            }
            if (slotId == 0 && SuwEsimActivationType.isAnyActive()) {
                LogUtils.logInfo(TAG, "mSim1State - onChange");
                sim1StateLiveData.postValue(NetworkProxy.getSimStateForSlot(0));
            }
        }
    };

    /** Whether an ODA search runs and has not completed yet. */
    public boolean isOdaProcessing() {
        return searchTask != null && !isOdaDone();
    }

    /** The screen found a network when it opened, before the network callback reports one. */
    public void onNetworkConnected() {
        // Uses setValue, so it must be called on the main thread; later network callbacks can
        // overwrite it.
        networkStateLiveData.setValue(NetworkState.AVAILABLE);
    }
}
