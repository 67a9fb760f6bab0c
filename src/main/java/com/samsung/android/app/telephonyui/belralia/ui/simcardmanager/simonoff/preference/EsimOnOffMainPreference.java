/*
 * Shows one eSIM profile as a main on/off row, reading its title, provider name, icon, enabled
 * flag and ICCID from the profile that ProfileDbManager stores at this preference's order
 * position. Each bind reloads that profile into mProfileItem. It then writes the live provider
 * name and number back to the database when the slot checks pass, and only after that lets the
 * base class draw the row. finish registers a subscription listener that re-evaluates visibility
 * and redraws when the shown number changes; reset removes it, and on MEP devices finish also
 * shows the MEP select popup once for an intent carrying a downloaded ICCID. An observed
 * ODA-complete event sets mHighlightPending so that the next bind flashes the row while the
 * profile is disabled.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference;

import app.belralia.ui.MepSimInsertPopupHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.callback.LifecycleNotifier;

import app.simcard.StringRes;

import app.belralia.model.ProfileInfo;

import app.log.LogUtils;

import app.esim.SimSlotHelper;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.DeviceInfo;
import app.sim2.PortSlotType;

import app.sim4.SimCardManagerUtils2;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SlotUtils;

import app.dialogs.EsimUtils;

import app.analytics.SamsungAnalyticsLog;

import telephony.slot.SimEnableValue;

import java.util.Objects;

public class EsimOnOffMainPreference extends AbstractSimOnOffMainPreference  {
    private static final String TAG = "NU.EsimOnOffMainPreference";
    /**
     * Fetched once in the constructor and used both to add and remove the change listener and to
     * ask whether a profile's ICCID is selectable.
     */
    public final SubscriptionManager subscriptionManager;

    /**
     * Cached profile for getOrder(), refilled by updateProfileItem; getTitle, getSimName,
     * getIconResId, isSimEnabled and getPhoneNumber dereference it directly, so updateProfileItem
     * must have run before them, which onBindViewHolder does first.
     */
    public ProfileInfo mProfileItem;
    /**
     * Set by any ODA-complete emission and cleared when highlightView schedules the flash;
     * onBindViewHolder reads it.
     */
    public boolean mHighlightPending;

    public EsimOnOffMainPreference(Context context) {
        super(context);
        subscriptionManager = context.getSystemService(SubscriptionManager.class);
    }

    @Override
    public void reset() {
        // Unregisters under the same feature check that finish uses to register, so the listener
        // is only removed when it was added.
        super.reset();
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            subscriptionManager.removeOnSubscriptionsChangedListener(mSubscriptionsChangedListener);
        }
    }

    /**
     * The emitted Boolean is ignored, so any emission, true or false, arms the highlight for the
     * next bind.
     */
    private void onEsimAdded(Boolean isEsimAdded) {
        mHighlightPending = true;
    }

    /**
     * Added in finish and removed in reset, both only on eSIM-supported devices.
     */
    public final SubscriptionManager.OnSubscriptionsChangedListener mSubscriptionsChangedListener
            = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public void onSubscriptionsChanged() {
            super.onSubscriptionsChanged();
            // Visibility is re-evaluated before the slot lookup, so a profile that stopped being
            // selectable is hidden even when the lookup below returns an invalid slot.
            setVisible(isVisibleProfile());
            int logicalSlotId = SlotUtils.convertPhysicalToLogical(mSlot, getSimSubscriptionKey());
            LogUtils.logInfo(TAG, "onSubscriptionsChanged : logicalSlotId = %s", logicalSlotId);
            if (logicalSlotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX) {
                return;
            }
            // A redraw happens only when isPhoneNumberChanged finds that the summary's
            // unknown-operator text differs from the formatted number of this logical slot.
            if (!TelephonyUtils.isSubIdInvalid(logicalSlotId)
                    && isPhoneNumberChanged(logicalSlotId)) {
                notifyChanged();
            }
        }
    };

    /**
     * Reached from finish on MEP devices; updateProfileItem runs before the newness check so that
     * getSimSubscriptionKey returns the ICCID of the profile now stored at this order.
     */
    public final void showMepPopupIfNewlyAdded() {
        boolean hasMEPExtra = MepSimInsertPopupHelper.hasDownloadedIccIdExtra(getActivityIntent());
        LogUtils.logInfo(TAG, "showMepPopupIfNewlyEsimAdded, hasMepPopupExtra : %s, order : %s",
                hasMEPExtra, getOrder());
        if (!hasMEPExtra) {
            return;
        }
        updateProfileItem();
        boolean isNewlyAdded = MepSimInsertPopupHelper.isNewEsimAddedWithMep(getActivityIntent(),
                getSimSubscriptionKey());
        if (isNewlyAdded) {
            showMepSelectPopup();
        }
    }

    /**
     * The flash starts 600 ms after the call, but the pending flag is cleared at once, so a rebind
     * within those 600 ms does not schedule a second flash.
     */
    public final void highlightView(View v) {
        if (v != null) {
            v.postDelayed(() -> simulatePress(v), 600);
            mHighlightPending = false;
        }
    }

    /**
     * Puts the ripple hotspot at the view centre, for example (150, 50) for a 300 by 100 view; the
     * pressed state is then held for 200 ms on the main looper before it is cleared.
     */
    private static void simulatePress(View v) {
        if (v.getBackground() != null) {
            int centerX = v.getWidth() / 2;
            int centerY = v.getHeight() / 2;
            v.getBackground().setHotspot(centerX, centerY);
        }
        v.setPressed(true);
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetPressed(v), 200);
    }

    private static void resetPressed(View v) {
        v.setPressed(false);
    }

    /**
     * When no profile exists at this order, a disabled placeholder with the default label and icon
     * 0 is stored and the row is hidden, so the getters still have an object to read.
     */
    public final void updateProfileItem() {
        mProfileItem = ProfileDbManager.getInstance().getProfileByPosition(getOrder());

        if (mProfileItem == null) {
            LogUtils.logWarning(TAG, "updateProfileItem, "
                    + "profileItem is null, create default profile");
            mProfileItem = new ProfileInfo("");
            mProfileItem.setSimName(mContext.getString(StringRes.default_sim_label));
            mProfileItem.setServiceProviderName(mContext.getString(StringRes.default_sim_label));
            mProfileItem.setEnabled(false);
            mProfileItem.setIconRes(0);
            setVisible(false);
        } else if (EsimUtilFeature.isEsimSupportedDevice()) {
            LogUtils.logInfo(TAG, "updateProfileItem : setVisible");
            setVisible(isVisibleProfile());
        }
    }

    @Override
    public String getPhoneNumber() {
        // The profile name is shown as the number only when it matches the Patterns.PHONE regex; a
        // non-numeric label falls back to the default number string.
        if (!TextUtils.isEmpty(mProfileItem.getProfileName())
                && Patterns.PHONE.matcher(mProfileItem.getProfileName()).matches()) {
            return mProfileItem.getProfileName();
        }
        return mContext.getResources().getString(StringRes.default_phone_number);
    }

    @Override
    public int getIconResId() {
        return MultiSimIcons.getEsimLargeIcon(mProfileItem.getIconRes());
    }

    @Override
    public String getTitle() {
        return mProfileItem.getSimName();
    }

    /**
     * The base class's SIM-name slot is filled from the service provider name, while the profile's
     * own SIM name goes to getTitle.
     */
    @Override
    public String getSimName() {
        return mProfileItem.getServiceProviderName();
    }

    /**
     * eSIM rows are never reported absent.
     */
    @Override
    public boolean isAbsent() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Registration uses the same feature check as the removal in reset, and the popup check
        // runs only after super.finish.
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            subscriptionManager.addOnSubscriptionsChangedListener(mSubscriptionsChangedListener);
        }
        if (DeviceFeatures.INSTANCE.isEuiccMep) {
            showMepPopupIfNewlyAdded();
        }
    }

    @Override
    public boolean isSimEnabled() {
        return mProfileItem.isEnabled();
    }

    @Override
    public String getSimSubscriptionKey() {
        // Prefers the cached profile; before the first updateProfileItem it reads the database
        // directly and returns null when that position holds no profile.
        if (mProfileItem != null) {
            return mProfileItem.getIccid();
        }
        ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(getOrder());
        if (profileItem != null) {
            return profileItem.getIccid();
        }
        return null;
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        super.attachNotifier(provider);
        // The view model is scoped to the activity, so any code getting EsimAddViewModel from the
        // same activity shares this live data; observation stops with the provider's lifecycle
        // owner.
        new ViewModelProvider(getActivity()).get(EsimAddViewModel.class).getOdaCompleteLiveData().observe(
                provider.getLifecycleOwner(), this::onEsimAdded);
    }

    @Override
    public void refreshState() {
        // Reads the database directly rather than mProfileItem to get the ICCID that picks the
        // eUICC logical slot.
        ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(getOrder());
        //Do not save anything when profile item is null.
        if (profileItem == null) {
            LogUtils.logError(TAG, "saveSimInfoDb return (profileItem is null)");
            return;
        }

        int slotId = SlotUtils.getEuiccLogicalSlotByIccId(mContext, profileItem.getIccid());
        PortSlotType slotType = SlotUtils.getSlotType(mContext, slotId);

        // Stops when the ICCID maps to no logical slot or the slot's type is not supported, so
        // nothing is written for such a slot.
        if (slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX || !DeviceInfo.isSupportedSlotType(slotType)) {
            LogUtils.logInfo(TAG, "saveSimInfoDb : "
                    + "slotType isn't included. slotId = %s, slotType = %s", slotId, slotType);
            return;
        }
        // The live provider name and display number are written under this row's order only when
        // isSimInfoDbUpdate agrees.
        if (isSimInfoDbUpdate(slotId)) {
            LogUtils.logInfo(TAG, "saveSimInfoDb : key = %s, mSlot : %s, slotId : %s",
                    getKey(), mSlot, slotId);
            String phonePlmnName2 = SimCardManagerUtils2.getPhonePlmnName(mContext, slotId);
            String displayPhoneNumber = SimCardManagerUtils2.getDisplayPhoneNumber(mContext, slotId);
            ProfileDbManager.getInstance().updateEsimSpnAndProfileName(getOrder(),
                    phonePlmnName2, displayPhoneNumber);
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        LogUtils.logInfo(TAG, "onAttachedToParent");
        // Besides the base state saving, recomputes visibility.
        setVisible(isVisibleProfile());
    }

    @Override
    public int loadSlotIndex() {
        // eSIM main rows always report slot index 1.
        return 1;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The order matters: the profile is reloaded before refreshState and the base bind, which
        // read it, and the highlight test then uses the fresh enabled flag, so only a disabled
        // profile flashes.
        updateProfileItem();
        refreshState();
        super.onBindViewHolder(holder);
        if (mHighlightPending && !mProfileItem.isEnabled()) {
            highlightView(holder.itemView);
        }
    }

    @Override
    public void onClick() {
        if (mStateChangeCallback != null) {
            // Reports FALSE to the state callback whatever the current state, then logs a fixed
            // analytics event.
            mStateChangeCallback.onChanged(this, Boolean.FALSE);
        }
        SamsungAnalyticsLog.logEvent("108", "8030");
    }

    public final void showMepSelectPopup() {
        LogUtils.logInfo(TAG, "checkToShowMepSelectPopup");
        // The key's slot is stored in SimSlotHelper before the change request, and ret is only
        // logged.
        SimSlotHelper.setSlotFor(getKey(), getOrder());
        boolean ret = callChangeListener(new SimEnableValue(true, true, 1));
        LogUtils.logInfo(TAG, "checkToShowMepSelectPopup, ret : %s, order : %s",
                        ret, getOrder());
        // The extra is removed whatever the listener returned, so later finish calls do not show
        // the popup again for the same intent.
        MepSimInsertPopupHelper.removeIntentExtra(getActivityIntent(),
                "INTENT_EXTRA_DOWNLOADED_ICCID");
    }

    public final boolean isPhoneNumberChanged(int slotId) {
        // Returns false until the row is bound.
        if (mBinding == null) {
            return false;
        }
        String textViewPhoneNumber = mBinding.summary2.getText().toString();
        boolean isChanged = false;
        // A comparison is made only while the summary shows text that isUnknownOperatorName
        // accepts; if the slot's formatted number then differs from that text, the result is true
        // and the listener redraws.
        if (SimCardManagerUtils2.isUnknownOperatorName(mContext, textViewPhoneNumber)) {
            String phoneNumber = SimCardManagerUtils2.formatPhoneNumber(mContext,
                    SimCardManagerUtils2.getSlotPhoneNumber(slotId));
            isChanged = !Objects.equals(phoneNumber, textViewPhoneNumber);
            if (isChanged) {
                LogUtils.logInfo(TAG, "isPhoneNumberChanged = true, " +
                                "phoneNumber = %s, textViewPhoneNumber = %s)",
                        LogUtils.maskSensitive(phoneNumber), textViewPhoneNumber);
            }
        }
        return isChanged;
    }

    public final boolean isSimInfoDbUpdate(int slotId) {
        int simState = TelephonyUtils.getSimApplicationState(slotId);
        // All of the following must hold: the cached profile is present and enabled, the
        // application state is 10, and no eSIM enable or disable is in progress.
        if (mProfileItem == null || !mProfileItem.isEnabled()
                || simState != 10
                || EsimProfileState.DISABLE_PROGRESS.isCurrent()
                || EsimProfileState.ENABLE_PROGRESS.isCurrent()) {
            LogUtils.logInfo(TAG, "isSimInfoDbUpdate : false (slotId = %s)", slotId);
            return false;
        }

        String simSerialNumber = NetworkProxy.getSimSerialNumber(slotId, "");
        // The slot's SIM serial must be a prefix of the profile ICCID, for example serial "ABC"
        // matches ICCID "ABCD"; a null serial gives false.
        return simSerialNumber != null && mProfileItem.getIccid().startsWith(simSerialNumber);
    }

    public final boolean isVisibleProfile() {
        // Non-eSIM devices always show the row, and so does a missing profile or one without an
        // ICCID; the row is hidden only when EsimUtils says a stored ICCID is not selectable.
        if (!EsimUtilFeature.isEsimSupportedDevice()) {
            return true;
        }
        ProfileInfo profileInfo =
                ProfileDbManager.getInstance().getProfileByPosition(getOrder());
        if (profileInfo == null || profileInfo.getIccid() == null) {
            LogUtils.logInfo(TAG, "isVisibleProfile, show esim profile but it is invalid");
            return true;
        }
        if (EsimUtils.isSelectableSubscription(subscriptionManager, profileInfo.getIccid())) {
            return true;
        }
        LogUtils.logInfo(TAG, "isVisibleProfile, hide preference : %s",
                LogUtils.maskSensitive(profileInfo.getIccid()));
        return false;
    }
}
