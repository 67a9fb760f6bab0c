/*
 * Preference whose summary names the SIM slot preferred for mobile data. slotSummaries maps slots
 * 0 and 1 to their names, and updateSummary looks up the slot stored under this preference's key.
 * finish registers the receiver and data-store listener, then fills the names and the summary.
 * Broadcasts, key changes and state observers re-evaluate enabled and refresh the text. A click
 * notifies the change listener and logs an analytics event.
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

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;

import app.simcard.ColorResources;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

import app.esim.BelraLiaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import app.telephony.TelephonyUtils;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.carrier2.SimUtils;
import app.carrier2.MultiSimFeature;

import app.analytics.SamsungAnalyticsLog;

import app.sim4.SimCardManagerUtils2;

import app.user.UserRestrictionUtil;

/**
 * Shows the name of the preferred data slot as its summary and reports clicks to the change
 * listener. finish and reset must alternate, because unregisterReceiver throws for a receiver
 * that is not registered.
 */
public class KorPreferredMobileDataPreference extends Preference
        implements Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener,
        PreferenceChangeController, LifecycleNotifier {
    private static final String TAG = "NU.KorPreferredMobileDataPreference";
    /**
     * Kept so the receiver is registered and unregistered on the same context.
     */
    public final Context context;
    public final BelraLiaDataStore settings;
    /**
     * May stay null; onClick checks for that before notifying.
     */
    public PreferenceChangeController.PreferenceChangeListener listener;
    /**
     * Filled in place with keys 0 and 1; it stays empty until finish or a name change fills it.
     */
    public final Map<Integer, String> slotSummaries = new HashMap<>();
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Skips the sticky broadcast replayed at registration, because finish does the
            // initial refresh itself.
            if (action != null && !isInitialStickyBroadcast()) {
                LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
                switch (action) {
                    case "android.intent.action.ANY_DATA_STATE":
                        // A data-state change only refreshes the summary; the other three actions
                        // also re-evaluate enabled and reload the slot names.
                        refreshSummary(KorPreferredMobileDataPreference.this);
                        break;
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                    case "android.intent.action.SIM_STATE_CHANGED":
                    case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST":
                        setEnabled(isPreferenceEnabledStatic(KorPreferredMobileDataPreference.this));
                        refreshSlotSummaries(KorPreferredMobileDataPreference.this);
                        refreshSummary(KorPreferredMobileDataPreference.this);
                        break;
                }
            }
        }
    };

    public KorPreferredMobileDataPreference(Context context) {
        super(context);
        this.context = context;
        settings = BelraLiaApi.getInstance().getDataStore();
        // The summary colour is set once, from the current theme, at construction.
        SeslPreference.seslSetSummaryColor(this, context.getResources().getColorStateList(ColorResources.summary_color, context.getTheme()));
    }

    public static boolean isPreferenceEnabledStatic(KorPreferredMobileDataPreference preference) {
        return preference.isPreferenceEnabled();
    }

    public static void refreshSlotSummaries(KorPreferredMobileDataPreference preference) {
        preference.populateSlotSummaries();
    }

    public static void refreshSummary(KorPreferredMobileDataPreference preference) {
        preference.updateSummary();
    }

    private void onDataSubscriptionChanged(EsimAddProgressState esimAddProgressState) {
        setEnabled(isPreferenceEnabled());
    }

    private void onSimStateUpdated(SimSwitchState simSwitchState) {
        setEnabled(isPreferenceEnabled());
    }

    public final void updateSummary() {
        // Reads the stored slot under this preference's own key, defaulting to slot 0.
        int selectedSlot = settings.getInt(getKey(), 0);
        // When the preferred-data summary is not valid, an empty summary is shown instead of a
        // slot name.
        if (!SimCardManagerUtils2.isPreferredDataSummaryValid()) {
            setSummary("");
            return;
        }
        // A slot missing from the map, for example before finish or for a stored value other than
        // 0 or 1, yields null as the summary.
        String summary = slotSummaries.get(selectedSlot);
        setSummary(summary);
    }

    public static Boolean isPreferenceRestrictedByDevice(Boolean disabled) {
        // Disables only when enterprise policy turns off mobile data on both slots. Example: slot
        // 0 allowed and slot 1 blocked gives false here.
        return Boolean.valueOf(disabled.booleanValue() || (!BelraLiaUtils.isMobileDataEnabledByEnterprise(0) && !BelraLiaUtils.isMobileDataEnabledByEnterprise(1)));
    }

    public static Boolean isSlot1Unavailable(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || !SimUtils.isSimActive(1));
    }

    public static Boolean isSlot0Unavailable(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || !SimUtils.isSimActive(0));
    }

    public static Boolean isDataRestrictedByUser(UserManager userManager) {
        return Boolean.valueOf(UserRestrictionUtil.isMobileNetworkConfigRestricted());
    }

    private Boolean isForcedForKnox(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || this.settings.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_PREFERENCE_FORCED_FOR_KNOX.name(), false));
    }

    private Boolean isCarrierRestricted(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || SimCardManagerUtils2.isMmsSwitchBlocked(getContext()));
    }

    public static Boolean isSimCardMissing(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || !TelephonyUtils.isDefaultDataSubscriptionValid());
    }

    public static Boolean isSimStateUnknown(Boolean disabled) {
        // An invalid subscription id on either slot is enough to disable.
        return Boolean.valueOf(disabled.booleanValue() || TelephonyUtils.isSubIdInvalid(1) || TelephonyUtils.isSubIdInvalid(0));
    }

    public static Boolean isSimSlotDisabled(Boolean disabled) {
        // Either slot not being ready is enough to disable.
        return Boolean.valueOf(disabled.booleanValue() || !SimCardManagerUtils2.isSimSlotReady(1) || !SimCardManagerUtils2.isSimSlotReady(0));
    }

    public static Boolean isDataSubscriptionUnsupported(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || EsimAddProgressState.isInDownloadPhase());
    }

    public static Boolean isSimStateUnsupported(Boolean disabled) {
        return Boolean.valueOf(disabled.booleanValue() || SimSwitchState.isSwitching());
    }

    @Override
    public void reset() {
        unregisterReceivers();
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener preferenceChangeListener) {
        // Holds one listener at a time; a later call replaces the earlier one.
        listener = preferenceChangeListener;
    }

    @Override
    public void finish() {
        // Names and the summary are built here, because the receiver skips the sticky broadcast
        // replayed at registration.
        registerReceivers();
        populateSlotSummaries();
        updateSummary();
    }

    public final String getSlotName(int slotId) {
        return BelraLiaUiUtils.getSimName(getContext(), slotId);
    }

    public final boolean isPreferenceEnabled() {
        // Same folding pattern as the primary-SIM list: each step ORs its condition into the
        // disabled flag, and a null UserManager empties the Optional, which leaves the preference
        // enabled. Example: data restricted by the user makes the first step true, and every later
        // step keeps it true.
        boolean disabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(KorPreferredMobileDataPreference::isDataRestrictedByUser)
                .map(this::isForcedForKnox)
                .map(this::isCarrierRestricted)
                .map(KorPreferredMobileDataPreference::isSimCardMissing)
                .map(KorPreferredMobileDataPreference::isSimStateUnknown)
                .map(KorPreferredMobileDataPreference::isSimSlotDisabled)
                .map(KorPreferredMobileDataPreference::isDataSubscriptionUnsupported)
                .map(KorPreferredMobileDataPreference::isSimStateUnsupported)
                .map(KorPreferredMobileDataPreference::isPreferenceRestrictedByDevice)
                .map(KorPreferredMobileDataPreference::isSlot1Unavailable)
                .map(KorPreferredMobileDataPreference::isSlot0Unavailable)
                .orElse(Boolean.FALSE);
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", Boolean.valueOf(!disabled));
        return !disabled;
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider notifierOwnerProvider) {
        LifecycleOwner lifecycleOwner = notifierOwnerProvider.getLifecycleOwner();
        EsimAddProgressState.observeState().observe(lifecycleOwner, this::onDataSubscriptionChanged);
        SimSwitchState.observeState().observe(lifecycleOwner, this::onSimStateUpdated);
    }

    @Override
    public void onClick() {
        // The listener receives this preference with FALSE as the new value; the analytics feature
        // id depends on whether the device has an eSIM.
        super.onClick();
        if (this.listener != null) {
            this.listener.onChanged(this, Boolean.FALSE);
        }
        String featureID = MultiSimFeature.INSTANCE.esimDevice ? "108" : "101";
        SamsungAnalyticsLog.logEvent(featureID, "1005");
    }

    /**
     * Intentionally empty; changes are reported only through the listener in onClick.
     */
    @Override
    public void notifyChange(Preference preference, Object newValue) {
    }

    public final void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.ANY_DATA_STATE");
        intentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        // Listens for two platform actions and two actions defined outside the platform, all
        // handled by the same receiver.
        context.registerReceiver(simStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        settings.addListener(this);
    }

    public final void unregisterReceivers() {
        // Removes the receiver first and then the data-store listener, reversing
        // registerReceivers.
        context.unregisterReceiver(simStateReceiver);
        settings.removeListener(this);
    }

    /**
     * Optional.of throws on a null name, and valueOf throws for a name outside BelraLiaDataKey.
     * Unlisted keys are ignored. After a rename, slot names are refilled before the summary is
     * rebuilt.
     */
    @Override
    public void onValueChanged(BelraLiaDataStore belraLiaDataStore, String key) {
        BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(Optional.of(key).get());
        switch (belraLiaDataKey) {
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(isPreferenceEnabled());
                break;
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                populateSlotSummaries();
                // Names are reloaded before the summary is rebuilt, so a renamed slot shows its
                // new name at once.
                updateSummary();
                break;
        }
    }

    public final void populateSlotSummaries() {
        // Names are fetched again on every call, overwriting the entries for slots 0 and 1.
        slotSummaries.put(0, getSlotName(0));
        slotSummaries.put(1, getSlotName(1));
    }
}
