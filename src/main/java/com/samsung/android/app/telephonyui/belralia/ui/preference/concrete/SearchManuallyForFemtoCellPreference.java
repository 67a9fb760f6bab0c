/*
 * A preference that runs a manual search for CSG (femto cell) networks and lists each result as a
 * child row in its parent group. A search starts on attach or tap. setLoading(true) turns the
 * internal PDN setting off and records the active slot in dataPhoneSlot. disconnectData then polls
 * every 2 s until data is disconnected, after which the CSG list is queried: CsgNetwork on slot 0,
 * OperatorInfoRecord otherwise. Tapping a row inserts its network through the repository to select
 * it, finishing the activity on success or showing an error dialog on failure. A call leaving idle
 * stops the scan, and pausing restores data and cancels any pending retry.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import callback.AttachListener;
import callback.PauseListener;
import callback.ResumeListener;
import app.carrier2.SalesCodeFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkFeatures;
import app.log.LogUtils;
import app.belralia.model.CsgNetwork;
import app.belralia.model.OperatorInfoRecord;
import app.simcard.DrawableRes;
import app.simcard.StringRes;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.solrarex.BelraLiaLivePreference;
import app.task.BackgroundExecutor;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.NetworkExpandFragment;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.ProgressButtonPreference;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SearchManuallyForFemtoCellPreference extends ProgressButtonPreference implements ResumeListener, PauseListener, AttachListener {
    /**
     * Phone slot being searched; it stays 0 unless multi-SIM is enabled, see onAttachedToParent.
     */
    public int mActivePhoneSlot = 0;
    /**
     * -1 while mobile data is enabled; otherwise the slot whose data was turned off for the
     * search.
     */
    public int dataPhoneSlot = -1;
    public PreferenceGroup networkGroup;
    public AlertDialog loadingDialog = null;
    public View itemView = null;

    public static NetworkExpandFragment findNetworkExpandFragment(FragmentManager fm) {
        return (NetworkExpandFragment) fm.findFragmentByTag(BelraLiaKey.NETWORK_EXPAND.name());
    }

    public static void applyExpandState(boolean expand, NetworkExpandFragment fragment) {
        fragment.setExpanded(expand);
    }

    /**
     * Runs from the call-state callback: a non-idle call aborts the scan.
     */
    public static void onCallActive(SearchManuallyForFemtoCellPreference preference) {
        preference.stopLoadNetworksList();
    }

    /**
     * No-op task used only as the identity under which the disconnect retry is scheduled and
     * cancelled.
     */
    public static Object emptyCallback() {
        return null;
    }

    private void onDisconnectTimeout(Object o) {
        disconnectData();
    }

    public final BackgroundExecutor.JobWorker.Task2 disconnectCallback = SearchManuallyForFemtoCellPreference::emptyCallback;
    /**
     * Rows currently in networkGroup mapped to their networks; the "no network" row maps to null
     * so clearCsgList removes it too.
     */
    public Map<Preference, CsgNetwork> preferenceNetworkMap = new HashMap<>();
    public BelraLiaDataStore settingsStore;
    public CallStateCallback callStateCallback;
    /**
     * Set while waiting for data to disconnect, so onFragmentResume can restart a search that was
     * interrupted by a pause.
     */
    private boolean disconnectRetryPending = false;

    public SearchManuallyForFemtoCellPreference(Context context) {
        super(context, null);
        settingsStore = BelraLiaApi.getInstance().getDataStore();
        callStateCallback = new CallStateCallback();
        setOnPreferenceClickListener(this::onSearchClick);
    }

    /**
     * Old rows are removed before the new search so results never mix with those of a previous
     * scan.
     */
    private boolean onSearchClick(Preference preference) {
        clearCsgList();
        onClickStartSearch();
        return true;
    }

    private void onSelectionFailed(CsgNetwork network, BelraLiaCommandException e) {
        onFailedNetworkSelection(e, network);
    }

    private void observeManualSelectionV2(CsgNetwork network, BelraLiaLivePreference preference) {
        preference.observe((BelraLiaLivePreference.Observer2<OperatorInfoRecord>) this::onNetworkManualSelection2)
                .onError(e -> onSelectionFailed(network, e));
    }

    private void onSelectionError(CsgNetwork network, BelraLiaCommandException e) {
        onFailedNetworkSelection(e, network);
    }

    private void observeManualSelection(CsgNetwork network, BelraLiaLivePreference pref) {
        pref.observe((BelraLiaLivePreference.Observer2<CsgNetwork>) this::onNetworkManualSelection)
                .onError(e -> this.onSelectionError(network, e));
    }

    public static void logOemRilRequestError(BelraLiaCommandException e) {
        LogUtils.logError("NU.SearchManuallyForFemtoCellPreference", "invokeOemRilRequestRaw fails! Error : %s", e);
    }

    /**
     * Completion of the stop request ends loading: it restores data and collapses the expand
     * fragment.
     */
    private void onOemRequestComplete(Boolean complete) {
        setLoading(false);
    }

    @Override
    public void onFragmentPause() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onFragmentPause");
        loadingDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), loadingDialog);
        setMobileDataEnabled(true);
        BackgroundExecutor.generalWorker.cancel(disconnectCallback.hashCode());
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateCallback);
    }

    public final void queryAvailableCsgList() {
        // Slot 0 queries CsgNetwork; every other slot queries OperatorInfoRecord and is handled by
        // onCsgInfoListLoaded.
        if ( mActivePhoneSlot == 0 ) {
            BelraLiaApi.getInstance().getRepository(CsgNetwork.class).getLiveAll()
                    .observe(this::onCsgListLoaded)
                    .onError(e -> this.onQueryFailed(e));
        } else {
            BelraLiaApi.getInstance().getRepository(OperatorInfoRecord.class).getLiveAll()
                    .observe(this::onCsgInfoListLoaded)
                    .onError(e -> this.onQueryFailed(e));
        }
    }

    public final void onQueryFailed(BelraLiaCommandException e) {
        LogUtils.logError("NU.SearchManuallyForFemtoCellPreference", "queryAvailableCsgList failed : %s", e);
        Toast.makeText(getContext(), StringRes.csgQueryFailed, Toast.LENGTH_SHORT).show();
        setLoading(false);
    }

    /**
     * A null exception yields a null error and so the general error text. Only the row mapped to
     * this exact network instance (reference comparison) is re-enabled, so the user can retry it.
     */
    public final void onFailedNetworkSelection(BelraLiaCommandException e, CsgNetwork network) {
        loadingDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), loadingDialog);
        CommandException.Error error = Optional.ofNullable(e)
                .map(CommandException::getCommandError)
                .orElse(null);
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onFailedNetworkSelection : %s", error);
        for (Map.Entry<Preference, CsgNetwork> entry : preferenceNetworkMap.entrySet()) {
            if (entry.getValue() == network) {
                entry.getKey().setEnabled(true);
            }
        }
        String errorTitle;
        String errorMessage;
        if(error != null && CommandException.Error.ILLEGAL_SIM_OR_ME.equals(error)) {
            errorTitle = getContext().getString(StringRes.illegalSimTitle);
            errorMessage = getContext().getString(StringRes.illegalSimMessage);
        } else {
            errorTitle = getContext().getString(StringRes.generalErrorTitle);
            errorMessage = getContext().getString(StringRes.generalErrorMessage);
        }
        BelraLiaDialogManager.showErrorDialog(getContext(), errorTitle, errorMessage);
        setLoading(false);
    }

    public final boolean onNetworkItemClick(Preference preference) {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onListClick");
        // During a call a dialog is shown instead of starting a selection.
        if (!NetworkProxy.isCallIdle()) {
            BelraLiaDialogManager.showDialogDuringCall(getContext(), itemView);
        } else {
            onCsgSelected(preference);
        }
        return true;
    }

    /**
     * Example: an empty list adds only the "no network" row, and a list whose entries all have a
     * null info adds its rows followed by that row. Names that are null or blank fall back to the
     * numeric id.
     */
    public final void onCsgListLoaded(List<CsgNetwork> networks) {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onLoadCsgList...");
        loadingDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), loadingDialog);
        clearCsgList();
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "csgInfos size : %s", networks.size());
        boolean isLoadedNetworkEmpty = true;
        for(CsgNetwork network: networks) {
            Preference preference = new Preference(getContext(), null);
            LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "inside networksListLoaded : %s)", network);
            preference.setIcon(getNetworkIconRes(1));
            String name = network.name == null ? "" : network.name;
            // A name made only of spaces is treated as missing, so the id is shown instead.
            if(!TextUtils.isEmpty(name.trim())){
                preference.setTitle(network.name);
            } else {
                preference.setTitle(String.valueOf(network.id));
            }
            preference.setSummary(getStatusSummaryRes(network.status));
            preference.setPersistent(false);
            preference.setOnPreferenceClickListener(this::onNetworkItemClick);
            networkGroup.addPreference(preference);
            preferenceNetworkMap.put(preference, network);
            if(network.info != null) {
                isLoadedNetworkEmpty = false;
            }
        }
        if (isLoadedNetworkEmpty) {
            LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "isLoadedNetworkList is empty");
            addNoNetworkPreference(getContext());
        }
        setLoading(false);
    }

    /**
     * Same as onCsgListLoaded, except that only a null name falls back to the id; a blank name is
     * shown as it is.
     */
    public final void onCsgInfoListLoaded(List<OperatorInfoRecord> result) {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onLoadCsgList...");
        loadingDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), loadingDialog);
        clearCsgList();
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "csgInfos size : %s", result.size());
        boolean isLoadedNetworkEmpty = true;
        for(CsgNetwork network: result) {
            Preference preference = new Preference(getContext(), null);
            LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "inside networksListLoaded : %s", network);
            preference.setIcon(getNetworkIconRes(1));
            if(network.name != null) {
                preference.setTitle(network.name);
            } else {
                preference.setTitle(String.valueOf(network.id));
            }
            preference.setSummary(getStatusSummaryRes(network.status));
            preference.setPersistent(false);
            preference.setOnPreferenceClickListener(this::onNetworkItemClick);
            networkGroup.addPreference(preference);
            preferenceNetworkMap.put(preference, network);
            if(network.info != null) {
                isLoadedNetworkEmpty = false;
            }
        }
        if (isLoadedNetworkEmpty) {
            LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "isLoadedNetworkList is empty");
            addNoNetworkPreference(getContext());
        }
        setLoading(false);
    }

    /**
     * A successful selection shows a toast and closes the whole activity.
     */
    public final void onNetworkManualSelection(CsgNetwork network) {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onNetworkManualSelection : %s", network);
        String toastMessage = getContext().getString(StringRes.networkSelectedMessage);
        Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    public final void onNetworkManualSelection2(OperatorInfoRecord operatorInfoRecord) {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onNetworkManualSelection2 : %s", operatorInfoRecord);
        String toastMessage = getContext().getString(StringRes.networkSelectedMessage);
        Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    public final void onClickStartSearch() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onPreferenceClick");
        // Starting a search needs an idle call state; otherwise the during-call dialog is anchored
        // to the bound item view.
        if (!NetworkProxy.isCallIdle()) {
            BelraLiaDialogManager.showDialogDuringCall(getContext(), itemView);
        } else {
            setLoading(true);
            disconnectData();
        }
    }

    /**
     * The row stays disabled while the selection is pending; onFailedNetworkSelection re-enables
     * it on error.
     */
    public final void onCsgSelected(Preference preference) {
        String name = preference.getTitle().toString();
        CsgNetwork network = preferenceNetworkMap.get(preference);
        selectRatForName(name, network);
        preference.setEnabled(false);
        if ( mActivePhoneSlot == 1 ) {
            Optional.ofNullable(BelraLiaApi.getInstance().getRepository(OperatorInfoRecord.class).insertLive((OperatorInfoRecord) network))
                    .ifPresent(pref -> observeManualSelectionV2(network, pref));
        } else {
            Optional.ofNullable(BelraLiaApi.getInstance().getRepository(CsgNetwork.class).insertLive(network))
                    .ifPresent(pref -> observeManualSelection(network, pref));
        }
    }

    /**
     * Matching is by substring and checked in order, so "Iusacell 4G" selects 3G because the 3G
     * test runs before the 4G test, and "LTE Home" selects 4G. Names with none of these markers
     * leave the property unchanged, and nothing happens in Korea or when RAT info is not shown for
     * the slot.
     */
    public final void selectRatForName(String networkName, CsgNetwork network) {
        if(NetworkFeatures.shouldShowRatInfo(mActivePhoneSlot)) {
            boolean isKorea = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
            if (!isKorea) {
                if (networkName.contains("2G") || networkName.contains("GERAN") || networkName.contains("GSM")) {
                    setNetworkManualSelection2G();
                } else if (networkName.contains("3G") || networkName.contains("UMTS") || networkName.contains("Iusacell 4G")) {
                    setNetworkManualSelection3G();
                } else if (networkName.contains("4G") || networkName.contains("LTE")) {
                    setNetworkManualSelection4G();
                }
            }
        }
    }

    /**
     * Loading turns data off: enabled=false stores false and records the active slot in
     * dataPhoneSlot, which disconnectData later compares against.
     */
    public final void setMobileDataEnabled(boolean enabled) {
        settingsStore.putBoolean(BelraLiaKey.DB_INTERNAL_PDN.name(), enabled);
        dataPhoneSlot = (enabled ? -1 : mActivePhoneSlot);
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "setMobileDataEnabled(%s) / mActivePhoneSelected = %s", enabled, dataPhoneSlot);
    }

    public final void setNetworkManualSelection2G() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "setNetworkManualSelection2G");
        // The chosen RAT is passed on through the ril.network_manual_set.rat system property.
        SemSystemProperties.set("ril.network_manual_set.rat", "2G");
    }

    public final void setNetworkManualSelection3G() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "setNetworkManualSelection3G");
        SemSystemProperties.set("ril.network_manual_set.rat", "3G");
    }

    public final void setNetworkManualSelection4G(){
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "setNetworkManualSelection4G");
        SemSystemProperties.set("ril.network_manual_set.rat", "4G");
    }

    public final void stopLoadNetworksList() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "stopLoadNetworksList()");
        postRawOemRilRequest();
    }

    public final void postRawOemRilRequest() {
        boolean slotZero = mActivePhoneSlot == 0;
        // The stored flag is true for slot 0 and false for any other slot; on completion
        // onOemRequestComplete ends loading.
        settingsStore.putLiveBoolean(BelraLiaKey.POST_RAW_OEM_RIL_REQUEST.name(), slotZero)
                .observe(this::onOemRequestComplete)
                .onError(SearchManuallyForFemtoCellPreference::logOemRilRequestError);
    }

    public final void reloadCsgList() {
        // Data must still be disconnected when this runs; otherwise nothing is queried and loading
        // continues.
        if (NetworkProxy.getDataStateValue() == TelephonyManager.DATA_DISCONNECTED) {
            loadingDialog = BelraLiaDialogManager.dismissDialogOnActivity(getContext(), loadingDialog);
            queryAvailableCsgList();
        }
    }

    /**
     * Loading true shows progress, turns data off and expands the NETWORK_EXPAND fragment; loading
     * false reverses all three. When no fragment with that tag exists, only the first two steps
     * happen.
     */
    public final void setLoading(boolean loading) {
        applyVisibility(loading);
        setMobileDataEnabled(!loading);
        Optional.of(getActivity().getSupportFragmentManager())
                .map(SearchManuallyForFemtoCellPreference::findNetworkExpandFragment)
                .ifPresent(fragment -> applyExpandState(loading, fragment));
    }

    @Override
    public void onFragmentResume() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onFragmentResume");
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateCallback);
        // Resumes a search that a pause interrupted while it was waiting for data to disconnect.
        if (disconnectRetryPending) {
            disconnectRetryPending = false;
            onClickStartSearch();
        }
    }

    /**
     * Removes only rows this class added, and empties the map so later lookups cannot reach
     * removed rows.
     */
    public final void clearCsgList() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "clearCsgList");
        for(Preference preference: preferenceNetworkMap.keySet()) {
            networkGroup.removePreference(preference);
        }
        preferenceNetworkMap.clear();
    }

    /**
     * With multi-SIM, the slot comes from the saved "sim_id" on recreation, else from the default
     * subscription's phone.
     */
    @Override
    public void onAttachedToParent(Bundle savedInstanceState) {
        if(MultiSimFeature.INSTANCE.multiSimEnabled) {
            int phoneId;
            if (savedInstanceState != null) {
                phoneId = savedInstanceState.getInt("sim_id");
            } else {
                phoneId = TelephonyUtils.getDefaultSubscriptionPhoneId();
            }
            mActivePhoneSlot = phoneId;
            LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "onAttachedToParent : mActivePhone slot = %s", mActivePhoneSlot);
        }
    }

    public final Object disconnectData() {
        LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "disconnectData...");
        // The CSG list is queried only once data is disconnected; otherwise check again later
        if (NetworkProxy.getDataStateValue() == TelephonyManager.DATA_DISCONNECTED) {
            LogUtils.logInfo("NU.SearchManuallyForFemtoCellPreference", "mActivePhoneSelected, mActivePhone : %s, %s", dataPhoneSlot, mActivePhoneSlot);
            BackgroundExecutor.generalWorker.cancel(disconnectCallback.hashCode());
            disconnectRetryPending = false;
            // After setLoading(false) dataPhoneSlot is -1, so a late check that sees data
            // disconnected no longer reloads the list.
            if (dataPhoneSlot == mActivePhoneSlot) {
                reloadCsgList();
            }
        } else {
            // Data is still up: the method re-runs itself after 2000 ms through
            // onDisconnectTimeout, repeating until data disconnects or the retry is cancelled.
            BackgroundExecutor.generalWorker
                    .scheduleWithCallbackDelayed(disconnectCallback, this::onDisconnectTimeout, 2000L);
            disconnectRetryPending = true;
        }
        return null;
    }

    /**
     * Callers here always pass 1, so rows get the available icon.
     */
    public final int getNetworkIconRes(int availability) {
        switch (availability) {
            case 1 :
                return DrawableRes.availableIcon;
            case 2 :
                return DrawableRes.forbiddenIcon;
            case 3 :
                return DrawableRes.preferredIcon;
            default : return DrawableRes.unknownIcon;
        }
    }

    public final int getStatusSummaryRes(String status) {
        // status must be non-null, since a switch on a null String throws NullPointerException; an
        // unlisted status gets the platform "untitled" string.
        switch (status) {
            case "OPERATOR" :
            case "ALLOWED" :
                return StringRes.allowedSummary;
            case "CONNECTED" :
                return StringRes.connectedSummary;
            case "UNKNOWN" :
                return StringRes.unknownSummary;
            default:return android.R.string.untitled;
        }
    }

    public final void addNoNetworkPreference(Context context) {
        Preference preference = new Preference(context, null);
        preference.setTitle(StringRes.noNetworkFound);
        preference.setEnabled(false);
        networkGroup.addPreference(preference);
        preferenceNetworkMap.put(preference, null);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // networkGroup must be set before any row is added, so it is captured here, before the
        // first search starts.
        networkGroup = getParent();
        onClickStartSearch();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept as the anchor for the during-call dialog; it is null until the first bind.
        itemView = holder.itemView;
    }

    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logVerbose("NU.SearchManuallyForFemtoCellPreference", "onCallStateChanged() / state = %s", state);
            // Any state other than idle stops the scan.
            if(state != TelephonyManager.CALL_STATE_IDLE) {
                SearchManuallyForFemtoCellPreference.onCallActive(SearchManuallyForFemtoCellPreference.this);
            }
        }
    }
}
