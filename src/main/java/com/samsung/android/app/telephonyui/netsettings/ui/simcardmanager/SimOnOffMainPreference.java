/*
 * Shows one eSIM slot row with its icon, name and on/off text, all read from the shared settings
 * store. Whether it is slot 1 or slot 2 depends on whether the preference key equals the slot-2
 * key. The row is enabled only while no eSIM update is in progress and the call state is idle.
 * That check runs again on SIM or service-state broadcasts, on call-state changes and on some
 * store changes. Visibility follows the eSIM profile count when state is restored and each time
 * listeners are registered. unregisterListeners expects a prior registerListeners, because
 * unregistering a receiver that was never registered throws.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.common.ProgressState;
import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.base.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.base.PreferenceChangeListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.base.PreferenceStateListener;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.util.CallStateMonitor;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.helper.EsimStatus;
import com.samsung.android.app.telephonyui.utils.analytics.MetricsLogger;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.app.telephonyui.utils.telephony.CallStateUtils;

import java.util.Optional;

public class SimOnOffMainPreference extends Preference
        implements BelraLiaStore.Listener,
        PreferenceStateListener,
        PreferenceChangeListener,
        FragmentLifecycleAware {
    protected final Context context;
    /**
     * Obtained once from the manager singleton; it supplies the name, icon, provider and switch
     * values, and this object registers on it as a listener.
     */
    protected final BelraLiaStore settingsStore;
    /**
     * A single holder whose view references are overwritten on every bind, so it always points at
     * the most recently bound item view.
     */
    protected ViewHolder viewHolder;
    /**
     * Registered for SIM-state and service-state actions in registerListeners and removed in
     * unregisterListeners.
     */
    private BroadcastReceiver simStateReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("NU.SimOnOffMainPreference", "onReceive : %s, isInitialStickyBroadcast : %s", new Object[]{action, Boolean.valueOf(isInitialStickyBroadcast())});
            if (action != null) {
                // On registration the current sticky value is replayed at once; it is ignored so
                // only real changes after registration refresh the row.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                // Refresh on SIM state or service state changes
                char match = 65535;
                int hashCode = action.hashCode();
                // The hash comparison only narrows the candidates; equals confirms the exact
                // action, so a hash collision cannot cause a false match.
                if (hashCode != -2104353374) {
                    if (hashCode == -229777127 && action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                        match = 0;
                    }
                } else if (action.equals("android.intent.action.SERVICE_STATE")) {
                    match = 1;
                }
                // Both actions lead to the same refresh.
                if (match == 0 || match == 1) {
                    SimOnOffMainPreference.this.refreshState();
                }
            }
        }
    };
    /**
     * On any call-state change only the enabled flag is recomputed; the row is not otherwise
     * refreshed.
     */
    private final PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            SimOnOffMainPreference simOnOffMainPreference = SimOnOffMainPreference.this;
            simOnOffMainPreference.setEnabled(simOnOffMainPreference.isEnabledForUser());
        }
    };

    public SimOnOffMainPreference(Context context) {
        super(context);
        this.context = context;
        this.settingsStore = BelraLiaManager.getInstance().getStore();
        setLayoutResource(R.layout.multisim_preference_header_switch_item);
        this.viewHolder = new ViewHolder();
        setOnPreferenceClickListener((Preference preference) -> handlePreferenceClick(preference));
    }

    /**
     * notifyChanged forces a rebind even when the enabled flag is unchanged, so the name and
     * on/off text are read again from the store.
     */
    private void refreshState() {
        setEnabled(isEnabledForUser());
        notifyChanged();
    }

    /**
     * Logs the click with position 2 when the key is the slot-2 key and 1 for any other key.
     * Returning false leaves the click unconsumed, so default preference handling still runs.
     */
    private boolean handlePreferenceClick(Preference pref) {
        Logger.debug("NU.SimOnOffMainPreference", "onPreferenceClicked()");
        long position = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2.name().equals(getKey()) ? 2 : 1;
        MetricsLogger.sendEvent("CONN312", "CONN3105", getServiceProviderName(), position);
        return false;
    }

    @Override
    public void onPreferenceRestore(Bundle bundle) {
        updateVisibility();
    }

    /**
     * Only the two slot keys are affected. With a profile count of 1, slot 1 is shown and slot 2
     * is hidden; with 0, both are hidden.
     */
    private void updateVisibility() {
        int simCount = EsimStatus.getProfileCount();
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1.name().equals(getKey())) {
            setVisible(simCount >= 1);
        }
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2.name().equals(getKey())) {
            setVisible(simCount >= 2);
        }
    }

    /**
     * The in-progress check comes first, so during an update the row stays disabled even when no
     * call is active.
     */
    public boolean isEnabledForUser() {
        if (ProgressState.UPDATE_PROGRESS.isActive()) {
            Logger.debug("NU.SimOnOffMainPreference", "isEnablePreference false, EsimProfile is progress");
            return false;
        } else if (CallStateUtils.isCallIdle()) {
            return true;
        } else {
            Logger.debug("NU.SimOnOffMainPreference", "isEnablePreference false : getIsInCallState is true");
            return false;
        }
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Keeps this item view out of recycling, since its child views are cached in the shared
        // viewHolder.
        holder.setIsRecyclable(false);
        View itemView = holder.itemView;
        this.viewHolder.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.viewHolder.simName = (TextView) itemView.findViewById(R.id.simName);
        this.viewHolder.simOnOffState = (TextView) itemView.findViewById(R.id.simOnOffState);
        this.viewHolder.icon.setImageResource(getIconResource());
        this.viewHolder.simName.setText(getSimName());
        this.viewHolder.simOnOffState.setText(getContext().getString(isSwitchOn() ? R.string.switch_on_text : R.string.switch_off_text));
        boolean isEnabled = isEnabled();
        // A disabled row dims its icon to 40% and the item view itself refuses clicks.
        this.viewHolder.icon.setAlpha(isEnabled ? 1.0f : 0.4f);
        itemView.setClickable(isEnabled);
        itemView.setEnabled(isEnabled);
    }

    @Override
    public void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.SERVICE_STATE");
        getContext().registerReceiver(this.simStateReceiver, intentFilter);
        CallStateMonitor.register(getContext(), this.callStateListener);
        this.settingsStore.addListener(this);
        // Visibility is recomputed on every registration, so profile changes made while
        // unregistered still show up.
        updateVisibility();
    }

    @Override
    public void unregisterListeners() {
        getContext().unregisterReceiver(this.simStateReceiver);
        CallStateMonitor.unregister(getContext(), this.callStateListener);
        this.settingsStore.removeListener(this);
    }

    @Override // com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore.Listener
    public void onSettingChanged(BelraLiaStore settings, String k) {
        // Name keys only need a rebind. Category, add-progress and profile-state keys can change
        // the enabled rule. Other keys are ignored.
        switch (BelraLiaDataKey.valueOf(Optional.of(k).get())) {
            case SIMCARD_ESIM_GENERAL_SETTING_1_NAME:
            case SIMCARD_ESIM_GENERAL_SETTING_2_NAME:
                notifyChanged();
                return;
            case SIMCARD_ESIM_CATEGORY:
            case SIMCARD_ESIM_ADD_PROGRESS_STATE:
            case SIMCARD_ESIM_PROFILE_STATE:
                setEnabled(isEnabledForUser());
                return;
            default:
                return;
        }
    }

    /**
     * A stored value of 0, or a missing value, selects the first drawable; any other int selects
     * the second.
     */
    private int getIconResource() {
        String iconKey = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1_ICON.name();
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2.name().equals(getKey())) {
            iconKey = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_ICON.name();
        }
        if (this.settingsStore.getInt(iconKey, 0) == 0) {
            return R.drawable.ic_esim_01_40_2x;
        }
        return R.drawable.ic_esim_02_40_2x;
    }

    private String getSimName() {
        String nameKey = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1_NAME.name();
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2.name().equals(getKey())) {
            nameKey = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_NAME.name();
        }
        // Returns an empty name when the store has no value for the key.
        return this.settingsStore.getString(nameKey, "");
    }

    private String getServiceProviderName() {
        String providerKey = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_1_SERVICE_PROVIDER_NAME.name();
        if (BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2.name().equals(getKey())) {
            providerKey = BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_SERVICE_PROVIDER_NAME.name();
        }
        return this.settingsStore.getString(providerKey, "");
    }

    private boolean isSwitchOn() {
        // The switch state is stored as a boolean under this preference's own key and defaults to
        // off.
        return this.settingsStore.getBoolean(getKey(), false);
    }

    @Override // androidx.preference.Preference
    protected boolean seslwGetResizeEnabled() {
        return true;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView simName;
        TextView simOnOffState;
    }
}
