/*
 * Shows a preference for choosing which SIM is preferred for calls, with a default entry, one
 * entry per slot and, where supported, a calling-accounts entry. finish starts the live phase: it
 * registers the broadcast receiver and the store listener, then sets the enabled state, entries
 * and selection state. reset undoes both registrations. While live, broadcasts, store key changes
 * and eSIM-download and SIM-switch state updates all feed back into computeEnabled, updateEntries
 * or updateState. The settingsStore holds the chosen item as a data position, which is converted
 * to and from the display position shown in the list.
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

import app.carrier2.SlotUtils;
import app.carrier2.SimUtils;

import app.log.LogUtils;

import app.solrarex.BelraLiaDataStore;

import network.datasim.SlotPositionKt;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.sim4.SimCardManagerUtils2;

import app.simcard.StringRes;

import app.telephony.AccountUtils;

import app.ui.preference.AbstractPreferredListPreference;

import app.user.UserRestrictionUtil;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public abstract class AbstractPreferredCallListPreference extends AbstractPreferredListPreference
        implements Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener, LifecycleNotifier {

    private static final String TAG = "NU.AbstractPreferredCallListPreference";

    /**
     * Maps each list index to the label shown at that index: 0 is the default entry, 1 and 2 are
     * the slots, and 3 is the calling-accounts entry when that is supported.
     */
    public final Map<Integer, String> callListItems = new HashMap<>();

    public AbstractPreferredCallListPreference(Context context) {
        super(context);
    }

    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "onFragmentPause()");
        // unregisterReceiver throws if the receiver is not registered, so reset must only run
        // after a matching finish.
        unregisterReceiver();
        settingsStore.removeListener(this);
    }

    private void unregisterReceiver() {
        // Removes the same stateReceiver instance that registerReceiver added.
        getContext().unregisterReceiver(stateReceiver);
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");
        registerReceiver();
        settingsStore.addListener(this);
        // The enabled state is set before the entries and selection state are refreshed.
        setEnabled(isEnabledFor(this));

        updateEntries();
        updateState();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        filter.addAction("com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED");
        filter.addAction("android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED");
        // The null permission and null handler mean any sender may deliver these actions, and
        // onReceive runs on the main thread.
        getContext().registerReceiver(stateReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Delegates to the private computeEnabled so that callers such as stateReceiver get the same
     * result as finish.
     */
    public static boolean isEnabledFor(AbstractPreferredCallListPreference preference) {
        return preference.computeEnabled();
    }
    public static void updateEntriesFor(AbstractPreferredCallListPreference preference) {
        preference.updateEntries();
    }

    private void updateEntries() {
        // Entries 1 and 2 are the two slots, the first one being the slot looked up for index 0
        int slot = SlotUtils.toOrderedSlot(context, 0);
        // Clearing first drops a stale entry 3 when calling-accounts support is no longer
        // reported.
        callListItems.clear();
        callListItems.put(0, SimCardManagerUtils2.getDefaultEntryLabel(context));
        callListItems.put(1, getPositionLabel(slot));
        callListItems.put(2, getPositionLabel(slot ^ 1));

        if (AccountUtils.isSupportCallPreferredOthers(context)) {
            callListItems.put(3, context.getResources().getString(StringRes.calling_accounts_entry));
        }
        // The list gets 3 entries, or 4 when entry 3 was added.
        setEntries(new ArrayList<>(callListItems.values()));
    }

    private String getPositionLabel(int displayPosition) {
        return BelraLiaUiUtils.getSimName(getContext(), displayPosition);
    }

    @Override
    public void applySelection() {
        int selectedDisplayPosition = getSelectedDisplayPosition();
        int selectedDataStorePosition = SlotPositionKt.toDataPosition(selectedDisplayPosition);
        LogUtils.logInfo(TAG, "apply() selectedDisplayPosition : %s, dataStorePosition : %s",
                selectedDisplayPosition, selectedDataStorePosition);

        // The store keeps the data position, never the display position, under this preference's
        // key.
        settingsStore.putInt(getKey(), selectedDataStorePosition);
        onSelectionChanged();
    }

    @Override
    public int getStoredDisplayPosition() {
        // A missing key reads as data position 0, which is then converted back for display.
        int dataStorePosition = settingsStore.getInt(getKey(), 0);
        return SlotPositionKt.toDisplayPosition(dataStorePosition);
    }

    @Override
    public boolean hasPendingChange() {
        // Both sides are compared as data positions, so a missing stored value counts as 0.
        int curDataStorePosition = settingsStore.getInt(getKey(), 0);
        int selectedDataStorePosition = SlotPositionKt.toDataPosition(getSelectedDisplayPosition());
        LogUtils.logInfo(TAG, "isSelectionChanged() curDataStorePosition : %s, selectedDataStorePosition : %s",
                curDataStorePosition, selectedDataStorePosition);
        return curDataStorePosition != selectedDataStorePosition;
    }

    @Override
    public void setSelectedPosition(int displayPosition) {
        // The base selection is updated before any activity is launched.
        super.setSelectedPosition(displayPosition);

        int dataStorePosition = SlotPositionKt.toDataPosition(displayPosition);

        LogUtils.logInfo(TAG, "onPositionChanged displayPosition : %s, dataStorePosition : %s",
                    displayPosition, dataStorePosition);

        // Other accounts
        if (displayPosition == 3) {
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
            intent.putExtra("root_key", "CALLING_ACCOUNTS");
            intent.putExtra("is_exclude_hierarchy", true);
            // NO_HISTORY keeps the opened settings screen off the back stack once the user leaves
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // SIM_STATE_CHANGED is sticky, so registering replays the last one at once. finish
            // already refreshes, so the replay is skipped.
            if (action == null || isInitialStickyBroadcast()) {
                return;
            }
            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
            switch (action) {
                case "android.intent.action.SIM_STATE_CHANGED":
                case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                    setEnabled(AbstractPreferredCallListPreference.isEnabledFor(AbstractPreferredCallListPreference.this));
                    updateEntriesFor(AbstractPreferredCallListPreference.this);
                // No break above: the SIM-state and default-data actions first refresh the enabled
                // state and entries, then fall through here so every listed action ends in
                // updateState.
                case "com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED":
                case "android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                    updateState();
            }
        }
    };

    private boolean computeEnabled() {
        // Despite the method names, each step ORs in one more reason to disable. Because of the
        // short-circuit, once a step yields true the later checks are not evaluated. Example: no
        // restriction, not blocked, slot 0 active, slot 1 inactive gives true at isSlot1Enabled,
        // so the preference is disabled. If getSystemService returns null, the Optional becomes
        // empty and orElse(false) leaves the preference enabled.
        boolean disabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(AbstractPreferredCallListPreference::isDeviceSupported)
                .map(this::hasSimOrCapability).map(AbstractPreferredCallListPreference::isSlot0Enabled)
                .map(AbstractPreferredCallListPreference::isSlot1Enabled)
                .map(AbstractPreferredCallListPreference::isCallFeatureSupported)
                .map(AbstractPreferredCallListPreference::isNetworkFeatureSupported)
                .map(this::isForcedForKnox)
                .map(AbstractPreferredCallListPreference::isSimRestricted)
                .orElse(false);
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", !disabled);
        return !disabled;
    }

    /**
     * The UserManager argument is ignored. The result comes only from the mobile-network-config
     * restriction, and it seeds the chain.
     */
    public static Boolean isDeviceSupported(UserManager um) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    private Boolean hasSimOrCapability(Boolean on) {
        return on || SimCardManagerUtils2.isBlocked(getContext());
    }

    /**
     * Returns true, meaning disable, when slot 0's SIM is not active.
     */
    public static Boolean isSlot0Enabled(Boolean on) {
        return on || !SimUtils.isSimActive(0);
    }

    /**
     * Same as slot 0, for slot 1.
     */
    public static Boolean isSlot1Enabled(Boolean on) {
        return on || !SimUtils.isSimActive(1);
    }

    /**
     * An eSIM download in progress disables the preference.
     */
    public static Boolean isCallFeatureSupported(Boolean on) {
        return on || EsimAddProgressState.isInDownloadPhase();
    }

    public static Boolean isNetworkFeatureSupported(Boolean on) {
        // An ongoing SIM switch disables the preference.
        return on || SimSwitchState.isSwitching();
    }

    private Boolean isForcedForKnox(Boolean on) {
        // The store's Knox flag defaults to false when absent.
        return on || settingsStore.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX.name(), false);
    }

    public static Boolean isSimRestricted(Boolean on) {
        // An active opportunistic SIM group disables the preference.
        return on || SimUtils.isOpportunisticGroupActive();
    }

    @Override
    public void attachNotifier(NotifierOwnerProvider provider) {
        // Both observers are bound to the provider's lifecycle owner.
        LifecycleOwner owner = provider.getLifecycleOwner();
        EsimAddProgressState.observeState().observe(owner, this::onDataStateChanged);
        SimSwitchState.observeState().observe(owner, this::onVoiceStateChanged);
    }

    private void onDataStateChanged(EsimAddProgressState eSimAddProgressState) {
        // The emitted state value is not read. Any change just recomputes the enabled state.
        setEnabled(AbstractPreferredCallListPreference.this.computeEnabled());
    }

    private void onVoiceStateChanged(SimSwitchState simSwitchState) {
        // Handled the same way as onDataStateChanged.
        setEnabled(AbstractPreferredCallListPreference.this.computeEnabled());
    }

    @Override
    public void onValueChanged(BelraLiaDataStore bundle, String key) {

        // The key must name a BelraLiaDataKey constant. Otherwise valueOf throws
        // IllegalArgumentException, and a null key makes Optional.of throw.
        switch (Optional.of(key)
                .map(BelraLiaDataKey::valueOf)
                .get()) {
            // Data-cross slot and eSIM category changes affect only the enabled state.
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(computeEnabled());
                break;
            // A renamed SIM changes only the slot labels, so only the entries are rebuilt.
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                updateEntries();
                break;
            // A mobile data change only refreshes the selection state. Any other valid key is
            // ignored.
            case MOBILE_DATA:
                updateState();
                break;
            default:
                break;
        }
    }
}
