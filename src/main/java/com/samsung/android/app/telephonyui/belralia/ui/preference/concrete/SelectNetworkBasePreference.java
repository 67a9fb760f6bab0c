/*
 * Runs the switch that picks automatic or manual network selection for one SIM slot, plus the
 * auto-select button, the search category and the scanned operator list shown in the same parent
 * group. A mode change goes through setAutoSelectEnabled and resetNetworkList, which turn mobile
 * data off and record the slot in mActivePhoneSelected. disconnectData then polls until data is
 * down and runs selectNetworkAutomatic or selectNetworkManual. Scan results fill mNetworkListMap
 * in onLoadNetworkList, and tapping an entry leads to selectNetworkList, with subclasses doing the
 * scan and the selection progress. Success ends in applyOperatorSelection and failure in
 * onSelectionErrorWithOperator; both restore data and the UI. finish() registers the receiver and
 * telephony callbacks and reset() unregisters them, so the two calls must come in pairs.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.KeyguardManager;
import sesl.SeslPreference;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.ButtonPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.CustomViewPager;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.ProgressSwitchPreference;

import app.callback.Finishable;
import app.callback.Refreshable;
import app.callback.Resettable;
import app.callback.StateSaver;

import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.belralia.model.OperatorInfo;

import app.log.LogUtils;

import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;
import app.esim.NetworkOperatorUtils;
import app.esim.RadioStatusUtils;

import app.analytics.SamsungAnalyticsLog;

import app.sim.SimPreferenceUtils;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public abstract class SelectNetworkBasePreference extends ProgressSwitchPreference implements Resettable, Finishable, Refreshable, StateSaver, Preference.OnPreferenceChangeListener {

    /**
     * Message codes for mHandler: the first re-runs the disconnectData poll, the second ends the
     * wait for service in onNetworkAutoSelection.
     */
    private static final int MSG_DISCONNECT_DATA_TIMEOUT = 1;
    private static final int MSG_AUTOMATIC_TOAST_TIMEOUT = 2;
    private static final String TAG = "NU.SelectNetworkBasePreference";

    /**
     * True only while onNetworkAutoSelection is waiting for service on LGT builds; the timeout,
     * the service callback and the next call all test it.
     */
    public boolean mShowAutomaticToast = false;
    /**
     * Set when setMobileDataEnabled(false) actually wrote false to DB_INTERNAL_PDN, so that the
     * matching enable call writes true back exactly once.
     */
    public boolean mNeedRestoreData = false;
    public ButtonPreference mAutoSelectButton;
    public PreferenceCategory mNetworkCategory;
    public PreferenceGroup mNetworkListGroup;
    public Preference mSelectedPreference;

    public BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A sticky broadcast replayed at registration is ignored, so only changes after
            // registerListeners act.
            if (action == null || isInitialStickyBroadcast()) {
                return;
            }
            LogUtils.logInfo(TAG, "onReceive() / slotId = %s, action = %s", mSlotId, action);
            if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
                stopLoadNetworkList();
                getActivity().onBackPressed();
            } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)
                    && TuiUtilFeature.INSTANCE.isAttNetworkSupported()
                    && TelephonyUtils.getSimApplicationState(mSlotId)
                    == 10) {
                stopLoadNetworkList();
                updateCspPlmnEnabledForATT();
            }
        }
    };

    /**
     * Slot whose network is managed; stays 0 on single-SIM devices and is replaced in saveState on
     * multi-SIM ones.
     */
    public int mSlotId = 0;
    public boolean mIsAutoSelect;
    /**
     * -1 while no selection is pending, otherwise the slot whose data setMobileDataEnabled(false)
     * turned off; disconnectData only goes on when it equals mSlotId.
     */
    public int mActivePhoneSelected = -1;
    /**
     * These three flags are read once in onAttached from stored values that are cleared right
     * after, so they apply to a single launch.
     */
    public boolean mAutoSearchEnabled;
    public boolean mManualSearchEnabled;
    public boolean mIsBootUp;
    public AlertDialog mProgressDialog = null;
    /**
     * Only ever cleared; refresh() clears it and sets it to null, which is why every use checks
     * for null.
     */
    public Handler mDataHandler = new Handler();
    /**
     * True from selectNetworkManual until the scan is stopped; the call-state callback and reset()
     * use it to decide whether to abort.
     */
    public boolean mIsLoadNetworkList = false;
    /**
     * Root view of this row, captured on bind and handed to every dialog; null until the first
     * bind.
     */
    public View mItemView = null;

    /**
     * Bound to the looper of the thread that builds the preference, so delayed checks run on that
     * same thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_DISCONNECT_DATA_TIMEOUT:
                    LogUtils.logInfo(TAG, "handleMessage() / MSG_DISCONNECT_DATA_TIMEOUT");
                    disconnectData();
                    break;
                case MSG_AUTOMATIC_TOAST_TIMEOUT:
                    LogUtils.logInfo(TAG, "handleMessage() / MSG_AUTOMATIC_TOAST_TIMEOUT, mShowAutomaticToast = %s", mShowAutomaticToast);
                    if (mShowAutomaticToast) {
                        // The flag is still true here, so onNetworkAutoSelection takes its
                        // finishing branch instead of waiting again.
                        onNetworkAutoSelection(true);
                        break;
                    }
                    break;
            }
        }
    };

    /**
     * Maps each shown operator entry to its operator; its keys are exactly the entries
     * clearNetworkList and the trim step may remove.
     */
    public HashMap<Preference, OperatorInfo> mNetworkListMap = new HashMap<>();

    public final BelraLiaDataStore mBelraLiaManager = BelraLiaApi.getInstance().getDataStore();
    /**
     * Registered only between registerListeners and unregisterListeners; the service-state
     * callback is used on LGT builds only.
     */
    public ServiceStateCallback mServiceStateCallback = new ServiceStateCallback();
    public NetworkStateCallback mCallStateCallback = new NetworkStateCallback();

    /**
     * Hooks for subclasses: the list view clear used by onLoadNetworkList, the scan start and stop
     * used by selectNetworkManual and stopLoadNetworkList, and the selection progress used by
     * selectNetworkList.
     */
    public abstract void clearNetworkListView();

    public abstract void startNetworkScan();

    public abstract void stopNetworkScan();

    public abstract void showSelectionProgress(Preference preference);

    /**
     * Listening to itself routes every switch toggle through onPreferenceChange into
     * setAutoSelectEnabled.
     */
    public SelectNetworkBasePreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this);
    }

    /**
     * The button always asks for manual mode (false), and does nothing while this preference is
     * disabled.
     */
    private void onAutoSelectClick(View view) {
        LogUtils.logInfo(TAG, "onClick() / isEnabled = %s, mIsAutoSelect = %s", isEnabled(), mIsAutoSelect);
        if (isEnabled()) {
            SamsungAnalyticsLog.logEvent("6503", "00120");
            setAutoSelectEnabled(false);
        }
    }


    @Override
    public void reset() {
        PowerManager pm = getContext().getSystemService(PowerManager.class);
        KeyguardManager km = getContext().getSystemService(KeyguardManager.class);
        LogUtils.logInfo(TAG, "onFragmentPause() / slotId = %s, isProgressing = %s, mIsLoadNetworkList = %s, isInteractive = %s, isDeviceLocked = %s", mSlotId, isInProgress(), mIsLoadNetworkList, pm.isInteractive(), km.isDeviceLocked());
        if ((isInProgress() || mIsLoadNetworkList) && pm.isInteractive()) {
            if (!mManualSearchEnabled || !mIsBootUp || !km.isDeviceLocked()) {
                stopLoadNetworkList();
            }
        }
        unregisterListeners();
    }

    /**
     * Drops pending mDataHandler work, then picks one path: during a call it only shows a dialog;
     * for the listed operators a warning dialog and, on confirm, selection; outside Korea with
     * data up a disconnect dialog; otherwise direct selection. Returning true marks the click as
     * handled.
     */
    public boolean onNetworkListItemClick(Preference preference) {
        LogUtils.logInfo(TAG, "onClickNetworkList()");
        if (mDataHandler != null) {
            mDataHandler.removeCallbacksAndMessages(null);
        }
        if (!NetworkProxy.isCallIdle()) {
            BelraLiaDialogManager.showDialogDuringCall(getContext(), mItemView);
        } else if (SalesCodeFeature.CarrierOperator.VAP.isCurrentOperator() || SalesCodeFeature.CarrierOperator.VAU.isCurrentOperator() ||
                SalesCodeFeature.CarrierOperator.XSA.isCurrentOperator() || SalesCodeFeature.CarrierOperator.S00.isCurrentOperator()) {
            BelraLiaDialogManager.showWarningDialog(preference.getContext(), mItemView, confirmed -> onConfirmNetworkSelection(preference, confirmed));
        } else if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BelraLiaUtils.isDataConnectedNow()) {
            BelraLiaDialogManager.showDisconnectNetworkDialogForSim(getContext(), mNetworkListMap.get(preference), mItemView, confirmed -> onConfirmNetworkSelectionFromDialog(preference, confirmed));
        } else {
            selectNetworkList(preference);
        }
        return true;
    }

    /**
     * Stores the requested mode before any check, so a refused request still leaves mIsAutoSelect
     * changed. A call in progress or an idle radio refuses with a dialog and returns false. When
     * data is up outside Korea and no automatic launch is set, the UI is locked and
     * onDisconnectDialogResult continues; otherwise resetNetworkList starts at once. The result
     * goes back through onPreferenceChange, so a manual request (false) leaves the switch state
     * unchanged there.
     */
    public final boolean setAutoSelectEnabled(boolean autoSelect) {
        this.mIsAutoSelect = autoSelect;
        if (!NetworkProxy.isCallIdle()) {
            BelraLiaDialogManager.showDialogDuringCall(getContext(), mItemView);
            return false;
        }
        if (RadioStatusUtils.isIdleStatus(mSlotId)) {
            BelraLiaDialogManager.showNeutralAlertDialog(getContext(), mItemView);
            return false;
        }
        if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BelraLiaUtils.isDataConnectedNow() && !mManualSearchEnabled && !mAutoSearchEnabled) {
            setPreferenceEnabled(false);
            BelraLiaDialogManager.showDisconnectNetworkDialogByState(getContext(), this.mIsAutoSelect, this.mItemView, confirmed -> onDisconnectDialogResult(confirmed));
        } else {
            resetNetworkList();
        }
        if (mDataHandler != null) {
            mDataHandler.removeCallbacksAndMessages(null);
        }
        return this.mIsAutoSelect;
    }

    /**
     * Confirm goes on as resetNetworkList would; cancel unlocks the UI and resyncs the switch from
     * the live service state.
     */
    public final void onDisconnectDialogResult(boolean confirmed) {
        LogUtils.logInfo(TAG, "onDisconnectNetworkDialog() / response = %s", confirmed);
        if (confirmed) {
            resetNetworkList();
        } else {
            setPreferenceEnabled(true);
            updateCurrentMode();
        }
    }

    /**
     * Clears the saved carrier config by passing no operator, then writes
     * SELECT_NETWORK_AUTOMATICALLY and waits: success goes to onNetworkAutoSelection, failure to
     * onSelectionError. Only LGT builds show a progress dialog here.
     */
    public final void selectNetworkAutomatic() {
        LogUtils.logInfo(TAG, "selectNetworkAutomatic()");
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            mProgressDialog = BelraLiaDialogManager.showProgressDialog(getContext(), getContext().getString(StringRes.selecting_network));
        }
        NetworkOperatorUtils.saveCarrierConfig(getContext(), null, this.mSlotId);
        mBelraLiaManager.putLiveBooleanForKey(BelraLiaKey.SELECT_NETWORK_AUTOMATICALLY, this.mSlotId == 0)
                .observe(b -> onNetworkAutoSelection(b)).onError(e -> onSelectionError(e));
    }

    public void selectNetworkManual() {
        LogUtils.logInfo(TAG, "selectNetworkManual() / slotId = %s", mSlotId);
        // Marks the scan as running before starting it, so a call or pause meanwhile can stop it.
        mIsLoadNetworkList = true;
        startNetworkScan();
    }

    /**
     * Success callback of the repository insert in setNetworkManually.
     */
    public final void onNetworkManualSelection(OperatorInfo operatorInfo) {
        LogUtils.logInfo(TAG, "onNetworkManualSelection() / operatorInfo = %s, slotId = %s", operatorInfo, this.mSlotId);
        applyOperatorSelection(operatorInfo);
    }

    /**
     * Shared by both confirmation dialogs: confirm selects the entry, decline puts the switch back
     * to the live mode.
     */
    public final void handleNetworkSelectionResult(boolean confirmed, Preference preference) {
        if (confirmed) {
            selectNetworkList(preference);
        } else {
            updateCurrentMode();
        }
    }

    private void onConfirmNetworkSelection(Preference preference, Boolean confirmed) {
        handleNetworkSelectionResult(confirmed, preference);
    }

    private void onConfirmNetworkSelectionFromDialog(Preference preference, Boolean confirmed) {
        handleNetworkSelectionResult(confirmed, preference);
    }

    /**
     * Ignores entries not in mNetworkListMap. It shows a progress dialog (titled with the entry
     * name except on LGT), hands the entry to showSelectionProgress and locks the UI; it does not
     * send the selection itself.
     */
    public final void selectNetworkList(Preference preference) {
        String progressMessage;
        this.mSelectedPreference = preference;
        OperatorInfo operatorInfo = this.mNetworkListMap.get(preference);
        LogUtils.logInfo(TAG, "selectNetworkList() / mIsLoadNetworkList = %s, preference = %s, operatorInfo = %s, slotId = %s", this.mIsLoadNetworkList, preference, operatorInfo, this.mSlotId);
        if (operatorInfo == null) {
            return;
        }
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            progressMessage = getContext().getString(StringRes.selecting_network);
        } else {
            progressMessage = getContext().getString(StringRes.selecting_named_network, preference.getTitle());
        }
        mProgressDialog = BelraLiaDialogManager.showProgressDialog(getContext(), progressMessage);
        showSelectionProgress(preference);
        setPreferenceEnabled(false);
    }

    /**
     * Puts the slot into manual mode for the operator, saves its carrier config and turns data
     * off, then stores the operator through the repository. When insertLive returns null the
     * Optional skips observing, so neither callback fires; otherwise success goes to
     * onNetworkManualSelection and failure to onSelectionErrorWithOperator with this operator and
     * entry.
     */
    public void setNetworkManually(Preference preference) {
        OperatorInfo operatorInfo = this.mNetworkListMap.get(preference);
        LogUtils.logInfo(TAG, "setNetworkManually() / preference = %s, operatorInfo = %s", preference, operatorInfo);
        if (operatorInfo == null) {
            return;
        }
        NetworkOperatorUtils.setManualNetworkMode(this.mSlotId, operatorInfo);
        NetworkOperatorUtils.saveCarrierConfig(getContext(), operatorInfo, this.mSlotId);
        setMobileDataEnabled(false);
        Optional.ofNullable(BelraLiaApi.getInstance().getRepository(OperatorInfo.class).insertLive(operatorInfo)).ifPresent(belraLiaLivePreference -> belraLiaLivePreference.observe(o -> onNetworkManualSelection(o))
                .onError(e -> onSelectionErrorWithOperator(e, operatorInfo, preference)));
    }

    /**
     * Common finish for both modes, with operatorInfo null after automatic selection. It refreshes
     * the notification, dismisses the progress dialog, restores data and then leaves the screen:
     * finish when launched for manual search, home screen plus finish for a manual SKT selection,
     * back press otherwise. Without an activity it stops after restoring data.
     */
    public final void applyOperatorSelection(OperatorInfo operatorInfo) {
        NetworkOperatorUtils.updateNetworkSelectionNotification(getContext(), TelephonyUtils.getSubId(this.mSlotId));
        mProgressDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), mProgressDialog);
        setMobileDataEnabled(true);
        if ("VZW".equals(SalesCodeFeature.INSTANCE.salesCode)) {
            SimPreferenceUtils.putBooleanPreference(getContext(), "prev_sim_State_absent", false);
        }
        if (getActivity() != null) {
            if (this.mManualSearchEnabled && !this.getActivity().isFinishing()) {
                this.getActivity().finish();
            } else if (operatorInfo != null && SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT)) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.putExtra("android.intent.extra.FROM_HOME_KEY", true);
                this.getContext().startActivity(homeIntent);
                this.getActivity().finish();
            } else {
                this.getActivity().onBackPressed();
            }
        }
    }

    /**
     * Polls until the data state value is 0, then runs the selection chosen by mIsAutoSelect. If
     * it is not 0 yet, it checks again after 2000 ms, and onDataConnectionStateChanged can run it
     * sooner. Example: data drops 0.5 s after the first check, so the callback sees the pending
     * message and goes on then instead of at 2 s.
     */
    public final void disconnectData() {
        LogUtils.logInfo(TAG, "disconnectData() / NetworkProxy.getDataState() = %s, mActivePhoneSelected = %s, mActivePhone = %s,  mIsAutoSelect = %s", NetworkProxy.getDataStateValue(), mActivePhoneSelected, mSlotId, mIsAutoSelect);
        if (NetworkProxy.getDataStateValue() == 0) {
            mHandler.removeMessages(MSG_DISCONNECT_DATA_TIMEOUT);
            // After an error path has restored data, mActivePhoneSelected is -1 and the pending
            // selection is dropped.
            if (mActivePhoneSelected == mSlotId) {
                mProgressDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), mProgressDialog);
                if (mIsAutoSelect) {
                    selectNetworkAutomatic();
                } else {
                    selectNetworkManual();
                }
            }
        } else {
            // Data is still connected: check again later
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISCONNECT_DATA_TIMEOUT), 2000L);
        }
    }

    /**
     * Final step of automatic selection: refresh the notification and leave through
     * applyOperatorSelection with no operator; builds other than LGT reach it at once.
     */
    public final void onNetworkAutoSelection(boolean b) {
        LogUtils.logInfo(TAG, "onNetworkAutoSelection() / value = %s", b);
        int serviceState = TelephonyUtils.getServiceStateValueForSubId(this.mSlotId);
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            LogUtils.logInfo(TAG, "onNetworkAutoSelection() / mShowAutomaticToast = %s, serviceState = %s", this.mShowAutomaticToast, serviceState);
            // The first call while out of service arms a 3000 ms wait and returns.
            // The next call comes from the in-service callback or the timeout, sees the flag set
            // and goes on. Example: call at 0 s out of service, in service at 1.2 s, so it
            // finishes then and the timer is dropped; with no service it finishes at 3 s.
            if (mShowAutomaticToast || serviceState == ServiceState.STATE_IN_SERVICE) {
                mShowAutomaticToast = false;
                mHandler.removeMessages(MSG_AUTOMATIC_TOAST_TIMEOUT);
            } else {
                // Not in service yet: wait for the service state or the timeout
                mShowAutomaticToast = true;
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_AUTOMATIC_TOAST_TIMEOUT), 3000L);
                return;
            }
        }
        NetworkOperatorUtils.updateNetworkSelectionNotification(getContext(), TelephonyUtils.getSubId(this.mSlotId));
        applyOperatorSelection(null);
    }

    /**
     * Starts a mode change: clears the selection, shows progress, locks the UI and turns data off
     * before disconnectData, so that mActivePhoneSelected already equals mSlotId when the poll
     * checks it.
     */
    public final void resetNetworkList() {
        this.mSelectedPreference = null;
        setInProgress(true);
        setPreferenceEnabled(false);
        setMobileDataEnabled(false);
        disconnectData();
        clearNetworkList();
        // In manual mode the category comes back with the searching title as the header above the
        // coming results.
        if (!this.mIsAutoSelect) {
            this.mNetworkCategory.setTitle(StringRes.network_list_searching_title);
            this.mNetworkListGroup.addPreference(this.mNetworkCategory);
        }
    }

    /**
     * Removes the category and every mapped entry from the group and empties the map; the
     * auto-select button and other children stay because they are not map keys.
     */
    public void clearNetworkList() {
        this.mNetworkListGroup.removePreference(mNetworkCategory);
        Iterator iter = this.mNetworkListMap.keySet().iterator();
        Preference preference;
        while (iter.hasNext()) {
            preference = (Preference) iter.next();
            this.mNetworkListGroup.removePreference(preference);
        }
        this.mNetworkListMap.clear();
    }


    /**
     * Korean builds merge and sort the list and DCM builds merge duplicates; both fill vfMcc3Map
     * for the entry filter below. Entries are placed from the index after the category's order,
     * reusing existing children and adding new ones past the end. Example: six children, category
     * order 2 and two operators fill indices 3 and 4, and the trim step removes index 5.
     */
    public void onLoadNetworkList(List<OperatorInfo> list) {
        LogUtils.logInfo(TAG, "onLoadNetworkList()");
        clearNetworkListView();
        this.mNetworkCategory.setTitle(StringRes.network_list_loaded_title);
        List allOperators = new ArrayList(list.size());
        boolean isGsmNetworkSupported = NetworkFeatures.NetworkSettingMenu.GSM_NETWORK.isEnabled();
        HashMap<String, String> vfMcc3Map = new HashMap<>();
        List<OperatorInfo> processedList = list;
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            processedList = NetworkOperatorUtils.mergeAndSortOperators(list, vfMcc3Map);
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.DCM)) {
            processedList = NetworkOperatorUtils.mergeKoreaDuplicates(list, vfMcc3Map);
        }

        int totalPrefCount = this.mNetworkListGroup.getPreferenceCount();
        int preferenceIndex = this.mNetworkCategory.getOrder() + 1;
        Iterator iter = processedList.iterator();
        // The outer loop body runs once and ends at the return.
        while (true) {
            while (iter.hasNext()) {
                OperatorInfo operatorInfo = (OperatorInfo) iter.next();
                LogUtils.logInfo(TAG, "operatorInfo = %s", operatorInfo.toString());
                // With GSM network support, entries already listed are skipped
                if (!isGsmNetworkSupported || TextUtils.isEmpty(operatorInfo.mcc) || !allOperators.contains(operatorInfo.mcc)) {
                    // The key recorded is the mcc alone, so with GSM support two operators sharing
                    // an mcc keep only the first, and an empty mcc is never treated as a repeat.
                    allOperators.add(operatorInfo.mcc);
                    Preference preference;
                    // Reuses the child at this index while the group still had one at the start,
                    // otherwise appends a new entry.
                    if (totalPrefCount > preferenceIndex) {
                        preference = this.mNetworkListGroup.getPreference(preferenceIndex);
                    } else {
                        preference = new Preference(this.getContext());
                        this.mNetworkListGroup.addPreference(preference);
                    }
                    // The filter writes this operator onto the entry, using the map filled by the
                    // merge step.
                    NetworkOperatorUtils.getOperatorInfoFilter(this.getContext(), this.mSlotId, vfMcc3Map).accept(operatorInfo, preference);
                    preference.setPersistent(false);
                    preference.setOnPreferenceClickListener(this::onNetworkListItemClick);
                    this.mNetworkListMap.put(preference, operatorInfo);
                    ++preferenceIndex;
                }
            }
            LogUtils.logInfo(TAG, "onLoadNetworkList() mNetworkList.getPreferenceCount() = %s, preferenceIndex = %s", this.mNetworkListGroup.getPreferenceCount(), preferenceIndex);
            // Removes leftovers from a longer earlier list, going from the end so the lower
            // indices stay valid while removing.
            if (this.mNetworkListGroup.getPreferenceCount() > preferenceIndex) {
                for (int i = this.mNetworkListGroup.getPreferenceCount() - 1; i >= preferenceIndex; --i) {
                    Preference removedPreference = this.mNetworkListGroup.getPreference(i);
                    this.mNetworkListGroup.removePreference(removedPreference);
                    this.mNetworkListMap.remove(removedPreference);
                    LogUtils.logInfo(TAG, "onLoadNetworkList() removedPreference= %s", removedPreference);
                }
            }
            return;
        }
    }

    /**
     * Failures of automatic selection have no operator or entry to pass on.
     */
    private void onSelectionError(BelraLiaCommandException e) {
        onSelectionErrorWithOperator(e, null, null);
    }

    /**
     * Undoes a failed selection: dismisses the dialog, ends progress, unlocks the UI, restores
     * data (which resets mActivePhoneSelected to -1), resyncs the switch and notification, and
     * shows the error toast. On LGT the entry that failed stays disabled.
     */
    public final void onSelectionErrorWithOperator(BelraLiaCommandException e, OperatorInfo operatorInfo, Preference preference) {
        LogUtils.logInfo(TAG, "onErrorNetworkSelection() / operatorInfo = %s, exception = %s", operatorInfo, e);
        mProgressDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), mProgressDialog);
        mSelectedPreference = null;
        setInProgress(false);
        setPreferenceEnabled(true);
        setMobileDataEnabled(true);
        updateCurrentMode();
        NetworkOperatorUtils.updateNetworkSelectionNotification(getContext(), TelephonyUtils.getSubId(mSlotId));
        NetworkOperatorUtils.showCommandErrorToast(getContext(), e, operatorInfo);
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() && (preference != null)) {
            preference.setEnabled(false);
        }
    }

    /**
     * Returning true consumes the touch, so tabs ignore touches while paging is locked; the view
     * and event are not used.
     */
    public static boolean shouldBlockTouch(boolean isTouchEnabled, View view, MotionEvent motionEvent) {
        return !isTouchEnabled;
    }

    /**
     * The row is enabled only when both the request and isPreferenceEnabled allow it, while the
     * pager follows the request alone.
     */
    public final void setPreferenceEnabled(boolean enabled) {
        LogUtils.logInfo(TAG, "setPreferenceEnabled() / enabled = %s", enabled);
        setEnabled(enabled && isPreferenceEnabled());
        setPagerTouchEnabled(enabled);
    }

    private void stopLoadNetworkList() {
        LogUtils.logInfo(TAG, "stopLoadNetworkList()");
        // Does nothing when the slot is not allowed, leaving any scan and list as they are.
        if (!isPreferenceEnabled()) {
            return;
        }
        mHandler.removeMessages(MSG_DISCONNECT_DATA_TIMEOUT);
        setPreferenceEnabled(true);
        clearNetworkList();
        mIsLoadNetworkList = false;
        stopNetworkScan();
    }

    /**
     * Ends a stopped scan by clearing progress, restoring data and unlocking the pager; the list
     * itself is left as it is.
     */
    public void onStopNetworkScan(Boolean result) {
        LogUtils.logInfo(TAG, "onStopNetworkScan() / result = %s", result);
        setInProgress(false);
        setMobileDataEnabled(true);
        setPagerTouchEnabled(true);
        mIsLoadNetworkList = false;
    }

    /**
     * The not-supported toast appears only when a scan was requested or a call is active; the scan
     * is stopped either way.
     */
    public void onNetworkScanError(BelraLiaCommandException e) {
        setPreferenceEnabled(true);
        clearNetworkList();
        boolean isInCallState = !NetworkProxy.isCallIdle();
        LogUtils.logInfo(TAG, "onErrorNetworkScan() / slotId = %s, mIsLoadNetworkList = %s, isInCallState = %s", mSlotId, mIsLoadNetworkList, isInCallState);
        if (mIsLoadNetworkList || isInCallState)
            NetworkOperatorUtils.showNotSupportedToast(getContext());
        stopNetworkScan();
    }

    /**
     * A failed query is only logged, so the enabled state stays as it was.
     */
    public final void onCspPlmnQueryError(BelraLiaCommandException e) {
        LogUtils.logInfo(TAG, "onErrorQueryCspPlmnEnabled() / exception = %s", e);
    }

    /**
     * The row stays enabled only when the CSP PLMN flag is on and the slot is allowed.
     */
    public final void onQueryCspPlmnEnabled(boolean result) {
        LogUtils.logInfo(TAG, "onQueryCspPlmnEnabled() / result = %s", result);
        setEnabled(result && isPreferenceEnabled());
        updateCurrentMode();
    }

    @Override
    public void refresh() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        setMobileDataEnabled(true);
        mHandler.removeMessages(MSG_DISCONNECT_DATA_TIMEOUT);
        if (this.mDataHandler != null) {
            this.mDataHandler.removeCallbacksAndMessages(null);
            this.mDataHandler = null;
        }
    }

    /**
     * The button shows only when the live service state reports manual selection, and it copies
     * this row's enabled state; a null service state hides it.
     */
    public final void updateAutoSelectVisibility() {
        if (mAutoSelectButton != null) {
            ServiceState serviceState = TelephonyUtils.getServiceStateForSubId(TelephonyUtils.getSubId(this.mSlotId));
            if (serviceState != null && serviceState.getIsManualSelection()) {
                mAutoSelectButton.setVisible(true);
                mAutoSelectButton.setEnabled(this.isEnabled());
            } else {
                mAutoSelectButton.setVisible(false);
            }
        }
    }

    /**
     * The mode counts as automatic only when a service state exists and is not manual; with no
     * service state the switch ends up unchecked.
     */
    public final void updateCurrentMode() {
        ServiceState serviceState = TelephonyUtils.getServiceStateForSubId(TelephonyUtils.getSubId(this.mSlotId));
        this.mIsAutoSelect = (serviceState != null && !serviceState.getIsManualSelection());
        this.setChecked(this.mIsAutoSelect);
        LogUtils.logInfo(TAG, "updateCurrentMode() / slotId = %s, mIsAutoSelect = %s", this.mSlotId, this.mIsAutoSelect);
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume() / isEnabled() = %s", isEnabled());
        registerListeners();
        if (this.isEnabled()) {
            this.setEnabled(this.isPreferenceEnabled());
            if (TuiUtilFeature.INSTANCE.isAttNetworkSupported()) {
                updateCspPlmnEnabledForATT();
            }
        }
    }

    /**
     * The receiver takes airplane-mode and SIM-state broadcasts, the call and data callback always
     * runs, and the service-state callback runs on LGT only.
     */
    public final void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        this.getContext().registerReceiver(this.mStatusReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        BelraLiaUtils.registerTelephonyCallback(getContext(), mCallStateCallback);
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            BelraLiaUtils.registerTelephonyCallbackForSlot(getContext(), mSlotId, mServiceStateCallback);
        }
    }

    public final void unregisterListeners() {
        this.getContext().unregisterReceiver(this.mStatusReceiver);
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), mCallStateCallback);
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            BelraLiaUtils.unregisterTelephonyCallbackForSlot(getContext(), mSlotId, mServiceStateCallback);
        }
    }

    /**
     * Reads the CSP PLMN flag of the first or second slot by mSlotId; the value arrives later in
     * onQueryCspPlmnEnabled.
     */
    public final void updateCspPlmnEnabledForATT() {
        LogUtils.logInfo(TAG, "updateCspPlmnEnabledForATT()");
        this.mBelraLiaManager.getLiveBoolean(this.mSlotId == 0 ? BelraLiaKey.DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP
                .name() : BelraLiaKey.DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP_SLOT_2.name())
                .observe(b -> onQueryCspPlmnEnabled(b)).onError(e -> onCspPlmnQueryError(e));
    }

    @Override
    public void saveState(Bundle bundle) {
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            this.mSlotId = ((bundle != null) ? bundle.getInt("sim_id") : MultiSimUtils.getDefaultDataSlotId());
        }
        LogUtils.logInfo(TAG, "onAttachedToParent() / slotId = %s", this.mSlotId);
        updateCurrentMode();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        mNetworkListGroup = getParent();
        mAutoSelectButton = new ButtonPreference(this.getContext(), view -> this.onAutoSelectClick(view), StringRes.network_search_button_title);
        this.mNetworkListGroup.addPreference(mAutoSelectButton);
        mNetworkCategory = new PreferenceCategory(this.getContext());
        this.mNetworkCategory.setTitle(StringRes.network_list_searching_title);
        SeslPreference.seslSetSubheaderRoundedBackground(this.mNetworkCategory, 3);
        this.mAutoSearchEnabled = BelraLiaUtils.isAutomaticExecutionAutoSelect(getContext());
        this.mManualSearchEnabled = BelraLiaUtils.isAutomaticExecutionManualSearch(getContext());
        this.mIsBootUp = BelraLiaUtils.isBootUp(getContext());
        LogUtils.logInfo(TAG, "onAttached() / mIsAutomaticExecutionAutoSearch = %s, mIsAutomaticExecutionManualSearch = %s, mIsBootUp = %s", (this.mAutoSearchEnabled), (this.mManualSearchEnabled), (this.mIsBootUp));
        BelraLiaUtils.setAutomaticExecutionAutoSelect(getContext(), false);
        BelraLiaUtils.setAutomaticExecutionManualSearch(getContext(), false);
        BelraLiaUtils.setBootUp(getContext(), false);
        if (this.mAutoSearchEnabled) {
            this.onPreferenceChange(this, true);
        } else if (this.mManualSearchEnabled) {
            this.onPreferenceChange(this, false);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept so that dialogs opened later by this class have a view to attach to.
        this.mItemView = holder.itemView;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtils.logInfo(TAG, "onPreferenceChange() / slotId = %s, newValue = %s", mSlotId, newValue);
        SamsungAnalyticsLog.logEvent("6503", "00121");
        return this.setAutoSelectEnabled((Boolean) newValue);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.updateAutoSelectVisibility();
    }

    /**
     * Ends the LGT wait for service early once service returns while the flag is still set.
     */
    public final class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            LogUtils.logInfo(TAG, "onServiceStateChanged() / slotId = %s, mShowAutomaticToast = %s, serviceState.getState() = %s", mSlotId, mShowAutomaticToast, serviceState.getState());
            if (mShowAutomaticToast && serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                onNetworkAutoSelection(true);
            }
        }
    }

    /**
     * A call starting during a scan or selection aborts it with a toast. A data disconnect while a
     * poll is pending moves disconnectData forward at once.
     */
    public final class NetworkStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener, TelephonyCallback.DataConnectionStateListener {
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo(TAG, "onCallStateChanged() / slotId = %s, state = %s, isProgressing() = %s, mIsLoadNetworkList = %s", mSlotId, state, isInProgress(), mIsLoadNetworkList);
            if ((isInProgress() || mIsLoadNetworkList) && state != TelephonyManager.CALL_STATE_IDLE) {
                NetworkOperatorUtils.showNotSupportedToast(getContext());
                stopLoadNetworkList();
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            LogUtils.logInfo(TAG, "onDataConnectionStateChanged() / slotId = %s, state = %s, networkType = %s, mDataHandler.hasMessages(MSG_DISCONNECT_DATA_TIMEOUT) = %s", mSlotId, state, networkType, mHandler.hasMessages(MSG_DISCONNECT_DATA_TIMEOUT));
            if (state == TelephonyManager.DATA_DISCONNECTED && mHandler.hasMessages(MSG_DISCONNECT_DATA_TIMEOUT)) {
                disconnectData();
            }
        }
    }

    /**
     * With more than one SIM inserted, a CDMA slot or an inactive SIM disables the row; with one
     * SIM or none it always returns true.
     */
    public final boolean isPreferenceEnabled() {
        if (MultiSimUtils.getInsertedSimCount() > 1) {
            if (TuiUtilFeature.INSTANCE.isPhoneCdma(mSlotId)) {
                LogUtils.logInfo(TAG, "isEnablePreference is false : because of cdma type, operator disable");
                return false;
            } else if (!SimUtils.isSimActive(mSlotId)) {
                LogUtils.logInfo(TAG, "isEnablePreference is false : because of empty slot, operator disable");
                return false;
            }
        }
        return true;
    }

    /**
     * Turning off records the slot and writes false only when data is on; turning on clears the
     * slot and writes true only if a previous call turned data off. Example: data on, disable
     * writes false and sets the flag, enable writes true and clears it, a second enable writes
     * nothing. Korean builds roaming on the default data slot check its roaming data setting
     * instead.
     */
    public final void setMobileDataEnabled(boolean enabled) {
        this.mActivePhoneSelected = enabled ? -1 : this.mSlotId;
        int defaultPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        boolean isDataEnabled = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && NetworkProxy.isNetworkRoamingForSlot(defaultPhoneId) ? NetworkProxy.isDataRoamingEnabledForSlot(defaultPhoneId) : NetworkProxy.isDataEnabled();
        LogUtils.logInfo(TAG, "setMobileDataEnabled(%s) / mActivePhoneSelected = %s, isDataEnabled = %s, mNeedRestoreData = %s", enabled, this.mActivePhoneSelected, isDataEnabled, this.mNeedRestoreData);
        if ((!enabled && isDataEnabled) || enabled && this.mNeedRestoreData) {
            this.mBelraLiaManager.putBoolean(BelraLiaKey.DB_INTERNAL_PDN.name(), enabled);
            this.mNeedRestoreData = !enabled;
        }
    }

    public final void setPagerTouchEnabled(boolean enabled) {
        // Only multi-SIM layouts without grouped subscriptions have the pager and tabs; each call
        // needs an activity and replaces every tab's touch listener.
        if (MultiSimUtils.isMultiSimNoGroupedSubs()) {
            CustomViewPager pager = getActivity().findViewById(ViewIds.sim_view_pager);
            TabLayout tabLayout = getActivity().findViewById(ViewIds.sim_tab_layout);
            if (tabLayout != null) {
                pager.setPagingEnabled(enabled);
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setOnTouchListener((view, motionEvent) -> SelectNetworkBasePreference.shouldBlockTouch(enabled, view, motionEvent));
                }
            }
        }
    }
}
