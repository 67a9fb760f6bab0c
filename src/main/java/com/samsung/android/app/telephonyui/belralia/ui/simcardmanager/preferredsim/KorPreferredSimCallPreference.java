/*
 * Shows which SIM handles calls as a settings row, with a summary text and an enabled state that
 * both track SIM and subscription changes. finish() starts listening through a broadcast receiver
 * and a data-store listener, and reset() stops both. attachNotifier adds lifecycle-bound observers
 * for eSIM download and SIM switching. Every event path re-runs isPreferenceAvailable(), the
 * summaries map plus updateState(), or both. Clicks are passed to the PreferenceChangeListener and
 * logged to analytics.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import sesl.SeslPreference;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.simcard.StringRes;
import app.sim4.SimCardManagerUtils2;
import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;
import app.telephony.AccountUtils;
import app.user.UserRestrictionUtil;
import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class KorPreferredSimCallPreference extends Preference implements
        Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController, LifecycleNotifier {
    private static final String TAG = "NU.KorPreferredSimCallPreference";

    public final Context context;
    public PreferenceChangeListener listener;
    public final BelraLiaDataStore dataStore;
    /**
     * Maps each stored position to its summary text: 0 is the preferred-data summary, 1 and 2 are
     * the names of SIM slots 0 and 1, and 3 is the "others" text, present only when supported.
     */
    public final Map<Integer, String> summaries = new HashMap<>();

    public KorPreferredSimCallPreference(Context context) {
        super(context);
        this.context = context;
        // Shared data store that holds the selected position under this preference's key and the
        // flags read by the availability checks.
        this.dataStore = BelraLiaApi.getInstance().getDataStore();
        SeslPreference.seslSetSummaryColor(this, context.getResources().getColorStateList(ColorResources.summaryColor, context.getTheme()));
    }

    public final String getSimSlotName(int slotId) {
        return BelraLiaUiUtils.getSimName(getContext(), slotId);
    }

    @Override
    public void setChangeListener(PreferenceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyChange(Preference preference, Object value) {}

    /**
     * Summaries must be loaded before updateState, which only reads the map. Receiver and
     * data-store listener are added here and removed in reset, so the two calls must stay paired.
     * Android's unregisterReceiver throws if the receiver is not registered.
     */
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");
        registerStateReceiver();
        dataStore.addListener(this);
        // Availability is set before the summaries are filled.
        setEnabled(isPreferenceAvailable());
        loadSummaries();
        updateState();
        // With no SIM inserted the row is disabled even when every availability check passes.
        if (MultiSimUtils.getInsertedSimCount() == 0) {
            setEnabled(false);
        }
    }

    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "onFragmentPause()");
        unregisterStateReceiver();
        dataStore.removeListener(this);
    }

    /**
     * The initial sticky replay, such as the last SIM_STATE_CHANGED delivered at registration, is
     * skipped because finish has already refreshed the state.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !isInitialStickyBroadcast()) {
                LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
                switch (action) {
                    // These actions change only which entry is selected, so the summary is looked
                    // up again without rebuilding the map.
                    case "android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED":
                    case "com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED":
                    case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                        KorPreferredSimCallPreference.this.updateState();
                        return;
                    // These actions can change SIM names, the data summary or availability, so all
                    // three are refreshed in order.
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                    case "android.intent.action.SIM_STATE_CHANGED":
                    case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST":
                        KorPreferredSimCallPreference.this.setEnabled(KorPreferredSimCallPreference.this.isPreferenceAvailable());
                        KorPreferredSimCallPreference.this.loadSummaries();
                        KorPreferredSimCallPreference.this.updateState();
                        return;
                    default:
                        return;
                }
            }
        }
    };

    public final void registerStateReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED");
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        filter.addAction("com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED");
        filter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        // RECEIVER_EXPORTED lets broadcasts from other apps, such as the system UI and telecom
        // actions, reach this receiver; a null scheduler delivers on the main thread.
        getContext().registerReceiver(receiver, filter, /* broadcastPermission = */ null,
                /* scheduler = */ null, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterStateReceiver() {
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void attachNotifier(NotifierOwnerProvider provider) {
        LifecycleOwner owner = provider.getLifecycleOwner();
        // Both observers only recompute the enabled state; summaries are not touched.
        EsimAddProgressState.observeState().observe(owner, this::onSimStateChanged);
        SimSwitchState.observeState().observe(owner, this::onNetworkModeChanged);
    }

    private void onSimStateChanged(EsimAddProgressState codes) {
        setEnabled(isPreferenceAvailable());
    }

    private void onNetworkModeChanged(SimSwitchState state) {
        setEnabled(isPreferenceAvailable());
    }

    public final void loadSummaries() {
        // Clearing first removes entry 3 when the "others" option is no longer supported.
        summaries.clear();
        summaries.put(0, SimCardManagerUtils2.getPreferredDataSummary(context));
        summaries.put(1, getSimSlotName(0));
        summaries.put(2, getSimSlotName(1));
        if (AccountUtils.isSupportCallPreferredOthers(context)) {
            summaries.put(3, context.getResources().getString(StringRes.callPreferredOthers));
        }
    }

    public final void updateState() {
        // A missing stored value falls back to 0, the preferred-data entry. For example, a stored
        // 2 shows the name of SIM slot 1. A position with no map entry yields a null summary.
        int dataStorePosition = dataStore.getInt(getKey(), 0);
        LogUtils.logInfo(TAG, "updateState : dataStoreValue = %s", dataStorePosition);
        // When the call summary is not valid, the summary is blanked rather than showing a stale
        // name.
        setSummary(SimCardManagerUtils2.isPreferredCallSummaryValid() ? summaries.get(dataStorePosition) : "");
    }

    /**
     * The key must be non-null and name a BelraLiaDataKey constant: Optional.of throws on null,
     * and valueOf throws on an unknown name. Other constants are ignored.
     */
    @Override
    public void onValueChanged(BelraLiaDataStore dataStore, String key) {
        switch (Optional.of(key).map(BelraLiaDataKey::valueOf).get()) {
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(isPreferenceAvailable());
                break;
            // Entry 0 is the preferred-data summary, so a mobile-data change rebuilds the map.
            case MOBILE_DATA:
                loadSummaries();
                updateState();
                break;
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                loadSummaries();
                updateState();
                break;
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // The listener is optional; without one a click is only logged.
        if (listener != null) {
            listener.onChanged(this, false);
        }
        // One of two screen IDs is chosen by whether the device is an eSIM device.
        SamsungAnalyticsLog.logEvent(
                MultiSimFeature.INSTANCE.esimDevice ? "108" : "101",
                "8004"
        );
    }

    /**
     * Starts the blocked flag from the mobile-network configuration restriction alone. Each check
     * after it ORs in one more condition, and once the flag is true, || skips the remaining
     * lookups.
     */
    private static Boolean checkAdminRestriction(UserManager userManager) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    private Boolean checkCallingRestriction(Boolean isBlocked) {
        return isBlocked || SimCardManagerUtils2.isMmsSwitchBlocked(getContext());
    }

    /**
     * Yields blocked when slot 0 is inactive, so both slots must be active for the row to be
     * available.
     */
    private static Boolean checkSimSlot0Allowed(Boolean isBlocked) {
        return isBlocked || !SimUtils.isSimActive(0);
    }

    private static Boolean checkSimSlot1Allowed(Boolean isBlocked) {
        return isBlocked || !SimUtils.isSimActive(1);
    }

    private static Boolean checkDataRestriction(Boolean isBlocked) {
        return isBlocked || EsimAddProgressState.isInDownloadPhase();
    }

    private static Boolean checkEsimRestriction(Boolean isBlocked) {
        return isBlocked || SimSwitchState.isSwitching();
    }

    /**
     * The Knox flag is read from the data store and defaults to false when absent.
     */
    private Boolean checkKnoxForced(Boolean isBlocked) {
        return isBlocked || dataStore.getBoolean(
                BelraLiaDataKey.DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX.name(), false);
    }

    private static Boolean checkCallRestriction(Boolean isBlocked) {
        return isBlocked || SimUtils.isOpportunisticGroupActive();
    }

    /**
     * Returns the negation of the blocked flag. For example, if every check is false the method
     * returns true. If only slot 1 is inactive, the flag becomes true at checkSimSlot1Allowed and
     * the method returns false.
     */
    public boolean isPreferenceAvailable() {
        // Each step ORs in one more reason for the preference to be blocked.
        boolean enabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(KorPreferredSimCallPreference::checkAdminRestriction)
                .map(this::checkCallingRestriction)
                .map(KorPreferredSimCallPreference::checkSimSlot0Allowed)
                .map(KorPreferredSimCallPreference::checkSimSlot1Allowed)
                .map(KorPreferredSimCallPreference::checkDataRestriction)
                .map(KorPreferredSimCallPreference::checkEsimRestriction)
                .map(this::checkKnoxForced)
                .map(KorPreferredSimCallPreference::checkCallRestriction)
                .orElse(/* other = */ false);
        // Logs the inverted flag, which is the value returned.
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", !enabled);
        return !enabled;
    }
}
