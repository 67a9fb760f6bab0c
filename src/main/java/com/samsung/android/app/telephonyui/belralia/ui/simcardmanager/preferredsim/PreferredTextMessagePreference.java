/*
 * Drives a two-item drop-down for the preferred text messaging SIM, listing the SIM names in the
 * order SlotUtils gives. The data store keeps a logical slot id under the preference key, while
 * the drop-down works in display positions, and SlotUtils converts each way. finish registers the
 * broadcast receiver and the data-store listener and refreshes enablement, items and value; reset
 * undoes both registrations, so the calls must alternate. Broadcasts, data-store changes and the
 * observed eSIM and SIM-switch states route into the same refresh methods, and a user pick is
 * stored and announced by a toast.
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
import app.carrier2.SlotUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.simcard.ColorResources;
import app.simcard.StringRes;
import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;
import app.sim4.SimCardManagerUtils2;
import app.user.UserRestrictionUtil;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DropDownPreference;

import java.util.Arrays;
import java.util.Optional;

public class PreferredTextMessagePreference extends DropDownPreference implements Resettable, Finishable,
        BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController, LifecycleNotifier {

    private static final String TAG = "NU.PreferredTextMessagePreference";

    public final Context context;

    public final BelraLiaDataStore dataStore;

    /**
     * Set by the owner and may stay null, so onClick checks it first.
     */
    public PreferenceChangeController.PreferenceChangeListener changeListener;

    /**
     * Kept so a new toast can cancel the previous one.
     */
    public Toast toast;

    public PreferredTextMessagePreference(Context context) {
        super(context);
        this.context = context;
        dataStore = BelraLiaApi.getInstance().getDataStore();
        SeslPreference.seslSetSummaryColor(this, context.getResources().getColorStateList(
                ColorResources.summary_color, context.getTheme()));
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) { }

    /**
     * Undoes finish. Calling it without a prior finish makes Context.unregisterReceiver throw
     * IllegalArgumentException.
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
        filter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        filter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        filter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        filter.addAction("android.telephony.action.DEFAULT_SMS_SUBSCRIPTION_CHANGED");
        // Exported so that broadcasts from other processes arrive. The null permission asks
        // nothing of the sender, and the null handler runs onReceive on the main thread.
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
            // The sticky SIM_STATE_CHANGED replay on registering is skipped, because finish
            // refreshes right afterwards.
            if (isInitialStickyBroadcast()) {
                return;
            }

            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);

            // SIM state, data subscription and list update actions can change names or
            // availability, so they rebuild everything. An SMS default or network mode change only
            // reselects the value.
            switch (action) {
                case "android.intent.action.SIM_STATE_CHANGED":
                case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST":
                    setEnabled(isEnablePreference());
                    setupItems();
                    updateSummaryAndValue();
                    break;
                case "android.telephony.action.DEFAULT_SMS_SUBSCRIPTION_CHANGED":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                    updateSummaryAndValue();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels any earlier toast so only the latest pick is on screen.
     */
    public final void showToast(String string) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.show();
    }

    public final void unregisterReceiver() {
        getContext().unregisterReceiver(receiver);
    }

    /**
     * The first item is the SIM at ordered slot 0 and the second is the other slot via XOR. For
     * example, if toOrderedSlot returns 1, the list shows slot 1's name and then slot 0's. The
     * entry strings are display positions 0 and 1.
     */
    public final void setupItems() {
        int defaultSlot = SlotUtils.toOrderedSlot(context, 0);
        setAdapterItems(Arrays.asList(getSimNameAt(defaultSlot), getSimNameAt(defaultSlot ^ 1)));
        setEntries(Arrays.asList("0", "1"));
    }

    public final void updateSummaryAndValue() {
        // Logical slot 0 is assumed when nothing is stored.
        int logicalSlotId = dataStore.getInt(getKey(), 0);
        // With an invalid summary, the summary is blanked and the current value is kept.
        if (!SimCardManagerUtils2.isPreferredTextSummaryValid()) {
            setSummary("");
            return;
        }
        // Converts the logical slot to a display position, whose string is matched against the
        // entries "0" and "1".
        setValue(String.valueOf(SlotUtils.toOrderedSlotIndex(context, logicalSlotId)));
    }

    /**
     * Registers before refreshing. Because this refresh already covers the current state, the
     * receiver ignores the sticky replay. It must be paired with a later reset.
     */
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");
        registerReceiver();
        dataStore.addListener(this);

        setEnabled(isEnablePreference());
        setupItems();
        updateSummaryAndValue();
        // Zero inserted SIMs disables the preference after the isEnablePreference result is
        // applied, overriding it; moved earlier, this would be overwritten.
        if (MultiSimUtils.getInsertedSimCount() == 0) {
            setEnabled(false);
        }
    }

    @Override
    public void attachNotifier(NotifierOwnerProvider ownerProvider) {
        // Both observers are bound to this owner's lifecycle. Each emission only re-runs
        // isEnablePreference.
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
        // The owner is notified with false before the analytics event is logged. The event id
        // depends on esimDevice.
        if (changeListener != null) {
            changeListener.onChanged(this, false);
        }
        SamsungAnalyticsLog.logEvent(MultiSimFeature.INSTANCE.esimDevice ? "108" : "101", "1022");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The store holds logical slots, while setValue and getItemText take the display position.
        int logicalSlotId = SlotUtils.toOrderedSlot(context, position);
        LogUtils.logInfo(TAG, "onItemClick, displayPosition : %s, logicalSlotId : %s", position, logicalSlotId);

        // Reselecting the stored slot returns early, with no toast and no write.
        if (isSameItemClicked(logicalSlotId)) {
            return;
        }

        // Every change shows the same message naming the picked row. No analytics detail event
        // follows a text pick.
        showToast(context.getString(StringRes.preferred_text_changed, getItemText(position)));
        dataStore.putInt(getKey(), logicalSlotId);
        setValue(String.valueOf(position));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);

        final int logicalSlotId = SlotUtils.toOrderedSlot(context, position);
        LogUtils.logInfo(TAG, "onItemSelected, displayPosition : %s, logicalSlotId : %s",
                position, logicalSlotId);

        // The summary tracks the selected row only while the summary is valid.
        if (SimCardManagerUtils2.isPreferredTextSummaryValid()) {
            setSummary(getItemText(position));
        }
        // Called with a null new value; the result is not used.
        callChangeListener(null);
    }

    public final String getSimNameAt(int logicalSlotId) {
        return BelraLiaUiUtils.getSimName(getContext(), logicalSlotId);
    }

    public final boolean isSameItemClicked(int logicalSlotId) {
        // Uses the same default of 0 as updateSummaryAndValue, so an unset preference treats slot
        // 0 as current.
        int curPreferredTextLogicalSlotId = dataStore.getInt(getKey(),
                0);
        LogUtils.logInfo(TAG, "isSameItemClicked, logicalSlotId = %s, " +
                        "curPreferredTextLogicalSlotId = %s", logicalSlotId,
                curPreferredTextLogicalSlotId);

        return curPreferredTextLogicalSlotId == logicalSlotId;
    }

    @Override
    public void onValueChanged(BelraLiaDataStore store, String key) {
        // The key must name a BelraLiaDataKey constant, or valueOf throws
        // IllegalArgumentException. A null key makes Optional.of throw NullPointerException.
        switch (BelraLiaDataKey.valueOf(Optional.of(key).get())) {
            // Name keys rebuild the items because the list text is the SIM names. MOBILE_DATA only
            // reselects the value. The data-cross-slot and eSIM keys touch enablement alone.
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
     * Each step ORs its own test into the running Boolean, and the forced flag is read under the
     * text key. If no UserManager is returned, the chain is empty and the preference stays
     * enabled. For example, with a SIM switch in progress, checkSimSwitching yields true, the
     * later steps keep it, and the method returns false.
     */
    public final boolean isEnablePreference() {
        // true as soon as any of the checks restricts the preference
        boolean enabled = Optional.of(UserManager.class)
                .map(getContext()::getSystemService)
                .map(PreferredTextMessagePreference::checkMobileNetworkRestricted)
                .map(this::checkMmsSwitchBlocked)
                .map(PreferredTextMessagePreference::checkSlot0NotActive)
                .map(PreferredTextMessagePreference::checkSlot1NotActive)
                .map(PreferredTextMessagePreference::checkEsimInDownloadPhase)
                .map(PreferredTextMessagePreference::checkSimSwitching)
                .map(this::checkForcedForKnox)
                .map(PreferredTextMessagePreference::checkOpportunisticGroupActive)
                .orElse(false);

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
     * False when the flag has never been written.
     */
    private Boolean checkForcedForKnox(Boolean curValue) {
        return curValue || dataStore.getBoolean(
                BelraLiaDataKey.DB_SIMCARD_MANAGER_TEXT_PREFERENCE_FORCED_FOR_KNOX.name(), false);
    }

    public static Boolean checkEsimInDownloadPhase(Boolean curValue) {
        return curValue || EsimAddProgressState.isInDownloadPhase();
    }

    public static Boolean checkSimSwitching(Boolean curValue) {
        return curValue || SimSwitchState.isSwitching();
    }

    /**
     * Both slots must be active; one inactive SIM restricts the preference.
     */
    public static Boolean checkSlot0NotActive(Boolean curValue) {
        return curValue || !SimUtils.isSimActive(0);
    }

    public static Boolean checkSlot1NotActive(Boolean curValue) {
        return curValue || !SimUtils.isSimActive(1);
    }

    /**
     * An active opportunistic group restricts the preference just as the earlier checks do.
     */
    public static Boolean checkOpportunisticGroupActive(Boolean curValue) {
        return curValue || SimUtils.isOpportunisticGroupActive();
    }
}
