/*
 * Drives a video calling switch that can be used only for slots whose sales code is CCT, CHA or
 * VZW. It also needs the primary service provider, a network that NetworkModeFeatures.isVzwNetwork
 * accepts, TTY off, Wi-Fi or LTE IMS voice, and a video_calling_mode other than 1. Turning it on
 * walks a chain of dialogs: mobile data first, then the voice call type (shown as advanced
 * calling), then the LVC block check, and only then the slot's video call type, followed by an
 * optional notice. onPreferenceChange returns false, so the checked state is set only by these
 * steps and resynced from the data store, which the preference listens to between query() and
 * dismiss(). Toggles act only while callState is idle.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import res.IdRes;
import app.res.StringRes;
import res.LayoutRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import java.util.Optional;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.calls.VideoCallingUtils;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.carrier2.SlotUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.ImsFeature;
import app.carrier2.NetworkModeFeatures;

import app.util2.StorageUtil;

import app.callbacks.CreateCondition;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;
import app.callbacks.OnUpdateEnabledListener;

import app.log.LogUtils;

/*
 * Turn Video Calling ON/OFF.
 */
public class VideoCallingVzwPreference extends SwitchPreferenceCompat
        implements CreateCondition, Queryable, Dismissable,
        CallSettingsDataStore.Listener, SiblingChangeRegistry, OnUpdateEnabledListener {
    private static final String TAG = "CU.VideoCallingVzwPreference";

    /**
     * Starts idle and is refreshed only in onUpdateEnabled; updateEnabled and
     * onVzwPreferenceChanged both gate on it.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;

    public VideoCallingUtils simRules = new VideoCallingUtils();

    /**
     * Shared call-settings data store. query() adds this preference as a listener and dismiss()
     * removes it, so onValueChanged fires only between the two.
     */
    public final CallSettingsDataStore notifier = CallSettingsApi.getInstance().getDataStore();

    public VideoCallingVzwPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void dismiss() {
        notifier.removeChangeListener(this);
    }

    @Override
    public void dispatchSiblingChanged(Preference p, Object newValue, boolean isChecking) {
        LogUtils.logInfo(TAG, "dispatchSiblingChanged(%s, %s, %s)", Optional.ofNullable(p).map(pp -> pp.getKey()), newValue, isChecking);
        // While the VIDEO_CALLING_MODE sibling is being checked the switch is locked off;
        // afterwards the checked state is resynced and the enable rules run again.
        if (p.getKey().equals(CallSettingsKey.VIDEO_CALLING_MODE.name())) {
            if (isChecking) {
                setEnabled(false);
            } else {
                syncCheckedWithStore();
                updateEnabled();
            }
        }
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener listener) {

    }

    @Override
    public void onValueChanged(CallSettingsDataStore notifier, String key) {
        // A change to either slot's video call type triggers a resync, whichever slot this
        // preference shows.
        if (key.equals(CallSettingsKey.DB_VIDEO_CALL_TYPE.name())
                || key.equals(CallSettingsKey.DB_VIDEO_CALL_TYPE_SIM2.name())) {
            syncCheckedWithStore();
        }
    }


    public final boolean isVzwNwCodeSupported(int slotId) {
        // True only for the CCT, CHA and VZW operator codes on the slot; unlike the other video
        // calling preference there is no ViLTE-menu fallback.
        boolean checkRet = SalesCodeFeature.fromSlotId(slotId).isOperator(
                SalesCodeFeature.CarrierOperator.CCT) ||
                SalesCodeFeature.fromSlotId(slotId).isOperator(
                        SalesCodeFeature.CarrierOperator.CHA) ||
                SalesCodeFeature.fromSlotId(slotId).isOperator(
                        SalesCodeFeature.CarrierOperator.VZW);
        LogUtils.logInfo(TAG, "checkCurrentOmcNwCode: ", checkRet);
        return checkRet;
    }

    public final Drawable getSimLargeIcon(int slotId) {
        int iconIndex = MultiSimUtils.getSimIconIndex(slotId);

        if (SlotUtils.hasActiveEuiccPortOnSlot(getContext(), slotId)) {
            return getContext().getDrawable(MultiSimIcons.getEsimLargeIcon(iconIndex));
        } else {
            return getContext().getDrawable(MultiSimIcons.getPsimLargeIcon(iconIndex));
        }
    }

    public final int getSimSlot() {
        // Keys other than the two per-SIM ones fall back to the default data phone; SIM1 and SIM2
        // map through toOrderedSlot positions 0 and 1.
        int subId = TelephonyUtils.getDefaultDataPhoneId();
        if (CallSettingsKey.VIDEO_CALLING_VZW_SIM1.name().equals(getKey())) {
            subId = SlotUtils.toOrderedSlot(getContext(), 0);
        } else if (CallSettingsKey.VIDEO_CALLING_VZW_SIM2.name().equals(getKey())) {
            subId = SlotUtils.toOrderedSlot(getContext(), 1);
        }
        return subId;
    }

    public final int getVoLteMessageId() {
        int subId = getSimSlot();
        // Read after applyVideoCallingSetting has written the type, so the message matches the new
        // state; TFV or CCT carriers get the alternate enabled text.
        if (simRules.isVideoCallTypeEnabled(subId)) {
            return VolteFeature.isTfvOrCct() ?
                    StringRes.volteVideoCallingEnabledAltMessage : StringRes.volteVideoCallingEnabledMessage;
        } else {
            return StringRes.volteVideoCallingDisabledMessage;
        }
    }

    public final boolean isVolteVtAvailable(int subId) {
        // Both the carrier VoLTE check and the slot's voice call type are required; a false result
        // sends applyVolteChange to the advanced calling dialog.
        return VolteFeature.isVerizonOrVolteForSlot(subId)
                && simRules.isVoiceCallTypeEnabled(subId);
    }

    public final boolean isLvcBlockEnabled() {
        return getPreferenceDataStore().
                getBoolean(CallSettingsKey.DB_GET_LVC_BLOCK.name(), false);
    }

    public final void updateEnabled() {
        // A value of 1, read or forced below, keeps the switch disabled; a missing setting reads
        // as 2.
        int doeSetting = Settings.System.getInt(getContext().getContentResolver(),
                "video_calling_mode", 2);
        // The first call that finds the test file with the marker unset writes 0 and forces mode 1
        // once; later calls read the real mode.
        if (StorageUtil.isDuoTestFileExisting() &&
                Settings.System.getInt(getContext().getContentResolver(),
                        "make_test_folder", -1) == -1) {
            Settings.System.putInt(getContext().getContentResolver(),
                    "make_test_folder", 0);
            doeSetting = 1;
        }
        // getSimSlot is re-resolved for each check, while the VZW network test uses the default
        // subscription phone instead of this preference's slot.
        if (!simRules.isTtyEnabled() &&
                (TuiUtilFeature.INSTANCE.isWifiNetworkConnected() ||
                        ImsFeature.INSTANCE.isLteImsVoiceAvailable(getSimSlot())) &&
                isVzwNwCodeSupported(getSimSlot()) &&
                NetworkModeFeatures.isVzwNetwork(
                        TelephonyUtils.getDefaultSubscriptionPhoneId()) &&
                doeSetting != 1) {
            // Passing every check but not being the primary service provider still disables the
            // switch. Otherwise it is enabled only while no call is active, so during a call
            // (callState not idle) the switch greys out.
            if (!SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(getSimSlot())) {
                // disableVideoCalling also unchecks the switch, but leaves the stored value alone.
                disableVideoCalling();
            } else {
                LogUtils.logInfo(TAG, "updateEnabled :  mCallState=%s ", callState);
                setEnabled(callState == TelephonyManager.CALL_STATE_IDLE);
            }
        } else {
            disableVideoCalling();
        }
    }

    @Override
    public void onUpdateEnabled() {
        TelephonyManager telephonyManager = getContext().getSystemService(
                TelephonyManager.class);
        // Refreshes the call state first so the following updateEnabled and any later toggle act
        // on the current call status.
        callState = telephonyManager.getCallState();
        LogUtils.logInfo(TAG, "onUpdateEnabled callState : %s", callState);
        updateEnabled();
    }

    @Override
    public boolean onCreate() {
        return true;
    }


    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtils.logInfo(TAG, "onPreferenceChange newValue %s", newValue);

        // Returning false makes the framework drop the new value; onVzwPreferenceChanged and its
        // dialogs set the checked state themselves.
        boolean toggled = (Boolean) newValue;
        onVzwPreferenceChanged(toggled);

        return false;
    }

    @Override
    public void query() {
        int subId = getSimSlot();
        boolean visible;
        CallSettingsKey key = CallSettingsKey.valueOf(getKey());
        switch (key) {
            case VIDEO_CALLING_VZW:
                // The single entry shows only with dual SIM off; the SIM1 and SIM2 entries show
                // with dual SIM on or with their own SIM alone active; each case also needs video
                // calls to be available on the slot.
                visible = !MultiSimUtils.isDualSimTurnedOn()
                        && VideoCallingUtils.isVideoCallAvailable(subId);
                break;
            case VIDEO_CALLING_VZW_SIM1:
                visible = (MultiSimUtils.isDualSimTurnedOn()
                        || MultiSimUtils.isSim1OnlyTurnedOn())
                        && VideoCallingUtils.isVideoCallAvailable(subId);
                setTitle(MultiSimUtils.getSimName(subId,
                        getContext().getString(StringRes.sim1DefaultName),
                        getContext().getString(StringRes.sim2DefaultName)));
                setIcon(getSimLargeIcon(subId));
                break;
            case VIDEO_CALLING_VZW_SIM2:
                visible = (MultiSimUtils.isDualSimTurnedOn()
                        || MultiSimUtils.isSim2OnlyTurnedOn())
                        && VideoCallingUtils.isVideoCallAvailable(subId);
                setTitle(MultiSimUtils.getSimName(subId,
                        getContext().getString(StringRes.sim1DefaultName),
                        getContext().getString(StringRes.sim2DefaultName)));
                setIcon(getSimLargeIcon(subId));
                break;
            default:
                visible = false;
                break;
        }
        LogUtils.logInfo(TAG, "query (visible : %s)(key : %s)", visible, key);
        setVisible(visible);
        // updateEnabled runs before the sync so a switch it just disabled and unchecked is not
        // rechecked from the store.
        updateEnabled();
        syncCheckedWithStore();
        // Registering here means the store's change callbacks start only after the first query.
        notifier.addChangeListener(this);
    }

    public final void syncCheckedWithStore() {
        // Skips while disabled so the unchecked state set by disableVideoCalling survives; it also
        // means a switch locked by a sibling is not synced.
        if (!isEnabled()) {
            return;
        }
        boolean isEnabled = getPreferenceDataStore().getBoolean(getKey(), false);
        if (isChecked() != isEnabled) {
            setChecked(isEnabled);
        }
    }

    public final void disableVideoCalling() {
        setChecked(false);
        setEnabled(false);
    }

    public final void showMobileDataDialog() {
        LogUtils.logInfo(TAG, "showMobileDataDialog");
        final int subId = getSimSlot();
        // subId is captured when the dialog is built, so the confirm handler acts on that slot
        // even if the resolved slot changes meanwhile.
        new AlertDialog.Builder(getContext())
                .setTitle(StringRes.mobileDataDialogTitle)
                .setMessage(StringRes.mobileDataDialogMessage)
                .setPositiveButton(StringRes.confirmButton,
                        (d, which) -> onMobileDataConfirmed(subId, d, which))
                .setNegativeButton(StringRes.cancelButton,
                        (d, which) -> onMobileDataCancel(d, which))
                .create()
                .show();
    }

    private void onMobileDataConfirmed(int subId, DialogInterface d, int which) {

        // Turns mobile data on, then continues the same chain applyVolteChange would have
        // followed: advanced calling, then the LVC block, then applying the setting.
        NetworkProxy.setDataEnabled(true);

        if (!simRules.isVoiceCallTypeEnabled(subId)) {
            showAdvanceCallingDialog();
        } else {
            if (isLvcBlockEnabled()) {
                // With the LVC block on, the switch stays unchecked, as applyVolteChange left it.
                showLvcBlockDialog();
            } else {
                setChecked(true);
                applyVideoCallingSetting(true, subId);
            }
        }
        d.dismiss();
    }

    public static void onMobileDataCancel(DialogInterface d, int which) {
        d.dismiss();
    }

    public final void showAdvanceCallingDialog() {
        LogUtils.logInfo(TAG, "showAdvanceCallingTurnOnDialog");
        final int subId = getSimSlot();
        new AlertDialog.Builder(getContext())
                .setTitle(StringRes.advancedCallingDialogTitle)
                .setMessage(StringRes.advancedCallingDialogMessage)
                .setPositiveButton(StringRes.confirmButton,
                        (d, which) -> onTurnOnConfirmed(subId, d, which))
                .setNegativeButton(StringRes.cancelButton,
                        (d, which) -> onAdvanceCallingCancel(d, which))
                .create()
                .show();
    }

    private void onTurnOnConfirmed(int subId, DialogInterface d, int which) {

        // Turning the voice call type on clears the condition that opened this dialog, so only the
        // LVC block check remains before applying.
        simRules.setVoiceCallType(true, subId);

        if (isLvcBlockEnabled()) {
            showLvcBlockDialog();
        } else {
            setChecked(true);
            applyVideoCallingSetting(true, subId);
        }
        d.dismiss();
    }

    public static void onAdvanceCallingCancel(DialogInterface d, int which) {
        d.dismiss();
    }

    public final void onVzwPreferenceChanged(boolean newValue) {
        LogUtils.logInfo(TAG, "onPreferenceChanged : mCallState=%s", callState);
        if (newValue) {
            // Both branches receive whether the call state is idle; neither acts on the setting
            // during a call.
            applyVolteChange(callState == TelephonyManager.CALL_STATE_IDLE);
        } else {
            applyNonVolteChange(callState == TelephonyManager.CALL_STATE_IDLE);
        }
    }

    public final void applyNonVolteChange(boolean isCallIdle) {
        // Starts checked so that a turn-off during a call (callState not idle) leaves the switch
        // on and writes nothing; only when idle is false written and the switch cleared.
        boolean isChecked = true;
        final int subId = getSimSlot();

        if (isCallIdle) {
            isChecked = false;
            applyVideoCallingSetting(false, subId);
        }
        setChecked(isChecked);
    }

    public final void applyVolteChange(boolean isCallIdle) {
        // Starts unchecked, and only the direct path with data on, VoLTE video available and no
        // LVC block checks it here. Dialog paths leave it unchecked until their confirm handler
        // sets it, and a tap during a call leaves it off.
        boolean isChecked = false;
        final int subId = getSimSlot();
        if (isCallIdle) {
            if (!NetworkProxy.isDataEnabled()) {
                showMobileDataDialog();
            } else if (!isVolteVtAvailable(subId)) {
                showAdvanceCallingDialog();
            } else if (!isLvcBlockEnabled()) {
                isChecked = true;
                applyVideoCallingSetting(true, subId);
            } else {
                showLvcBlockDialog();
            }
        }
        setChecked(isChecked);
    }

    public final void applyVideoCallingSetting(boolean isChecking, int subId) {
        // Writes the slot's video call type first, then shows the notice unless the
        // never-show-again entry is set.
        simRules.setVideoCallType(isChecking, subId);
        if (!getPreferenceDataStore().getBoolean(CallSettingsKey.DB_VOLTE_VT_SETTING_SHOW_NEVER_AGAIN.name(), false)) {
            showVoLteVideoCallingDialog();
        }
    }

    public final void showLvcBlockDialog() {
        LogUtils.logInfo(TAG, "showLvcBlockDialog");
        // Informational only; the switch state and the stored settings stay as they were.
        new AlertDialog.Builder(getContext()).
                setMessage(StringRes.lvcBlockMessage)
                .setPositiveButton(StringRes.okButton,
                        (d, which) -> onLvcBlockAcknowledged(d, which))
                .create().show();
    }

    public static void onLvcBlockAcknowledged(DialogInterface d, int which) {
        d.dismiss();
    }

    public final void showVoLteVideoCallingDialog() {
        LogUtils.logInfo(TAG, "showVoLTEVideoCallingDialog");
        // The inflated layout must contain the never-show-again checkbox; its id is looked up in
        // this view.
        final View view = View.inflate(getContext(), LayoutRes.volteVideoCallingDialog, null);
        final Checkable checkBox = (Checkable) view.findViewById(IdRes.neverShowAgainCheckbox);

        new AlertDialog.Builder(getContext())
                .setView(view)
                .setMessage(getVoLteMessageId())
                .setPositiveButton(StringRes.okButton,
                        (d, which) -> onNeverAgainChecked(checkBox, d, which))
                .create()
                .show();
    }

    private void onNeverAgainChecked(Checkable checkBox, DialogInterface d, int which) {
        // A checked box writes 1 under the key applyVideoCallingSetting consults, so the notice is
        // skipped on later turn-ons.
        if (checkBox != null && checkBox.isChecked()) {
            getPreferenceDataStore().putInt(CallSettingsKey.DB_VOLTE_VT_SETTING_SHOW_NEVER_AGAIN.name(), 1);
        }
        d.dismiss();
    }

}
