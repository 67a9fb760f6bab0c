/*
 * Switch preference for video calling on one SIM slot or on a single-SIM device, chosen by its
 * key: VIDEO_CALLING_ATT, VIDEO_CALLING_ATT_SIM1 or VIDEO_CALLING_ATT_SIM2. On resume, query sets
 * visibility and then runs updateEnabled, updateChecked and updateSummary in that order, because
 * updateChecked does nothing on a disabled switch. Turning the switch on goes through
 * onPreferenceChange and turnOnInRoaming, which check roaming, mobile data and the voice call
 * type, and show an error dialog (codes 804 to 809) when a check fails. A passing change goes to
 * setVideoCallingValue, which writes the setting, locks the switch through mVideoCallToggleEnabled
 * and schedules resetToggleState to unlock it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.res.StringRes;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.calls.VideoCallingUtils;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.SlotUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.TuiGuiFeature;
import app.carrier2.NetworkModeFeatures;

import app.callbacks.CreateCondition;
import app.callbacks.ActivityLaunchListener;
import app.callbacks.Queryable;
import app.callbacks.OnUpdateEnabledListener;

import app.log.LogUtils;

public class VideoCallingAttPreference extends SwitchPreferenceCompat implements CreateCondition, Queryable, ActivityLaunchListener, OnUpdateEnabledListener {

    private static final String TAG = "CU.VideoCallingAttPreference";
    /**
     * Suffix for the RCS auto-configuration provider query. Its integer value is the lock delay,
     * in seconds, used by disableToggleTemporarily.
     */
    private static final String VT_UA_XPATH = "root/application/1/presence/source-throttlepublish";
    /**
     * Fallback lock delay in milliseconds (30 s), used when the provider gives no usable integer.
     */
    private static final long VIDEO_CALL_TOGGLE_DEBOUNCE_PERIOD = 30000L;
    /**
     * Set to false by setVideoCallingValue and back to true in resetToggleState. While false, the
     * switch stays disabled and the summary shows a turning on or turning off text.
     */
    public boolean mVideoCallToggleEnabled = true;
    /**
     * Up to two text views of the bound row, filled by collectTextViews and greyed together with
     * the switch widget.
     */
    public TextView[] mSwitchTextViews = new TextView[2];
    /**
     * Mirrors NetworkProxy.isDataEnabled and is refreshed in onAttached and updateEnabled. When
     * false, onBindViewHolder greys the row and onClick shows the data error instead of toggling.
     */
    public boolean mVideoSettingEnabled;

    public VideoCallingUtils mVideoCallStore = new VideoCallingUtils();
    /**
     * Cleared by onFragmentDestroy, so a pending resetToggleState posts no follow-up message.
     */
    public boolean mShouldRefresh = true;

    public VideoCallingAttPreference(Context context) {
        super(context);
        mVideoSettingEnabled = true;
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public static void setTextViewEnabled(boolean enabled, TextView textView) {
        textView.setEnabled(enabled);
    }

    /**
     * Positive button of the error dialog. It opens network settings with the SINGLE_TOP and
     * CLEAR_TOP flags, logs when no activity handles the action, and dismisses the dialog in
     * either case.
     */
    private void openBelraLia(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtils.logErrorWithThrowable("CU.VideoCallingAttPreference", ex, "startActivity() failed");
        }
        dialog.dismiss();
    }

    public static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Target of the follow-up message posted by resetToggleState.
     */
    private  void enableToggleFromHandler() {
        enableVideoCallToggle();
    }

    public final void disableToggleTemporarily() {
        // getIntValue returns -1 for a missing or non-numeric value, which selects the 30 s
        // fallback. Example: a provider value of "10" posts resetToggleState after 10 * 1000L =
        // 10000 ms.
        final int imsTime = getIntValue(VT_UA_XPATH);
        if (imsTime != -1) {
            LogUtils.logInfo(TAG, "disableVideoCallToggle delay : imsTime * 1000 = %s", imsTime * 1000);
            new Handler(Looper.getMainLooper()).postDelayed(this::resetToggleState, imsTime * 1000L);
            return;
        }
        LogUtils.logInfo(TAG, "disableVideoCallToggle delay : VIDEO_CALL_TOGGLE_DEBOUNCE_PERIOD = %s", VIDEO_CALL_TOGGLE_DEBOUNCE_PERIOD);
        new Handler(Looper.getMainLooper()).postDelayed(this::resetToggleState, VIDEO_CALL_TOGGLE_DEBOUNCE_PERIOD);
    }

    public final void enableVideoCallToggle() {
        LogUtils.logInfo(TAG, "enableVideoCallToggle");
        final TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);
        // During a call the switch stays disabled whatever the lock flag says. A null
        // TelephonyManager is treated like an idle call state.
        if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            setEnabled(false);
        } else {
            LogUtils.logInfo(TAG, "enableVideoCallToggle.. mVideoCallToggleEnabled : %s", mVideoCallToggleEnabled);
            setEnabled(mVideoCallToggleEnabled);
        }
        updateSummary();
    }

    /**
     * Depth-first walk that stops once both slots are filled. It returns at once if all slots
     * are already filled. position is the next free index.
     */
    public final int collectTextViews(final ViewGroup viewGroup, int position) {
        if (position >= mSwitchTextViews.length) {
            return position;
        }
        // Example: a row whose child layout holds a title and a summary AppCompatTextView fills
        // slots 0 and 1. The recursion then returns 2 and the outer loop stops; other view types
        // are skipped.
        for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount && position < mSwitchTextViews.length; ++i) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                position = collectTextViews((ViewGroup) child, position);
            } else if (child instanceof AppCompatTextView) {
                mSwitchTextViews[position++] = (TextView) child;
            }
        }
        return position;
    }

    public int getIntValue(final String suffix) {
        // Because -1 is also the error result, a stored -1 cannot be told apart from a missing or
        // unparsable value.
        final String value = getValue(suffix);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                LogUtils.logError(TAG, "Error while parsing integer in getIntValue() - NumberFormatException");
                return -1;
            }
        }
        LogUtils.logVerbose(TAG, "getIntValue: String value used as integer is null. Returning -1 instead.");
        return -1;
    }

    public final Drawable getSimIcon(final int slotId) {
        // The eSIM icon is used when the slot has an active eUICC port, otherwise the physical SIM
        // icon; both use the icon index MultiSimUtils gives for the slot.
        final int simIconIndex = MultiSimUtils.getSimIconIndex(slotId);
        if (SlotUtils.hasActiveEuiccPortOnSlot(getContext(), slotId)) {
            return getContext().getDrawable(MultiSimIcons.getEsimLargeIcon(simIconIndex));
        }
        return getContext().getDrawable(MultiSimIcons.getPsimLargeIcon(simIconIndex));
    }

    public final int getSlotId() {
        // The SIM1 and SIM2 keys map to ordered slots 0 and 1. Any other key, such as
        // VIDEO_CALLING_ATT, uses the default data phone.
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        if (CallSettingsKey.VIDEO_CALLING_ATT_SIM1.name().equals(getKey())) {
            slotId = SlotUtils.toOrderedSlot(getContext(), 0);
        } else if (CallSettingsKey.VIDEO_CALLING_ATT_SIM2.name().equals(getKey())) {
            slotId = SlotUtils.toOrderedSlot(getContext(), 1);
        }
        return slotId;
    }

    @Override
    public void onFragmentDestroy() {
        this.mShouldRefresh = false;
    }

    /* Reads one value from the RCS auto-configuration provider. */
    public final String getValue(final String suffix) {
        // The query URI is this base with the suffix appended, and the column read has the same
        // name as the suffix. The result is null when there is no cursor, no row, no such column,
        // or any exception; try-with-resources closes the cursor.
        final Uri uri = Uri.parse("content://com.samsung.rcs.autoconfigurationprovider/");
        String value = null;
        try (final Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(uri, suffix), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndex(suffix);
                if (columnIndex != -1) {
                    value = cursor.getString(columnIndex);
                }
            }
        } catch (Exception ex) {
            LogUtils.logError("CU.VideoCallingAttPreference", "getValue() Exception : " + ex);
        }
        return value;
    }

    public final boolean isAttAllowed() {
        // Slots 0 and 1 check the ATT operator on that slot's sales code; any other slot id falls
        // back to the device-wide check.
        final int mySlotId = getSlotId();
        if (mySlotId == 0) {
            return SalesCodeFeature.SLOT1.isOperator(SalesCodeFeature.CarrierOperator.ATT);
        } else if (mySlotId == 1) {
            return SalesCodeFeature.SLOT2.isOperator(SalesCodeFeature.CarrierOperator.ATT);
        }
        return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ATT);
    }

    public final void showErrorForCode(final int errorCode) {
        int messageResId;
        // 804 is voice call type, 805 data, 806 and 807 data and voice call type, 808 roaming
        // data, and 809 roaming data and voice call type. Any other code leaves 0, so no dialog is
        // shown.
        switch (errorCode) {
            default:
                messageResId = 0;
                break;
            case 809:
                messageResId = StringRes.video_calling_error_roaming_data_and_voice_call_type;
                break;
            case 808:
                messageResId = StringRes.video_calling_error_roaming_data;
                break;
            case 807:
            case 806:
                messageResId = StringRes.video_calling_error_data_and_voice_call_type;
                break;
            case 805:
                messageResId = StringRes.video_calling_error_data;
                break;
            case 804:
                messageResId = StringRes.video_calling_error_voice_call_type;
                break;
        }
        if (messageResId != 0) {
            showRoamingDialog(messageResId);
        }
    }

    public final void disableAndUncheck() {
        setChecked(false);
        setEnabled(false);
    }

    public final void setVideoSettingEnabled(final boolean mVideoSettingEnabled) {
        this.mVideoSettingEnabled = mVideoSettingEnabled;
        // notifyChanged rebinds the row, so onBindViewHolder reapplies the greyed state from the
        // new flag.
        notifyChanged();
    }

    public final void setVideoCallingValue(final boolean enabled, final int slotId) {
        // First the setting is written, the lock flag is cleared and the switch is disabled.
        // updateSummary then reads the new value and shows turning on or off, the unlock is
        // scheduled, and the switch is checked or unchecked last, because onPreferenceChange
        // returns false and the framework does not do it.
        LogUtils.logInfo(TAG, "setVideoCallingValue %s %s", enabled, slotId);
        this.mVideoCallStore.setVideoCallType(enabled, slotId);
        this.mVideoCallToggleEnabled = false;
        setEnabled(false);
        updateSummary();
        disableToggleTemporarily();
        setChecked(enabled);
    }

    @Override
    public void onUpdateEnabled() {
        LogUtils.logInfo(TAG, "onUpdateEnabled");
        final TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);
        // When idle with airplane mode on, the enabled state is left as it is; any non-idle call
        // state disables the switch.
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            if (!TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                LogUtils.logInfo(TAG, "onCallStateChanged, setEnabled mVideoCallToggleEnabled : %s", mVideoCallToggleEnabled);
                updateEnabled();
            }
        } else {
            LogUtils.logInfo(TAG, "onCallStateChanged, setEnabled : false");
            setEnabled(false);
        }
    }

    public final void showRoamingDialog(final int message) {
        // The positive button goes to openBelraLia; the negative button only dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(StringRes.dialog_positive_button, this::openBelraLia)
                .setNegativeButton(StringRes.dialog_negative_button, VideoCallingAttPreference::dismissDialog).create().show();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Seeds the data flag before the first bind.
        this.mVideoSettingEnabled = NetworkProxy.isDataEnabled();
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // The row is active only when the switch is enabled and mobile data is on. Slots are
        // cleared first so text views from an earlier binding are not reused, and a disabled
        // switch widget is also made non-clickable.
        final boolean enabled = this.isEnabled() && this.mVideoSettingEnabled;
        Arrays.fill(this.mSwitchTextViews, null);
        this.collectTextViews((ViewGroup) preferenceViewHolder.itemView, 0);
        Arrays.stream(this.mSwitchTextViews).filter(Objects::nonNull).forEach(view -> {
            setTextViewEnabled(enabled, view);
        });
        final View switchWidget = preferenceViewHolder.itemView.findViewById(androidx.preference.R.id.switchWidget);
        switchWidget.setEnabled(enabled);
        switchWidget.setClickable(enabled);
    }

    @Override
    public void onClick() {
        // With mobile data off, a tap shows the 805 data dialog and the switch does not toggle.
        if (!mVideoSettingEnabled) {
            showErrorForCode(805);
        } else {
            super.onClick();
        }
    }

    @Override
    public boolean onCreate() {
        // Always created; visibility is decided in query.
        return true;
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Always returns false, so the framework never sets the checked state;
        // setVideoCallingValue does. Turning off skips every check. Turning on while roaming goes
        // to turnOnInRoaming. Otherwise data off with voice call type on gives 805, data off with
        // it off gives 806, data on with it off gives 804, and both on applies the change.
        final boolean checked = (boolean) newValue;
        final int mySlotId = getSlotId();
        if (checked) {
            // A null service state counts as not roaming.
            if (Optional.ofNullable(TelephonyUtils.getServiceState()).map(ServiceState::getRoaming).orElse(false)) {
                turnOnInRoaming();
                return false;
            }
            final boolean dataEnabled = NetworkProxy.isDataEnabled();
            final boolean voiceCallTypeEnabled = mVideoCallStore.isVoiceCallTypeEnabled(mySlotId);
            if (!dataEnabled) {
                showErrorForCode(voiceCallTypeEnabled ? 805 : 806);
                return false;
            }
            if (!voiceCallTypeEnabled) {
                showErrorForCode(804);
                return false;
            }
        }
        setVideoCallingValue(checked, mySlotId);
        return false;
    }

    public final void turnOnInRoaming() {
        final int slotId = getSlotId();
        final boolean dataRoamingEnabledForSlot = NetworkProxy.isDataRoamingEnabledForSlot(slotId);
        LogUtils.logInfo(TAG, "turnOnInRoaming(data roaming: %s)", dataRoamingEnabledForSlot);
        // A value of 0 in DB_INTERNATIONAL_VOICECALL_TYPE counts as the voice call type being
        // enabled; here it is read from the preference data store.
        final boolean voiceCallTypeEnabled = getPreferenceDataStore().getInt(CallSettingsKey.DB_INTERNATIONAL_VOICECALL_TYPE.name(), 0) == 0;
        // With data roaming on, 807 is shown when the voice call type is off, otherwise the change
        // is applied. With data roaming off, 808 is shown when it is on and 809 when it is off.
        if (dataRoamingEnabledForSlot) {
            if (!voiceCallTypeEnabled) {
                showErrorForCode(807);
            } else {
                setVideoCallingValue(true, slotId);
            }
        } else {
            showErrorForCode(voiceCallTypeEnabled ? 808 : 809);
        }
    }

    @Override
    public void query() {
        // Stays false for any key not handled by the switch. CallSettingsKey.valueOf throws
        // IllegalArgumentException when the key is not a constant name.
        boolean visible = false;
        final int slotId = this.getSlotId();
        CallSettingsKey key = CallSettingsKey.valueOf(this.getKey());
        switch (key) {
            case VIDEO_CALLING_ATT_SIM2: {
                // A slot row is visible when both SIMs, or only its own SIM, are on and
                // TuiGuiFeature.attVtSetting is set. Slot rows also get the SIM name and the eSIM
                // or physical SIM icon.
                if ((MultiSimUtils.isDualSimTurnedOn() || MultiSimUtils.isSim2OnlyTurnedOn()) && TuiGuiFeature.attVtSetting) {
                    visible = true;
                }
                this.setTitle(MultiSimUtils.getSimName(slotId, getContext().getString(StringRes.sim1_default_name), getContext().getString(StringRes.sim2_default_name)));
                this.setIcon(this.getSimIcon(slotId));
                break;
            }
            case VIDEO_CALLING_ATT_SIM1: {
                if ((MultiSimUtils.isDualSimTurnedOn() || MultiSimUtils.isSim1OnlyTurnedOn()) && TuiGuiFeature.attVtSetting) {
                    visible = true;
                }
                this.setTitle(MultiSimUtils.getSimName(slotId, getContext().getString(StringRes.sim1_default_name), getContext().getString(StringRes.sim2_default_name)));
                this.setIcon(this.getSimIcon(slotId));
                break;
            }
            case VIDEO_CALLING_ATT: {
                // The single row is visible only while dual SIM mode is off.
                if (TuiGuiFeature.attVtSetting && !MultiSimUtils.isDualSimTurnedOn()) {
                    visible = true;
                }
                break;
            }
        }
        LogUtils.logInfo(TAG, "query (visible : %s)(key : %s)", visible, key);
        this.setVisible(visible);
        this.updateEnabled();
        this.updateChecked();
        this.updateSummary();
    }

    public final void updateChecked() {
        if (!this.isEnabled()) {
            return;
        }
        final int slotId = getSlotId();
        final boolean isRoaming = Optional.ofNullable(TelephonyUtils.getServiceState()).map(ServiceState::getRoaming).orElse(false);
        final boolean voLteAvailable = VideoCallingUtils.isVoLteOnForSlot(slotId);
        final boolean voiceCallTypeEnabled = Settings.System.getInt(this.getContext().getContentResolver(), CallSettingsDataKey.DB_INTERNATIONAL_VOICECALL_TYPE.rawKey, 0) == 0;
        // Checked requires video calling on for the slot. When roaming, the voice call type system
        // setting must also be 0; when not roaming, VoLTE must be on for the slot. Example:
        // roaming with the setting at 1 gives false even if video calling is on.
        final boolean checked = (isRoaming ? voiceCallTypeEnabled : voLteAvailable) && VideoCallingUtils.isVideoCallEnabledForSlot(slotId);
        LogUtils.logInfo(TAG, "updateChecked %s result %s slotId", checked, slotId);
        this.setChecked(checked);
    }

    public final void updateEnabled() {
        // All three must hold: no call in progress, isAttOrXarOrDsa for the default subscription
        // phone, and isAttAllowed for this slot. Otherwise, or when the slot is not the primary
        // service provider, the switch is disabled and unchecked.
        if (NetworkProxy.isCallIdle() && NetworkModeFeatures.isAttOrXarOrDsa(TelephonyUtils.getDefaultSubscriptionPhoneId()) && this.isAttAllowed()) {
            if (!SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(getSlotId())) {
                this.disableAndUncheck();
            } else {
                LogUtils.logVerbose(TAG, "updateEnabled %s", this.mVideoCallToggleEnabled);
                this.setEnabled(this.mVideoCallToggleEnabled);
                // Refreshes the data flag and rebinds the row through setVideoSettingEnabled.
                this.setVideoSettingEnabled(this.mVideoSettingEnabled = NetworkProxy.isDataEnabled());
            }
        } else {
            this.disableAndUncheck();
        }
    }

    public final void updateSummary() {
        final int slotId = getSlotId();
        final boolean toggleEnabled = mVideoCallToggleEnabled;
        final boolean videoCallTypeEnabled = mVideoCallStore.isVideoCallTypeEnabled(slotId);
        LogUtils.logInfo(TAG, "updateSummary isVideoSettingEnabled %s isVideoCallEnabled %s", toggleEnabled, videoCallTypeEnabled);
        // While unlocked, the normal summary shows. While locked after a change, the stored video
        // call type picks the turning on or turning off text.
        if (toggleEnabled) {
            setSummary(StringRes.video_calling_summary);
        } else if (videoCallTypeEnabled) {
            setSummary(StringRes.video_calling_summary_turning_on);
        } else {
            setSummary(StringRes.video_calling_summary_turning_off);
        }
    }

    public final Object resetToggleState() {
        // Runs on the main looper. When not closed, the refresh is repeated in a later main-looper
        // message after the flag is set to true.
        this.enableVideoCallToggle();
        // The enableVideoCallToggle call above still sees the lock flag as false, so the switch
        // only becomes usable in the posted follow-up. The null result carries nothing.
        this.mVideoCallToggleEnabled = true;
        if (this.mShouldRefresh) {
            new Handler(Looper.getMainLooper()).post(VideoCallingAttPreference.this::enableToggleFromHandler);
        }
        return null;
    }
}
