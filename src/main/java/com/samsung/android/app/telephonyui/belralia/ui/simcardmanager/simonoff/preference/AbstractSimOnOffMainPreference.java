/*
 * Shows one SIM slot as a preference row with an icon, title, SIM name, phone number and an on/off
 * switch, or only an absent view when the subclass reports no SIM. Subclasses supply the displayed
 * values through the abstract getters and refreshState. finish() registers a broadcast receiver
 * and a data store listener, and reset() removes both, so the two calls must come in pairs.
 * Broadcasts, data store changes and the eSIM download and SIM switch observers set up in
 * attachNotifier all recompute isEnablePreference or call notifyChanged, which leads to a rebind
 * through onBindViewHolder.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.simcard.LayoutIds;
import app.simcard.StringRes;

import app.solrarex.BelraLiaDataStore;

import app.oda.event2.OldDeviceTransferredSimManager;

import app.log.LogUtils;

import app.ui.binding.SimOnOffBinding;

import app.esim.SimSlotHelper;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.belralia.model.SimTransferInfo;

import app.callback.LifecycleNotifier;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;

import app.sim4.SimCardManagerUtils;
import app.sim4.SimCardManagerUtils2;

import app.telephony.TelephonyUtils;

import java.util.Optional;

public abstract class AbstractSimOnOffMainPreference extends AbstractSimOnOffPreference
        implements BelraLiaDataStore.OnValueChangeListener, LifecycleNotifier {

    private static final String TAG = "NU.AbstractSimOnOffMainPreference";

    /**
     * Kept from the constructor and used for string lookups, ICCID reads and phone number
     * formatting.
     */
    public final Context mContext;
    /**
     * Null until the first onBindViewHolder. isSimNameChanged checks for null, but
     * updateTransferredSimName and onOffSwitchCheckedChanged expect a bind to have happened
     * already.
     */
    public SimOnOffBinding mBinding;

    /**
     * Each handled action has refreshState reload the subclass values before the row is re-enabled
     * or redrawn, so the rebind shows fresh data.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The sticky value that arrives at registration is dropped, so registering in finish()
            // does not cause an immediate refresh.
            if (action == null || isInitialStickyBroadcast()) {
                return;
            }
            switch (action) {
                case "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI":
                case "com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED":
                case "com.samsung.android.app.telephonyui.action.UPDATE_TRANSFERRED_STATE":
                case "com.samsung.android.app.telephonyui.action.UPDATE_PSIM1_STATE":
                    LogUtils.logInfo(TAG, "onReceive : %s", action);
                    refreshState();
                    updateEnabledAndNotify();
                    break;
                case "android.intent.action.SIM_STATE_CHANGED":
                    // A SIM state change is ignored while radio power is unavailable, which the
                    // log calls a cp reset.
                    if (SimUtils.isRadioPowerUnavailable(context)) {
                        LogUtils.logInfo(TAG, "update by ACTION_SIM_STATE_CHANGED is skipped because of cp reset");
                        return;
                    }
                    if (isReady()) {
                        return;
                    }
                    LogUtils.logInfo(TAG, "onReceive : ACTION_SIM_STATE_CHANGED");
                    refreshState();
                    updateEnabledAndNotify();
                    break;
                case "android.telephony.action.SERVICE_PROVIDERS_UPDATED":
                case "android.telephony.action.CARRIER_CONFIG_CHANGED":
                    if (SimUtils.isRadioPowerUnavailable(context)) {
                        LogUtils.logInfo(TAG, "carrier config changed or service provider updated is skipped because of cp reset");
                        return;
                    }
                    if (isReady()) {
                        return;
                    }
                    LogUtils.logInfo(TAG, "onReceive : %s", action);
                    refreshState();
                    // For carrier config and provider updates, the row is only redrawn when the
                    // new SIM name differs from the summary already shown.
                    if (isSimNameChanged()) {
                        updateEnabledAndNotify();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only recomputes enablement. It runs for each new value from the LiveData observer set up in
     * attachNotifier.
     */
    private void onEsimAddProgressChanged(EsimAddProgressState state) {
        setEnabled(isEnablePreference());
        LogUtils.logInfo(TAG, "EsimAddProgressState is changed to %s", state);
    }

    private void onSimSwitchStateChanged(SimSwitchState state) {
        setEnabled(isEnablePreference());
        LogUtils.logInfo(TAG, "SimSwitchState is changed to %s", state);
    }

    public AbstractSimOnOffMainPreference(Context context) {
        super(context);
        mContext = context;
        // This layout must contain the views that SimOnOffBinding.bind looks up in
        // onBindViewHolder.
        setLayoutResource(LayoutIds.simOnOffMainPreference);
    }

    @Override
    public void reset() {
        // Reverses finish(), so it must run only after a matching finish().
        super.reset();
        getContext().unregisterReceiver(mReceiver);
        mPrefs.removeListener(this);
    }

    @Override
    public void refreshSwitchState() {
        LogUtils.logInfo(TAG, "onSimOnOffFinished");
        // Only on eSIM devices that have at least one stored profile: the profile cache is dropped
        // and listeners are told, then notifyHierarchyChanged makes the list rebuild its rows.
        if (MultiSimFeature.INSTANCE.esimDevice && ProfileDbManager.getInstance().getProfileCount() > 0) {
            ProfileDbManager.getInstance().clearCache();
            ProfileDbManager.getInstance().notifyProfileChanged();
            notifyHierarchyChanged();
        }
    }

    @Override
    public void showProgressUi() {
        LogUtils.logInfo(TAG, "onSimOnOffStarted");
        // On pSIM slot types, when slot index 1 has no state or application state 10, the current
        // slot 1 ICCID is saved as the pSIM2 ICCID. An empty ICCID is not saved.
        if (EsimUtilFeature.isPsimSlotType()) {
            if (SimUtils.isSlot2StateNone()
                    || TelephonyUtils.getSimApplicationState(1) == 10) {
                String curIccId = SimCardManagerUtils.getIccId(mContext, 1);
                LogUtils.logInfo(TAG, "onSimOnOffStarted - isPsimSwitched : curIccId = %s",
                        LogUtils.maskSensitive(curIccId));
                if (!curIccId.isEmpty()) {
                    SimPreferenceUtils.setPsim2IccId(mContext, curIccId);
                }
            }
        }
    }

    public Intent getActivityIntent() {
        // Returns null when the preference has no activity.
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    /**
     * The checks run in order and the first match disables the row. Knox flags default to 0, so a
     * missing key leaves the row enabled. The all-SIMs-loaded check is skipped on devices with
     * euiccMep. Example: slot 1 whose key is not an eSIM general setting, with the SIM2 Knox flag
     * set to 1, gives false.
     */
    public final boolean isEnablePreference() {
        if (EsimAddProgressState.isInDownloadPhase()) {
            LogUtils.logInfo(TAG, "isEnablePreference false, EsimAddProgressData is progress");
            return false;
        } else if (SimSwitchState.isSwitching()) {
            LogUtils.logInfo(TAG, "isEnablePreference false, SimSwitchState is progress");
            return false;
        } else if (!SimUtils.isAllSimLoaded() && !DeviceFeatures.INSTANCE.euiccMep) {
            LogUtils.logInfo(TAG, "isEnablePreference false, isAllSimLoaded is false");
            return false;
        } else if (mSlot == 0 && mPrefs.getInt(
                BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_SIM1_FORCED_FOR_KNOX.name(), 0) == 1) {
            LogUtils.logInfo(TAG, "Because of Knox Restriction Request, SIM1 menu should be dim.");
            return false;
        }

        if (mSlot == 1) {
            if (SimSlotHelper.isEsimGeneralSetting(getKey())
                    && mPrefs.getInt(
                            BelraLiaDataKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_ESIM_FORCED_FOR_KNOX.name(), 0) == 1) {
                LogUtils.logInfo(TAG, "Because of Knox Restriction Request, eSIM menu should be dim.");
                return false;
            } else if (!SimSlotHelper.isEsimGeneralSetting(getKey())
                    && mPrefs.getInt(
                            BelraLiaKey.DB_SIMCARD_MANAGER_GENERAL_SETTINGS_SIM2_FORCED_FOR_KNOX.name(), 0) == 1) {
                LogUtils.logInfo(TAG, "Because of Knox Restriction Request, SIM2 menu should be dim.");
                return false;
            }
        }
        return true;
    }

    public final boolean isSimNameChanged() {
        if (mBinding == null) {
            return false;
        }
        String simName = getSimName();
        // A null name never counts as a change. The comparison is made against whatever the
        // summary shows at the moment.
        return simName != null && !simName.equals(mBinding.summary.getText());
    }

    @Override
    public void finish() {
        super.finish();

        // Only actions added here reach onReceive, so this list and the switch cases there must
        // change together.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_TRANSFERRED_STATE");
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.UPDATE_PSIM1_STATE");
        intentFilter.addAction("android.telephony.action.SERVICE_PROVIDERS_UPDATED");
        intentFilter.addAction("android.telephony.action.CARRIER_CONFIG_CHANGED");
        // Exported, because some of these actions are sent by other apps. Each finish must be
        // matched by one reset; unregistering a receiver that is not registered throws.
        getContext().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        // Delivers data store changes to onValueChanged until reset() removes the listener.
        mPrefs.addListener(this);
    }

    public abstract int getIconResId();
    public abstract boolean isAbsent();
    public abstract boolean isSimEnabled();
    public abstract String getTitle();
    public abstract String getSimName();
    public abstract String getPhoneNumber();
    public abstract void refreshState();

    public final void onClickSwitchLayout(View view) {
        LogUtils.logInfo(TAG, "onClickSwitchLayout, key : %s, order : %s", getKey(), getOrder());
        // The slot is recorded for this key and order before the superclass click handler runs, so
        // the handler acts on the right slot.
        SimSlotHelper.setSlotFor(getKey(), getOrder());
        super.onClick();
    }

    /**
     * The switch never commits a state by itself. When the toggle disagrees with the real SIM
     * state, it is flipped back and the click is sent through onClickSwitchLayout. Example: SIM
     * enabled and the user unchecks, so isChecked is false while the SIM is enabled. The switch is
     * set back to checked, the listener fires again with true, which now matches, so nothing more
     * happens. The layout click then starts the change.
     */
    public final void onOffSwitchCheckedChanged(CompoundButton view, boolean isChecked) {
        boolean isSimEnabled = isSimEnabled();
        LogUtils.logInfo(TAG, "onOffSwitchCheckedChanged, isChecked : %s, isSimEnabled : %s, key : %s, order : %s",
                isChecked, isSimEnabled, getKey(), getOrder());
        if (isSimEnabled != isChecked) {
            mBinding.onOffSwitch.setChecked(!mBinding.onOffSwitch.isChecked());
            mBinding.switchLayout.callOnClick();
        }
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider ownerProvider) {
        LogUtils.logInfo(TAG, "injectLifecycle, %s", getKey());
        // Both observers are bound to the owner's lifecycle and only update enablement.
        LifecycleOwner owner = ownerProvider.getLifecycleOwner();
        EsimAddProgressState.observeState().observe(owner, this::onEsimAddProgressChanged);
        SimSwitchState.observeState().observe(owner, this::onSimSwitchStateChanged);
    }

    public final void updateTransferredSimName() {
        // Replaces the SIM name summary after a completed transfer. With no transfer record, the
        // summary is left as it is.
        SimTransferInfo transferInfo = OldDeviceTransferredSimManager.getTransferCompletedSimInfo(getSimSubscriptionKey());
        if (transferInfo == null) {
            return;
        }
        LogUtils.logInfo(TAG, "transferred SIM detected : %s, slot : %s", transferInfo, mSlot);
        if (transferInfo.isD2dTransfer()) {
            mBinding.summary.setText(mContext.getString(StringRes.simTransferredToDevice, transferInfo.getNewDeviceName()));
        } else if (transferInfo.isEsimConversion()) {
            // For an eSIM conversion, the profile name is looked up by the ICCID kept in the
            // transfer's extra data. The default profile name is used when the lookup is empty.
            String newDeviceName = ProfileDbManager.getInstance()
                    .getProfileNameByIccid(transferInfo.getSubscriptionExtraDataString());
            if (TextUtils.isEmpty(newDeviceName)) {
                newDeviceName = mContext.getString(StringRes.defaultProfileName);
            }
            mBinding.summary.setText(mContext.getString(StringRes.simConvertedToEsim, newDeviceName));
        }
    }

    public final void updateEnabledAndNotify() {
        // Used by the broadcast receiver: first recompute enablement, then force a redraw.
        setEnabled(isEnablePreference());
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        // The binding is rebuilt on every bind, since the item view can be recycled between rows.
        mBinding = SimOnOffBinding.bind(itemView);
        boolean isAbsent = isAbsent();
        // An absent SIM hides all regular content and shows only the absent view. A present SIM
        // does the reverse.
        int simOnOffVisibility = isAbsent ? View.GONE : View.VISIBLE;
        int absentViewVisibility = isAbsent ? View.VISIBLE : View.GONE;

        mBinding.title.setVisibility(simOnOffVisibility);
        mBinding.summary.setVisibility(simOnOffVisibility);
        mBinding.summary2.setVisibility(simOnOffVisibility);
        mBinding.onOffSwitch.setVisibility(simOnOffVisibility);
        mBinding.switchLayout.setVisibility(simOnOffVisibility);

        mBinding.absentView.setVisibility(absentViewVisibility);
        mBinding.absentView.setEnabled(!isAbsent);

        //icon update
        mBinding.icon.setImageResource(getIconResId());

        if (!isAbsent) {
            //title update
            mBinding.title.setText(getTitle());

            //summary update
            mBinding.summary.setText(getSimName());

            // Must come after the SIM name is set, because it may overwrite the summary.
            updateTransferredSimName();

            //summary2 update
            String phoneNumber = getPhoneNumber();
            mBinding.summary2.setText(SimCardManagerUtils2.formatPhoneNumber(mContext, phoneNumber));

            // The listener is detached so the programmatic setChecked below does not reach
            // onOffSwitchCheckedChanged, then attached again.
            mBinding.onOffSwitch.setOnCheckedChangeListener(null);
            // While radio power is unavailable, the switch keeps whatever checked state the view
            // already had.
            if (!SimUtils.isRadioPowerUnavailable(getContext())) {
                mBinding.onOffSwitch.setChecked(isSimEnabled());
            }
            mBinding.onOffSwitch.setOnCheckedChangeListener(this::onOffSwitchCheckedChanged);
            mBinding.onOffSwitch.setContentDescription(getTitle());
            mBinding.switchLayout.setOnClickListener(this::onClickSwitchLayout);
        }

        LogUtils.logInfo(TAG, "onBindViewHolder, slot : %s, isAbsent : %s", mSlot, isAbsent);
        // mSlot ^ 1 is the other slot (0 becomes 1, 1 becomes 0). This switch is disabled when the
        // other slot has data lock enabled and is active.
        if (MultiSimUtils.isDataLockEnabled(mSlot ^ 1)) {
            if (SimUtils.isSimActive(mSlot ^ 1)) {
                mBinding.onOffSwitch.setEnabled(false);
            }
        }
        // Rows that are disabled or absent get a dimmed icon (0.4 alpha) and take no clicks.
        boolean isEnable = isEnabled() && !isAbsent;
        mBinding.icon.setAlpha(isEnable ? 1.0f : 0.4f);
        itemView.setClickable(isEnable);
        itemView.setEnabled(isEnable);
    }

    @Override
    public void onValueChanged(BelraLiaDataStore dataStore, String key) {
        // The key must be the name of a BelraLiaDataKey constant, or valueOf throws
        // IllegalArgumentException; a null key throws from Optional.of. Constants not listed below
        // are ignored.
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(Optional.of(key).get());

        // Name changes redraw every row. The eSIM category also recomputes enablement on every
        // slot. The other eSIM and SIM2 keys only redraw the slot 1 row.
        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
                notifyChanged();
                break;
            case SIMCARD_ESIM_CATEGORY:
                if (mSlot == 1) {
                    notifyChanged();
                }
                setEnabled(isEnablePreference());
                break;
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
            case SIMCARD_GENERAL_SETTING_2:
                if (mSlot == 1) {
                    notifyChanged();
                }
                break;
        }
    }
}
