/*
 * Drives a drop-down preference for the preferred calling SIM. Its list holds a first entry, the
 * two SIM names in display order and, where supported, a fourth entry that leads to calling
 * account settings. finish registers the broadcast receiver and the data-store listener, then
 * refreshes enablement, items and the selected value; reset undoes both registrations, so the two
 * calls must alternate. Broadcasts, data-store changes and the observed eSIM and SIM-switch states
 * all feed the same refresh methods. A user pick is converted from display position to store
 * position, written to the data store and echoed in a toast.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import sesl.SeslPreference;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.awaiter.BelraLiaUiUtils;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;
import app.callback.PreferenceChangeController;
import app.callback.Resettable;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.simcard.ColorResources;
import app.simcard.StringRes;
import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;
import app.sim4.SimCardManagerUtils2;
import app.telephony.AccountUtils;
import app.user.UserRestrictionUtil;
import network.datasim.SlotPositionKt;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DropDownPreference;

import java.util.Arrays;
import java.util.Optional;

/**
 * Two numberings are kept apart here: the display position in the drop-down (0 to 3) and the store
 * position saved in the data store under the preference key. SlotPositionKt converts between them
 * in both directions.
 */
public class PreferredSimCallPreference extends DropDownPreference implements Resettable, Finishable,
        BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController, LifecycleNotifier {

    private static final String TAG = "NU.PreferredSimCallPreference";

    public final Context context;

    public final BelraLiaDataStore dataStore;

    /**
     * Set by the owner and may stay null, so onClick checks it before use.
     */
    public PreferenceChangeController.PreferenceChangeListener changeListener;

    /**
     * Holds the last toast shown, so the next one can cancel it instead of queuing behind it.
     */
    public Toast toast;

    public PreferredSimCallPreference(Context context) {
        super(context);
        this.context = context;
        dataStore = BelraLiaApi.getInstance().getDataStore();
        SeslPreference.seslSetSummaryColor(this, context.getResources().getColorStateList(
                ColorResources.summary_color, context.getTheme()));
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) { }

    /**
     * Undoes what finish sets up by dropping the receiver and the data-store listener. It must
     * follow a finish, because Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "onFragmentPause()");
        unregisterReceiver();
        dataStore.removeListener(this);
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
        changeListener = listener;
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED");
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        filter.addAction("com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED");
        filter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        // Exported so that broadcasts sent by other processes reach the receiver. The null
        // permission means no permission is asked of the sender, and the null handler makes
        // onReceive run on the main thread.
        getContext().registerReceiver(receiver, filter, null, null,
                Context.RECEIVER_EXPORTED);
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            // SIM_STATE_CHANGED is sticky, so registering replays its last value at once. finish
            // already refreshes right after registering, so that replay is skipped.
            if (isInitialStickyBroadcast()) {
                return;
            }

            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);

            // Actions that can change which SIMs exist or what they are called rebuild the list
            // and recheck enablement. Actions that only move a default just reselect the value.
            switch (action) {
                case "android.intent.action.SIM_STATE_CHANGED":
                case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST":
                    setEnabled(isEnablePreference());
                    setupItems();
                    updateSummaryAndValue();
                    break;
                case "android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                case "com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED":
                    updateSummaryAndValue();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Store position 0 shows the text from getPreferredTextSummary. Any other choice names the
     * picked row by its display position; for example, picking display 2 shows the changed message
     * with the text of item 2.
     */
    public final void showSelectionToast(int dataStorePosition, int displayPosition) {
        if (dataStorePosition == 0) {
            showToast(SimCardManagerUtils2.getPreferredTextSummary(context));
        } else {
            showToast(context.getResources().getString(StringRes.preferred_call_changed,
                    getItemText(displayPosition)));
        }
    }

    public final void showToast(String string) {
        // Cancelling the previous toast keeps rapid picks from stacking several messages.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Opens call settings at its calling accounts section. FLAG_ACTIVITY_NO_HISTORY keeps that
     * screen out of the history stack once the user leaves it.
     */
    public final void openCallSettings() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.putExtra("root_key", "CALLING_ACCOUNTS");
        intent.putExtra("is_exclude_hierarchy", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    public final void unregisterReceiver() {
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Entry strings are the display positions, so setValue with a display position selects the
     * matching row.
     */
    public final void setupItems() {
        int slotId = getCurrentSlotIndex();
        String calls = SimCardManagerUtils2.getPreferredDataSummary(context);
        String sim1Name = getSimNameAt(slotId);
        // XOR with 1 gives the other slot (0 becomes 1, 1 becomes 0), so each SIM appears exactly
        // once whatever the order.
        String sim2Name = getSimNameAt(slotId ^ 1);
        String simNone = context.getResources().getString(StringRes.preferred_call_others);

        // Without that support the list has three items, and display position 3 cannot be picked.
        if (AccountUtils.isSupportCallPreferredOthers(context)) {
            setAdapterItems(Arrays.asList(calls, sim1Name, sim2Name, simNone));
            setEntries(Arrays.asList("0", "1", "2", "3"));
        } else {
            setAdapterItems(Arrays.asList(calls, sim1Name, sim2Name));
            setEntries(Arrays.asList("0", "1", "2"));
        }
    }

    public final void updateSummaryAndValue() {
        // Store position 1 is assumed when nothing has been saved.
        int dataStorePosition = dataStore.getInt(getKey(), 1);
        // With an invalid summary, the summary is blanked and the selected value is left
        // unchanged.
        if (!SimCardManagerUtils2.isPreferredCallSummaryValid()) {
            setSummary("");
            return;
        }
        // Converts the store position back to a display position; the string is matched against
        // the entries from setupItems.
        setValue(String.valueOf(SlotPositionKt.toDataPositionFromStore(dataStorePosition)));
    }

    /**
     * Registers first and then refreshes at once. That immediate refresh is why the receiver skips
     * the sticky replay. Each call must be followed by a reset before the next one.
     */
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");
        registerReceiver();
        dataStore.addListener(this);

        setEnabled(isEnablePreference());
        setupItems();
        updateSummaryAndValue();
        // With no SIM inserted, the preference is disabled after the isEnablePreference result has
        // been applied, overriding it. Placed earlier, this would be overwritten.
        if (MultiSimUtils.getInsertedSimCount() == 0) {
            setEnabled(false);
        }
    }

    /**
     * Both observers are bound to the given lifecycle owner. Each emitted state only re-runs
     * isEnablePreference; the state value itself is ignored.
     */
    @Override
    public void attachNotifier(NotifierOwnerProvider ownerProvider) {
        LifecycleOwner owner = ownerProvider.getLifecycleOwner();
        EsimAddProgressState.observeState()
                .observe(owner, this::onEsimStateChanged);
        SimSwitchState.observeState()
                .observe(owner, this::onSimSwitchStateChanged);
    }

    private void onEsimStateChanged(EsimAddProgressState state) {
        setEnabled(isEnablePreference());
    }

    private void onSimSwitchStateChanged(SimSwitchState state) {
        setEnabled(isEnablePreference());
    }

    @Override
    public void onClick() {
        super.onClick();
        // The owner is told about the click with false before the analytics event is logged. The
        // event id depends on esimDevice.
        if (changeListener != null) {
            changeListener.onChanged(this, false);
        }
        SamsungAnalyticsLog.logEvent(MultiSimFeature.INSTANCE.esimDevice ? "108" : "101", "8004");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The store holds store positions, while setValue and getItemText take display positions.
        int dataStorePosition = SlotPositionKt.toDataPosition(position);
        LogUtils.logInfo(TAG, "onItemClick, displayPosition : %s, dataStorePosition : %s",
                position, dataStorePosition);

        // Picking the current choice does nothing more: no toast, no store write and no settings
        // screen.
        if (isSameItemClicked(dataStorePosition)) {
            return;
        }

        showSelectionToast(dataStorePosition, position);
        // The fourth entry leads to the calling accounts settings
        if (position == 3) {
            openCallSettings();
        }
        // The pick is stored even when settings were opened, so the store keeps the store position
        // of the fourth entry.
        dataStore.putInt(getKey(), dataStorePosition);
        setValue(String.valueOf(position));

        // The slot code in the detail event comes from the store position, not the display
        // position.
        SamsungAnalyticsLog.logEventWithDetail(MultiSimFeature.INSTANCE.esimDevice ? "108" : "101",
                SimCardManagerUtils2.getSlotCode(dataStorePosition), "From SIM Manager");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);

        int dataStorePosition = SlotPositionKt.toDataPosition(position);
        LogUtils.logInfo(TAG, "onItemSelected, displayPosition : %s, dataStorePosition : %s",
                position, dataStorePosition);

        // The summary follows the selected row only while the summary is valid, matching
        // updateSummaryAndValue, which blanks it otherwise.
        if (SimCardManagerUtils2.isPreferredCallSummaryValid()) {
            setSummary(getItemText(position));
        }
        // callChangeListener runs with a null new value, and its result is not used.
        callChangeListener(null);
    }

    /**
     * Returns 1 when display position 1 maps to store position 2, meaning the second slot is
     * listed first. In that case setupItems lists slot 1's name before slot 0's.
     */
    public final int getCurrentSlotIndex() {
        if (SlotPositionKt.toDataPosition(1) == 2) {
            return 1;
        }
        return 0;
    }

    public final String getSimNameAt(int slotId) {
        return BelraLiaUiUtils.getSimName(context, slotId);
    }

    public final boolean isSameItemClicked(int dataStorePosition) {
        // Uses the same default of 1 as updateSummaryAndValue, so an unsaved preference counts as
        // store position 1.
        int curDataStorePosition = dataStore.getInt(getKey(), 1);
        LogUtils.logInfo(TAG, "isSameItemClicked, dataStorePosition : %s, " +
                "curDataStorePosition : %s", dataStorePosition, curDataStorePosition);

        return curDataStorePosition == dataStorePosition;
    }

    @Override
    public void onValueChanged(BelraLiaDataStore store, String key) {
        // The key must name a BelraLiaDataKey constant, or valueOf throws
        // IllegalArgumentException. A null key makes Optional.of throw NullPointerException.
        switch (BelraLiaDataKey.valueOf(Optional.of(key).get())) {
            // SIM name keys rebuild the items because the list text comes from SIM names.
            // MOBILE_DATA only reselects the value. The data-cross-slot and eSIM keys affect
            // enablement alone.
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                setupItems();
                updateSummaryAndValue();
                break;
            case MOBILE_DATA:
                updateSummaryAndValue();
                break;
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(isEnablePreference());
                break;
            default:
                break;
        }
    }

    /**
     * Each step maps the running Boolean to itself OR its own test, so once a step yields true, ||
     * skips the later tests. If getSystemService returns null, the Optional is empty,
     * orElse(false) applies and the preference is enabled. For example, if only slot 1 is
     * inactive, checkSlot1NotActive yields true, it stays true, and the method returns false.
     */
    public final boolean isEnablePreference() {
        // true as soon as any of the checks restricts the preference
        boolean enabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(PreferredSimCallPreference::checkMobileNetworkRestricted)
                .map(this::checkMmsSwitchBlocked)
                .map(PreferredSimCallPreference::checkSlot0NotActive)
                .map(PreferredSimCallPreference::checkSlot1NotActive)
                .map(PreferredSimCallPreference::checkEsimInDownloadPhase)
                .map(PreferredSimCallPreference::checkSimSwitching)
                .map(this::checkForcedForKnox)
                .map(PreferredSimCallPreference::checkOpportunisticGroupActive)
                .orElse(false);

        // Logs the inverted value, which is the one returned.
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", !enabled);

        return !enabled;
    }

    private Boolean checkMmsSwitchBlocked(Boolean curValue) {
        return curValue || SimCardManagerUtils2.isMmsSwitchBlocked(getContext());
    }

    public static Boolean checkMobileNetworkRestricted(UserManager userManager) {
        return UserRestrictionUtil.isMobileNetworkConfigRestricted();
    }

    /**
     * Reads the forced flag stored under this key's name, with false when it has never been
     * written.
     */
    private Boolean checkForcedForKnox(Boolean curValue) {
        return curValue || dataStore.getBoolean(
                BelraLiaDataKey.DB_SIMCARD_MANAGER_CALL_PREFERENCE_FORCED_FOR_KNOX.name(), false);
    }

    public static Boolean checkEsimInDownloadPhase(Boolean curValue) {
        return curValue || EsimAddProgressState.isInDownloadPhase();
    }

    public static Boolean checkSimSwitching(Boolean curValue) {
        return curValue || SimSwitchState.isSwitching();
    }

    /**
     * Both slots must be active; one inactive SIM is enough to restrict the preference.
     */
    public static Boolean checkSlot0NotActive(Boolean curValue) {
        return curValue || !SimUtils.isSimActive(0);
    }

    public static Boolean checkSlot1NotActive(Boolean curValue) {
        return curValue || !SimUtils.isSimActive(1);
    }

    public static Boolean checkOpportunisticGroupActive(Boolean curValue) {
        return curValue || SimUtils.isOpportunisticGroupActive();
    }
}
