/*
 * Lets the user pick a SIM by name from a fixed two-entry list, and keeps that list, its selection
 * and its enabled state current. finish registers the broadcast receiver and the store listener
 * and refreshes the view; reset must undo both. SIM-state and data-subscription broadcasts
 * recompute entries, state and enabled state, while network-mode broadcasts only update the
 * selection. Store key changes and the eSIM-progress and SIM-switch LiveData, observed through
 * attachNotifier, recompute names or the enabled state.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;

import androidx.lifecycle.LifecycleOwner;

import app.awaiter.BelraLiaUiUtils;

import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.Resettable;

import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

import app.ui.preference.AbstractPreferredListPreference;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import app.sim4.SimCardManagerUtils2;

import app.user.UserRestrictionUtil;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.Arrays;
import java.util.Optional;

public abstract class AbstractPreferredTextListPreference extends AbstractPreferredListPreference implements Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener, LifecycleNotifier
{
    public final BroadcastReceiver simStateReceiver;
    
    public AbstractPreferredTextListPreference(final Context context) {
        super(context);
        this.simStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                // Sticky replays delivered at registration are skipped, so only changes after
                // finish trigger a refresh.
                if (action == null || this.isInitialStickyBroadcast()) {
                    return;
                }
                LogUtils.logInfo("NU.AbstractPreferredTextListPreference", "onReceive() / action = %s", action);
                switch (action) {
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                    case "android.intent.action.SIM_STATE_CHANGED": {
                        AbstractPreferredTextListPreference.this.setEnabled(AbstractPreferredTextListPreference.this.isEnablePreference());
                        AbstractPreferredTextListPreference.this.updateEntries();
                        AbstractPreferredTextListPreference.this.updateState();
                        break;
                    }
                    case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED": {
                        AbstractPreferredTextListPreference.this.updateState();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
    
    private void registerSimReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        intentFilter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        // No permission and a null scheduler, so onReceive runs on the main thread.
        this.getContext().registerReceiver(this.simStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
    }
    
    private void unregisterSimReceiver() {
        // Must follow a matching registerSimReceiver, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.getContext().unregisterReceiver(this.simStateReceiver);
    }
    
    private void updateEntries() {
        final int orderedSlot = SlotUtils.toOrderedSlot(this.context, 0);
        // Always exactly two names; XOR 1 picks the other slot. For example, ordered slot 0 gives
        // [name of slot 0, name of slot 1] whether or not each SIM is active.
        this.setEntries(Arrays.asList(this.getSimName(orderedSlot), this.getSimName(orderedSlot ^ 0x1)));
    }

    public static boolean isPreferenceEnabled(AbstractPreferredTextListPreference preference) {
        return preference.isEnablePreference();
    }

    public static void refreshEntries(AbstractPreferredTextListPreference preference) {
        preference.updateEntries();
    }
    
    private String getSimName(final int slotId) {
        return BelraLiaUiUtils.getSimName(this.getContext(), slotId);
    }
    
    private boolean isEnablePreference() {
        // Each step ORs a further disabling condition into the flag, so both slots must be active
        // before the preference can be enabled. A null UserManager leaves the Optional empty, and
        // orElse(FALSE) then enables it.
        final boolean isDisabled = Optional.of(UserManager.class).map(this.getContext()::getSystemService)
                .map(AbstractPreferredTextListPreference::isUserRestricted)
                .map(this::isNotSupportedByCarrier)
                .map(AbstractPreferredTextListPreference::isSimSlot0Unavailable)
                .map(AbstractPreferredTextListPreference::isSimSlot1Unavailable)
                .map(AbstractPreferredTextListPreference::isSwitchRestricted)
                .map(AbstractPreferredTextListPreference::isSimSwitchRestricted)
                .map(this::isForcedForKnox)
                .map(AbstractPreferredTextListPreference::isSingleSimDevice)
                .orElse(Boolean.FALSE);
        LogUtils.logInfo("NU.AbstractPreferredTextListPreference", "isEnablePreference enabled : %s", !isDisabled);
        return !isDisabled;
    }
    
    private void onDataSlotChanged(final EsimAddProgressState esimAddProgressState) {
        // The observed state value is ignored; only the enabled state is recomputed.
        this.setEnabled(this.isEnablePreference());
    }
    
    private void onSimStateChanged(final SimSwitchState simSwitchState) {
        this.setEnabled(this.isEnablePreference());
    }
    
    @Override
    public void reset() {
        this.unregisterSimReceiver();
        this.settingsStore.removeListener(this);
    }
    
    @Override
    public void finish() {
        // Calls to finish and reset must alternate so the receiver is registered exactly once
        // before each unregister.
        this.registerSimReceiver();
        this.settingsStore.addListener(this);
        this.updateEntries();
        this.updateState();
    }
    
    @Override
    public void attachNotifier(final LifecycleNotifier.NotifierOwnerProvider notifierOwnerProvider) {
        final LifecycleOwner lifecycleOwner = notifierOwnerProvider.getLifecycleOwner();
        // Both observers are bound to the owner's lifecycle, so LiveData stops delivering when
        // that owner is destroyed.
        EsimAddProgressState.observeState().observe(lifecycleOwner, this::onDataSlotChanged);
        SimSwitchState.observeState().observe(lifecycleOwner, this::onSimStateChanged);
    }

    public static Boolean isUserRestricted(final UserManager userManager) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    private Boolean isNotSupportedByCarrier(final Boolean disabled) {
        return disabled || SimCardManagerUtils2.isMmsSwitchBlocked(this.getContext());
    }

    public static Boolean isSimSlot0Unavailable(final Boolean disabled) {
        return disabled || !SimUtils.isSimActive(0);
    }

    public static Boolean isSimSlot1Unavailable(final Boolean disabled) {
        return disabled || !SimUtils.isSimActive(1);
    }

    public static Boolean isSwitchRestricted(final Boolean disabled) {
        return disabled || EsimAddProgressState.isInDownloadPhase();
    }

    public static Boolean isSimSwitchRestricted(final Boolean disabled) {
        return disabled || SimSwitchState.isSwitching();
    }

    private Boolean isForcedForKnox(final Boolean disabled) {
        boolean isDisabled;
        // Same result as disabled || the stored text-preference forced flag, which defaults to
        // false.
        if (!disabled && !this.settingsStore.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_TEXT_PREFERENCE_FORCED_FOR_KNOX.name(), false)) {
            isDisabled = false;
        }
        else {
            isDisabled = true;
        }
        return isDisabled;
    }

    public static Boolean isSingleSimDevice(final Boolean disabled) {
        return disabled || SimUtils.isOpportunisticGroupActive();
    }
    
    @Override
    public void onValueChanged(final BelraLiaDataStore belraLiaDataStore, final String key) {
        // Name keys rebuild the entries, and eSIM or cross-slot data keys recompute the enabled
        // state; a null or unknown key throws before the switch.
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(Optional.of(key).get());
        switch (belraLiaDataKey) {
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME: {
                this.updateEntries();
                break;
            }
            case SIMCARD_ESIM_CATEGORY:
            case MULTI_SIM_DATACROSS_SLOT: {
                this.setEnabled(this.isEnablePreference());
                break;
            }
            default:
                break;
        }
    }
}
