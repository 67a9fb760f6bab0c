/*
 * Renders the detail-page on/off switch for one SIM through a SubAppBar found at bind time, which
 * shows the checked state stored in mPrefs and sends clicks to onClick unless a toggle dialog is
 * showing. Progress callbacks are posted onto that app bar. showProgressUi leads to
 * onProgressFailed, which shows progress, sets enabled from the progress flag and reports FALSE.
 * refreshSwitchState leads to onProgressSucceeded, which hides progress, enables the switch and
 * reports TRUE. While the preference is attached, a receiver for eUICC profile updates can mark
 * the page to be popped on the next finish, which also sets the page title from the stored SIM
 * name.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.awaiter.BelraLiaUiUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SubAppBar;

import app.callback.PreferenceChangeController;

import app.simcard.ViewIds;
import app.simcard.LayoutIds;

import app.belralia.model.ProfileInfo;

import app.log.LogUtils;

import app.esim.SimSlotHelper;

import app.sim.transfer2.ProfileDbManager;

import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import app.sim4.PinLockUtils;

public class SimOnOffDetailPreference extends AbstractSimOnOffPreference {
    private static final String TAG = "NU.SimOnOffDetailPreference";
    /**
     * Set only by the receiver and read in finish, which then pops the fragment back stack.
     */
    public boolean needsBackStack = false;

    /**
     * Null until the first bind, so refreshSwitchState and showProgressUi do nothing before then.
     */
    public SubAppBar mSubAppBar;
    public PreferenceChangeController.PreferenceChangeListener mChangeListener;

    public SimOnOffDetailPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.sim_on_off_detail);
    }

    private void onSwitchClicked(View v) {
        if (!isToggleDialogShowing()) {
            onClick();
        }
    }


    private void onProgressFailed() {
        if (!isToggleDialogShowing()) {
            mSubAppBar.showProgress();
        }
        setEnabled(isSwitchEnabled());

        if (mChangeListener != null) {
            mChangeListener.onChanged(this, Boolean.FALSE);
        }
    }

    private void onProgressSucceeded() {
        mSubAppBar.hideProgress();
        setEnabled(true);
        // mChangeListener is called here without a null check, so setChangeListener must have run
        // before a refreshSwitchState arrives.
        mChangeListener.onChanged(this, Boolean.TRUE);
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    @Override
    public void refreshSwitchState() {
        LogUtils.logInfo(TAG, "dismissProgressDialog");
        if (mSubAppBar != null) {
            mSubAppBar.post(this::onProgressSucceeded);
        }
    }

    @Override
    public void showProgressUi() {
        if (mSubAppBar != null) {
            mSubAppBar.post(this::onProgressFailed);
        }
    }

    public final BroadcastReceiver profileUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(TAG, "onReceive : %s", action);
            // Only this action, and only when disableProfileIfPinSkipped returns true, marks the
            // page to pop on the next finish.
            if ("com.samsung.euicc.action.EUICC_PROFILE_UPDATED".equals(action) &&
                    PinLockUtils.disableProfileIfPinSkipped(context,  intent.getExtras())) {
                needsBackStack = true;
            }
        }
    };

    public final void registerProfileReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.euicc.action.EUICC_PROFILE_UPDATED");
        // Not exported, so broadcasts from other apps are not delivered; it is registered in
        // onAttached and unregistered in onDetached.
        getContext().registerReceiver(profileUpdateReceiver, filter, null, null,
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int loadSlotIndex() {
        // Index 1 for the second-slot master switch key or any eSIM general-setting key, otherwise
        // 0.
        return isMasterSwitchKey() || SimSlotHelper.isEsimGeneralSetting(getKey()) ? 1 : 0;
    }

    /**
     * Flashes the view 600 ms later with a centred hotspot and a 200 ms press, and keeps no
     * pending flag.
     */
    public final void highlightView(View v) {
        if (v != null) {
            v.postDelayed(() -> simulatePress(v), 600);
        }
    }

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

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        LogUtils.logInfo(TAG, "onSiblingChanged  %s", preference.getClass().getName());
        // Highlights only when the eSIM-remove sibling reports true; newValue is cast to Boolean,
        // so that sibling must send a Boolean.
        if (preference.getKey().equals(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ESIM_REMOVE.name())
                && (Boolean) newValue) {
            highlightView(mSubAppBar);
        }
    }

    public final String getEsimIccid() {
        ProfileInfo profileInfo =
                ProfileDbManager.getInstance().getProfileByPosition(SimSlotHelper.getStoredSlot());
        return (profileInfo != null) ? profileInfo.getIccid() : null;
    }

    public final boolean isSwitchEnabled() {
        // The switch is enabled only while the base class's on/off progress flag is clear.
        return !sIsSimOnOffProgressed;
    }

    public final String getSimPhoneNumber() {
        // Returns the physical slot's ICCID, or null for slot 1 in eSIM slot mode.
        if (EsimUtilFeature.isEsimSlot() && mSlot == 1) {
            return null;
        }
        return SlotUtils.getIccIdByPhysicalSlot(getContext(), mSlot);
    }

    @Override
    public void finish() {
        super.finish();

        String titleText = mPrefs.getString(getSimNameKey(getKey()), "");
        // In RTL languages the title gets a U+200F right-to-left mark in front.
        if (BelraLiaUiUtils.isRtlLanguage()) {
            setActionBarTitle("\u200F" + titleText);
        } else {
            setActionBarTitle(titleText);
        }
        setEnabled(isSwitchEnabled());
        notifyChanged();

        // Runs after the redraw.
        if (needsBackStack) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public final Boolean isMasterSwitchKey() {
        return BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH.name().equals(getKey());
    }

    /**
     * Sets the same title on the collapsing toolbar, the action bar and the activity, skipping the
     * first two when they are absent.
     */
    public final void setActionBarTitle(String title) {
        LogUtils.logInfo(TAG, "setActionBarTitle title = %s", title);
        CollapsingToolbarLayout collapsingToolbar =
                getActivity().findViewById(ViewIds.collapsing_toolbar);
        ActionBar actionBar = getActivity().getSupportActionBar();
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(title);
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        getActivity().setTitle(title);
    }

    @Override
    public String getSimSubscriptionKey() {
        return SimSlotHelper.isEsimGeneralSetting(getKey()) ? getEsimIccid() : getSimPhoneNumber();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        registerProfileReceiver();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mSubAppBar = holder.itemView.findViewById(ViewIds.sub_app_bar);
        // The checked state is the boolean stored under this preference's key, false if unset.
        boolean status = mPrefs.getBoolean(getKey(), false);
        mSubAppBar.setChecked(status);

        // mSlot^1 picks the other slot (0 gives 1, 1 gives 0); the switch is disabled when that
        // SIM is active with data lock enabled.
        if (SimUtils.isSimActive(mSlot^1) && MultiSimUtils.isDataLockEnabled(mSlot^1)) {
            mSubAppBar.setEnabled(false);
        }
        mSubAppBar.setOnClickListener(this::onSwitchClicked);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        getContext().unregisterReceiver(profileUpdateReceiver);
    }
}
