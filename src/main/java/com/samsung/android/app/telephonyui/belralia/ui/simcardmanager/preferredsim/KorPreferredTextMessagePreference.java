/*
 * Shows which SIM sends text messages as a settings row, following the same lifecycle as the call
 * row. finish() registers a receiver and a data-store listener and fills the summary. reset()
 * removes both. The enabled state is changed only by the receiver, the data-store listener and the
 * eSIM and SIM-switch observers, each of which re-runs isPreferenceAvailable(). The summary is the
 * name of the SIM at the stored position, blanked when the text summary is not valid.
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
import app.carrier2.SimUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.sim4.SimCardManagerUtils2;
import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;
import app.user.UserRestrictionUtil;
import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class KorPreferredTextMessagePreference extends Preference implements
        Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController, LifecycleNotifier {

    private static final String TAG = "NU.KorPreferredTextMessagePreference";
    public final Context context;
    public PreferenceChangeListener listener;
    public final BelraLiaDataStore dataStore;
    /**
     * Keys 0 and 1 hold the names of SIM slots 0 and 1; no other positions are stored.
     */
    public final Map<Integer, String> summaries = new HashMap<>();

    public KorPreferredTextMessagePreference(Context context) {
        super(context);
        this.context = context;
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
     * Summaries must be loaded before updateState reads them. Unlike the call row, this method
     * never changes the enabled state. Everything registered here is removed in reset, which must
     * follow exactly once.
     */
    @Override
    public void finish() {
        registerStateReceiver();
        dataStore.addListener(this);
        loadSummaries();
        updateState();
    }

    @Override
    public void reset() {
        // Reverses both registrations made in finish.
        unregisterStateReceiver();
        dataStore.removeListener(this);
    }

    @Override
    public void attachNotifier(NotifierOwnerProvider provider) {
        LifecycleOwner owner = provider.getLifecycleOwner();
        // Because finish does not set the enabled state, these observers and the other listeners
        // are the paths that keep it current.
        EsimAddProgressState.observeState().observe(owner, this::onSimStateChanged);
        SimSwitchState.observeState().observe(owner, this::onNetworkModeChanged);
    }

    private void onSimStateChanged(EsimAddProgressState codes) {
        setEnabled(isPreferenceAvailable());
    }

    private void onNetworkModeChanged(SimSwitchState state) {
        setEnabled(isPreferenceAvailable());
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The sticky replay sent at registration is skipped because finish has already filled
            // the summary.
            if (action == null || isInitialStickyBroadcast()) {
                return;
            }
            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
            switch (action) {
                // SIM, data-subscription and list-update events can change names and availability,
                // so both are refreshed, with summaries loaded before they are read.
                case "android.intent.action.SIM_STATE_CHANGED":
                case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST":
                    setEnabled(isPreferenceAvailable());
                    loadSummaries();
                    updateState();
                    break;
                // A network-mode change only re-reads the stored position against the existing
                // names.
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                    updateState();
                    break;
            }
        }
    };

    public final void registerStateReceiver() {
        final IntentFilter filter = new IntentFilter();
        // Voice-subscription and outgoing-account actions are not registered here; the receiver
        // handles only these four.
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        filter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        getContext().registerReceiver(receiver, filter, /* broadcastPermission = */ null,
                /* scheduler = */ null, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterStateReceiver() {
        getContext().unregisterReceiver(receiver);
    }

    public final void loadSummaries() {
        // Both keys are overwritten on each call, so the map always holds the current names.
        summaries.put(0, getSimSlotName(0));
        summaries.put(1, getSimSlotName(1));
    }

    public final void updateState() {
        // A stored value of 0 or a missing value selects slot 0's name; a stored 1 selects slot
        // 1's name.
        int dataStorePosition = dataStore.getInt(getKey(), 0);
        LogUtils.logInfo(TAG, "updateState : dataStorePosition = %s", dataStorePosition);
        // An invalid text summary shows an empty string.
        setSummary(SimCardManagerUtils2.isPreferredTextSummaryValid() ? summaries.get(dataStorePosition) : "");
    }

    /**
     * The key must be non-null and a BelraLiaDataKey name, or this throws. MOBILE_DATA is not
     * handled because no summary here depends on it.
     */
    @Override
    public void onValueChanged(BelraLiaDataStore dataStore, String key) {
        switch (Optional.of(key).map(BelraLiaDataKey::valueOf).get()) {
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(isPreferenceAvailable());
                break;
            // A renamed SIM changes the text shown, so the names are reloaded before the summary
            // is set.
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
        if (listener != null) {
            // The listener receives false as its value.
            listener.onChanged(this, false);
        }
        // The screen ID depends on whether the device is an eSIM device; the event ID is fixed for
        // this row.
        SamsungAnalyticsLog.logEvent(
                MultiSimFeature.INSTANCE.esimDevice ? "108" : "101",
                "1022"
        );
    }

    /**
     * Starts the blocked flag from the mobile-network configuration restriction. Each later check
     * ORs in one condition, and || skips the remaining lookups once it is true.
     */
    private static Boolean checkAdminRestriction(UserManager userManager) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    private Boolean checkCallingRestriction(Boolean isBlocked) {
        return isBlocked || SimCardManagerUtils2.isMmsSwitchBlocked(getContext());
    }

    /**
     * A row that needs both slots is blocked when slot 0 is inactive, and likewise slot 1 below.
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
     * Reads the text-row Knox flag, not the call-row one; it defaults to false.
     */
    private Boolean checkKnoxForced(Boolean isBlocked) {
        return isBlocked || dataStore.getBoolean(
                BelraLiaDataKey.DB_SIMCARD_MANAGER_TEXT_PREFERENCE_FORCED_FOR_KNOX.name(), false);
    }

    private static Boolean checkCallRestriction(Boolean isBlocked) {
        return isBlocked || SimUtils.isOpportunisticGroupActive();
    }

    /**
     * Returns true only when no check reports blocked. For example, when an eSIM download is in
     * progress, checkDataRestriction sets the flag and the method returns false.
     */
    public final boolean isPreferenceAvailable() {
        // Each step ORs in one more reason for the preference to be blocked.
        boolean enabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(KorPreferredTextMessagePreference::checkAdminRestriction)
                .map(this::checkCallingRestriction)
                .map(KorPreferredTextMessagePreference::checkSimSlot0Allowed)
                .map(KorPreferredTextMessagePreference::checkSimSlot1Allowed)
                .map(KorPreferredTextMessagePreference::checkDataRestriction)
                .map(KorPreferredTextMessagePreference::checkEsimRestriction)
                .map(this::checkKnoxForced)
                .map(KorPreferredTextMessagePreference::checkCallRestriction)
                .orElse(/* other = */ false);
        // The logged value equals the returned value.
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", !enabled);
        return !enabled;
    }
}
